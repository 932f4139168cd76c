/*
 * Shows one image so the user can confirm it before it is used, either a local file named by the
 * "path" string extra or a SourceRes given as the "photo" extra, loaded through Universal Image
 * Loader. The OK button posts a BaseEvent_ to the default EventBus, "uploadPic" carrying the file
 * path or "sourcePic" carrying the SourceRes, then closes. Cancel posts "returnAlbum" only in the
 * local-file case, then closes.
 */
package com.dradera.club.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradera.club.R;
import com.dradera.club.entity.SourceRes;
import com.dradera.club.event.BaseEvent_;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.http.Header;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * Describe ： 图片预览
 */
public class PreviewActvity extends BaseActivity {

	private Button mBtnCancel,mBtnOk;
	private ImageView mImg;
	
	private String mPath;
	/**
	 * True when opened without a "path" extra; it decides which event OK posts and whether Cancel
	 * posts at all.
	 */
	private boolean isSource = false;
    private SourceRes mRes = null;


    @Override
	public void initListener() {
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public Object setLayoutId() {
		return R.layout.activity_pic_preview;
	}

	@Override
	public void initViews() {
		mImg = (ImageView) findView(R.id.preview_img);
		mBtnCancel = (Button) findView(R.id.preview_cancel);
		mBtnOk=(Button) findView(R.id.preview_ok);
	}



	@Override
	public void initOthers() {
		String path = "";
		// A "path" extra takes priority; the bundle's "photo" entry is read only when it is
		// absent.
		if(getIntent().hasExtra("path")){
			
			path = getIntent().getStringExtra("path");
			File file = new File(path);
			// mPath is set only for an existing file, so for a missing file OK posts nothing and
			// just closes.
			if (file.exists()) {
				  mPath = path;
				  com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage( "file://"+path, mImg, ImageLoader.mMemmoryOptions);
			} else {
				toastError("图片不存在");
			}
			
		}else{
			
			Bundle bundle = getIntent().getExtras();
			// With no extras at all there is nothing to show, so the screen reports an error and
			// closes.
			if (bundle == null) {
				toastError("图片打开异常");
				finish();
			}else{
				isSource = true;
	    		// Without a "photo" entry, mRes stays null and OK closes without posting.
	    		if (bundle.containsKey("photo")) {
	    			mRes = (SourceRes) bundle.getSerializable("photo");
	    			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mRes.getMaxpic(), mImg, ImageLoader.mMemmoryOptions);

	    		}
			}
			
		}
		

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_cancel:
			// Only the local-file flow is told to return to the album; a SourceRes preview just
			// closes.
			if (!isSource) {
				EventBus.getDefault().post(new BaseEvent_("returnAlbum"));
			}
			finish();
			break;
    
		case R.id.preview_ok:
			// finish sits inside the try, so if posting throws, the screen stays open.
			try {
				if (isSource) {
					if (mRes != null) {
						EventBus.getDefault().post(new BaseEvent_("sourcePic").setParams("path",mRes));
					}
				}else {
					if(!TextUtils.isEmpty(mPath)){
						EventBus.getDefault().post(new BaseEvent_("uploadPic").setParams("path",mPath));
					}
				}
				
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		
	}

	
}
