/*
 * Builds one zoomable view per image path on demand and removes it when the pager drops the page.
 * The image is loaded through Universal Image Loader with the display options held by the
 * foundation ImageLoader class.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dradera.club.event.SavePic;
import com.dradera.club.view.photoview.PhotoView;
import com.dradera.club.view.photoview.PhotoViewAttacher;

import de.greenrobot.event.EventBus;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * Full-screen photo pager: each path in a zoomable PhotoView. Taps go to the listener, a long
 * press posts SavePic with the page's path.
 */
public class VP_Photo extends PagerAdapter {
	private Activity mContext = null;
	private String[] mPaths = null;
	private PhotoViewAttacher.OnPhotoTapListener mListener = null;

	public VP_Photo(Activity context, String[] paths, PhotoViewAttacher.OnPhotoTapListener listener) {
		mContext = context;
		mPaths = paths;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mPaths == null ? 0 : mPaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(mContext);
		photoView.setOnPhotoTapListener(mListener);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mPaths[position], photoView, ImageLoader.mMemmoryOptions);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Captured per page, so the long-press handler posts the path of its own photo and not
		// that of the page built last.
		final String path = mPaths[position];
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new SavePic(path));
				// Returning false leaves the long press unconsumed, so other handling of the same
				// gesture still runs.
				return false;
			}
		});
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged
		// instead of keeping the old views.
		return POSITION_NONE;
	}
}
