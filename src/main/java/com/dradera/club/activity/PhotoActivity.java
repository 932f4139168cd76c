/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching intent's "photo"
 * extra, with a "current/total" page counter kept in step with the pager. initOthers reads the
 * ImagePhoto extra, builds the VP_Photo adapter over its image array, opens at its starting index
 * and registers with the default EventBus; without that extra the screen closes at once. A SavePic
 * event stores the image URL and opens a save dialog, whose save button hands that URL to the
 * application's download method. Tapping a photo, or clicking a view tagged "photo", closes the
 * screen.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.adapter.VP_Photo;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.event.SavePic;
import com.dradera.club.view.ViewPagerFixed;
import com.dradera.club.view.photoview.PhotoViewAttacher;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Describe ： 图片查看
 */
public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		PhotoViewAttacher.OnPhotoTapListener {

	private ViewPagerFixed mPublish_viewPager = null;
	private VP_Photo mAdapter = null;
	private RelativeLayout mPublish_relativeLayout = null;
	/** 页码显示 */
	private TextView mPublish_pageCount = null ,mPublish_now = null;
	/**
	 * Image addresses taken from the ImagePhoto extra; the array length is the total shown after
	 * the slash.
	 */
	private String[] mPhotos = null;
	@SuppressWarnings("unused")
	private boolean isEdit = false;
	/**
	 * Zero-based index of the image shown first; the counter displays it plus one.
	 */
	private int mPosition = 0;
	private ImagePhoto mDeletePhotos = null;
	/** 保存图片对话框 */
	private SelectPhotoDailg mSaveDialog = null;
	private String mBitmap = null;//待保存图片的地址
	
	/** 旋转 */
	public boolean rotation = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	public Object setLayoutId() {
		return R.layout.activity_photo;
	}

	@Override
	public void initViews() {
		mPublish_viewPager = (ViewPagerFixed) findView(R.id.publish_viewPager);
		mPublish_relativeLayout = (RelativeLayout) findView(R.id.publish_relativeLayout);
		mPublish_pageCount = (TextView) findView(R.id.publish_pageCount);
		mPublish_now = (TextView) findView(R.id.publish_now);
	}

	@Override
	public void initListener() {
		// Keeps the current-page number in step as the user swipes.
		mPublish_viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initOthers() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("photo")) {
			
            try {
                // The flag is optional; when the key is absent, getBoolean gives false and the
                // orientation is left alone.
                rotation = bundle.getBoolean("rotation");
            }catch (Exception e){
                e.printStackTrace();
            }
            // Checking the current request first avoids asking again for landscape when it is
            // already in force.
            if(rotation && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ){
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            
            /**
             * 图片大图浏览
             */
            mDeletePhotos = (ImagePhoto)bundle.getSerializable("photo");
            // Example: num 2 with five images gives a counter of "3" and "/5", and the pager opens
            // on the third image.
            mPosition = mDeletePhotos.getNum();
            mPhotos = mDeletePhotos.getImgs();
            mAdapter = new VP_Photo(this,mPhotos,this);
            mPublish_viewPager.setAdapter(mAdapter);
            // Semi-transparent black in ARGB, with alpha 0x70 (112 of 255).
            mPublish_relativeLayout.setBackgroundColor(0x70000000);
            mPublish_pageCount.setText("/"+mPhotos.length);
            mPublish_now.setText(""+(mPosition+1));
            mPublish_viewPager.setCurrentItem(mPosition);
            // This activity is the dialog's click listener, so the dialog's buttons arrive in
            // onClick below.
            mSaveDialog = new SelectPhotoDailg(PhotoActivity.this,this);
            /** 订阅者 */
    		if (!EventBus.getDefault().isRegistered(this)) {
    			EventBus.getDefault().register(this);
    		}
		}else {
			finish();
		}
		

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#
	 * onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled
	 * (int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected
	 * (int)
	 */
	@Override
	public void onPageSelected(int position) {
		// Turns the zero-based page into the one-based number shown beside "/total".
		mPublish_now.setText(""+(position+1));
	}

	@Override
	public void onClick(View v) {
		// A view tagged "photo" closes the screen after 200 ms; every other click comes from the
		// save dialog and is told apart by view id.
		if (v.getTag() != null && v.getTag().equals("photo")) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 200);
			
		}else {
			switch (v.getId()) {
			
			case R.id.dialog_one:
				/** 保存 */
				mSaveDialog.dismiss();
				// mBitmap stays null until a SavePic event has delivered a URL, so an early save
				// only shows the loading toast.
				if(mBitmap == null) {
					toastError("图片加载中....");
					return;
				}
				try {
					// A failed download is printed and swallowed, and the screen stays open.
					PMApplication.getInstance().downLoadPic(mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case R.id.dialog_three:/** 取消 */
				mSaveDialog.dismiss();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		
	}
	
	

	  /**
	   * Called on the main thread by EventBus. An empty URL is ignored; otherwise the URL is kept
	   * for the dialog's save button, so the save acts on the latest event.
	   */
	  public void onEventMainThread(SavePic save) {
			if (save != null) {
				
				if (!TextUtils.isEmpty(save.url)) {
					mBitmap = save.url;
					mSaveDialog.showDialog("保存图片");
				}
				
			}
		}


    @Override
    public void onPhotoTap(View view, float v, float v2) {
        // Any tap on a photo closes the viewer at once, without the 200 ms delay used in onClick.
        finish();
    }
}
