/*
 * Pages through an array of image paths, one zoomable PhotoView per page. instantiateItem builds
 * each page and starts an asynchronous load with Universal Image Loader using the shared memory
 * options. It forwards taps to the supplied listener, and on a long press it posts a SavePic event
 * with that page's path on the default EventBus. getItemPosition answers POSITION_NONE, so a
 * data-set change makes the pager rebuild every page. setImgRule holds a separate loading scheme
 * that fills a ViewPager's first three children based on mPosition.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.event.SavePic;
import com.dradera.club.view.photoview.PhotoView;
import com.dradera.club.view.photoview.PhotoViewAttacher;

import de.greenrobot.event.EventBus;

import zyj.xmc.com.foundation.image.ImageLoader;

public class VP_AutoThree extends PagerAdapter{
	private Activity mContext = null;
	private String[] mPaths = null;
	private SelectPhotoDailg mSaveDialog = null;
	private PhotoViewAttacher.OnPhotoTapListener mListener = null;
	/**
	 * This starts at 0, and setImgRule reads it to choose which paths go into the pager's
	 * children.
	 */
	private int mPosition = 0;
	/**
	 * Each instantiateItem call overwrites this, so it refers only to the page built last.
	 */
	private PhotoView photoView;

	public VP_AutoThree(Activity context, String[] paths, PhotoViewAttacher.OnPhotoTapListener lin) {
		mContext = context;
		mPaths = paths;
		mListener = lin;
        // With a null array, size stays 0 and the pager shows no pages.
        if(mPaths != null)
            size = mPaths.length;
	}

	private int size;
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((PhotoView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		photoView = new PhotoView(mContext);
		photoView.setOnPhotoTapListener(mListener);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[position], photoView,ImageLoader.mMemmoryOptions);
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// Each page gets its own listener holding its own path, so a long press reports the path
		// of the image actually shown.
		photoView.setOnLongClickListener(new SaveClick(mPaths[position]));
		return photoView;
	}

	@Override
	public int getItemPosition(Object object) 
	{
		return POSITION_NONE;
	}

	class SaveClick implements View.OnLongClickListener{
			String url;
			SaveClick(String url){
				this.url = url;
			}
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new SavePic(url));
				// Returning false leaves the long press unconsumed, so other handling of it can
				// still run.
				return false;
			}

	}
	private void setImgRule(ViewPager view){
		// Only arrays of more than three paths take any branch; smaller arrays leave the children
		// unchanged.
		if(size>3){
			if (mPosition == 1) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[1], (ImageView)view.getChildAt(1),ImageLoader.mMemmoryOptions);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", (ImageView)view.getChildAt(0),ImageLoader.mMemmoryOptions);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", (ImageView)view.getChildAt(2),ImageLoader.mMemmoryOptions);
			} else if (mPosition + 1 == size-1) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", (ImageView)view.getChildAt(1), ImageLoader.mMemmoryOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String url, View view) {

					}

					@Override
					public void onLoadingFailed(String url, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String url, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String url, View view) {

					}
				});
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", (ImageView)view.getChildAt(0),ImageLoader.mMemmoryOptions);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", (ImageView)view.getChildAt(2),ImageLoader.mMemmoryOptions);
			} else if (mPosition > 1 && (mPosition + 1) < size-1) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[mPosition], (ImageView)view.getChildAt(1),ImageLoader.mMemmoryOptions);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[mPosition-1], (ImageView)view.getChildAt(0),ImageLoader.mMemmoryOptions);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[mPosition+1], (ImageView)view.getChildAt(2),ImageLoader.mMemmoryOptions);
			}
		}
	}
}
