/*
 * Full-screen viewer for one image URL taken from the "url" extra. A black PhotoView built in code
 * is the whole layout, a tap closes the screen, and a long press opens a dialog whose first option
 * saves the image to the gallery.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradera.club.R;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.photoview.PhotoView;
import com.dradera.club.view.photoview.PhotoViewAttacher;

import org.apache.http.Header;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * 大图显示界面
 */
public class BigImgActivity extends BaseSwipeActivity implements
        View.OnLongClickListener {
    private PhotoView mImg = null;
    private String mURL = null;
    private SelectPhotoDailg mSaveDialog = null;

    @Override
    public Object setLayoutId() {
        // Returning a View takes the View branch of the base onCreate, so no layout resource is
        // needed; this runs before initListener uses mImg.
        mImg = new PhotoView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mImg.setLayoutParams(params);
        mImg.setBackgroundResource(android.R.color.black);
        return mImg;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListener() {
        mImg.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        mImg.setOnLongClickListener(this);
    }

    @Override
    public void initOthers() {
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            mURL = intent.getStringExtra("url");
        }
        // Without a "url" extra, mURL stays null and is passed on as it is.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mURL, mImg,
                ImageLoader.mMemmoryOptions_high);
        // Built after initListener, but a long press can only reach it once onCreate has finished.
        mSaveDialog = new SelectPhotoDailg(this, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response,
                          String action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_one:
                mSaveDialog.dismiss();
                if(!mURL.contains("file://")){
                    try {
                        Utils.saveImageToGallery(mURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.dialog_three:
                mSaveDialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        mSaveDialog.showDialog("保存图片");
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
