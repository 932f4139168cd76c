/*
 * Adapts an array of drawable resource ids to a grid of image cells and reuses recycled
 * ImageViews.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of emoji drawables, one square cell of the given size in pixels per id.
 */
public class Grid_Expression extends BaseAdapter {
	private int[] mIds = null;
	private Activity mActivity = null;
	private int mSize = 0;

	public Grid_Expression(int[] ids, Activity activity, int size) {
		mIds = ids;
		mActivity = activity;
		mSize = size;
	}

	@Override
	public int getCount() {
		return mIds != null ? mIds.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed.
		return mIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only ever hands out ImageViews, so a recycled view is cast and only its
		// image is replaced. Size and scale type are set once, when the view is created.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
		}
		image.setImageResource(mIds[position]);
		return image;
	}
}
