/*
 * Pages through an array of image paths, one plain ImageView per page, scaled to fit. Each page
 * loads its path asynchronously with Universal Image Loader. When clicking is enabled, a click
 * opens PhotoActivity with an ImagePhoto built from the page position and the whole path array.
 * getItemPosition answers POSITION_NONE, so a data-set change rebuilds every page.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradera.club.activity.PhotoActivity;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.event.SavePic;

import de.greenrobot.event.EventBus;

import zyj.xmc.com.foundation.image.ImageLoader;

public class VP_PhotoClass extends PagerAdapter {
	private Activity mContext = null;
	private String[] mPaths = null;
	private boolean isClick = true;
	private SelectPhotoDailg mSaveDialog = null;

	public VP_PhotoClass(Activity context, String[] paths) {
		mContext = context;
		mPaths = paths;
        if(mPaths != null)
            size = mPaths.length;
	}

	/**
	 * Works like the two-argument constructor, which leaves clicking enabled, but lets callers
	 * turn the full-screen view off.
	 */
	public VP_PhotoClass(Activity context, String[] paths,boolean click) {
		mContext = context;
		mPaths = paths;
		isClick = click;
        if(mPaths != null)
            size = mPaths.length;
	}

	/**
	 * With a null array this stays 0, so the pager shows no pages.
	 */
	private int size;
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	/**
	 * Each instantiateItem call overwrites this, so it refers only to the page built last.
	 */
	private ImageView photoView;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		photoView = new ImageView(mContext);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener set below
				// still fires.
				return false;
			}
		});
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[position], photoView,ImageLoader.mMemmoryOptions);
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// The listener gets the page position together with the full path array, not just this
		// page's path.
		photoView.setOnClickListener(new BigImgListener(new ImagePhoto(position,mPaths)));
		return photoView;
	}

	@Override
	public int getItemPosition(Object object) 
	{
		return POSITION_NONE;
	}

	class BigImgListener implements View.OnClickListener{
		private ImagePhoto url = null;
		public BigImgListener(ImagePhoto url){
			this.url = url;
		}
		@Override
		public void onClick(View v) {
			// The flag is checked at click time, so the value given to the constructor decides for
			// every page.
			if(isClick) {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photo", url);
				// PhotoActivity receives the ImagePhoto under "photo" and a true "rotation" flag.
				bundle.putBoolean("rotation",true);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}
	class SaveClick implements View.OnLongClickListener{
		String url;
		SaveClick(String url){
			this.url = url;
		}
		@Override
		public boolean onLongClick(View v) {
			// Returning false below leaves the long press unconsumed.
			EventBus.getDefault().post(new SavePic(url));
			return false;
		}

	}
}
