/*
 * Fills forum board rows with a title, thread count, icon and follow toggle. All toggles share one
 * click listener. Each bind stores a Bundle in the toggle's tag, holding the forum id under
 * "child" and the row index under "childPosition". For follow values "1" and "0" it also holds the
 * follow state under "attention", so the listener learns from the tapped view which board was
 * tapped and its state.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ForumList;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class List_Plate extends BaseListAdapter<ForumList, PlateViewHolder> {
	private View.OnClickListener mListener = null;

	public List_Plate(Context ctx, ArrayList<ForumList> lists, View.OnClickListener listener) {
		super(ctx,lists);
		this.mListener = listener;
	}

	@Override
	public void setThemeMode(PlateViewHolder newHolder) {
		// Only a default branch exists, so the theme changes nothing here.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		default:
			break;
		}
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_forum_list;
	}
	
	@Override
	public PlateViewHolder getHolder(View convertView, int position) {
		PlateViewHolder viewHolder = new PlateViewHolder();
		viewHolder.title = (TextView) convertView.findViewById(R.id.second_list_title);
		viewHolder.attention = (ImageView) convertView.findViewById(R.id.second_list_attention);
		viewHolder.head = (ImageView) convertView.findViewById(R.id.second_list_head_img);
		viewHolder.num = (TextView) convertView.findViewById(R.id.second_list_content);
		return viewHolder;
	}

	@Override
	public void setHodler(int childPosition, PlateViewHolder viewHolder, View convertView) {
		viewHolder.title.setText(mLists.get(childPosition).getTitle());
		viewHolder.attention.setOnClickListener(mListener);
		
		Bundle bundle = new Bundle();
		bundle.putString("child", mLists.get(childPosition).getFid());
		// Made visible on every bind, because a recycled row may have hidden it for a board with
		// no follow value.
		viewHolder.attention.setVisibility(View.VISIBLE);
		// Follow "1" shows the cancel icon for the theme, "0" shows the add icon, and any other
		// value hides the toggle and leaves "attention" out of the bundle.
		if (mLists.get(childPosition).getFollow().equals("1")) {
			bundle.putBoolean("attention", true);
			// With a theme other than 0 or 1, the background left from a previous bind stays.
			switch (XMCSesion.getInstance().THEME_TYPE) {
			case 0:
				viewHolder.attention.setBackgroundResource(R.drawable.attention_cancel_);
				break;
			case 1:
				viewHolder.attention.setBackgroundResource(R.drawable.attention_cancel_n);
				break;
			}
		} else if (mLists.get(childPosition).getFollow().equals("0")){
			bundle.putBoolean("attention", false);
			viewHolder.attention.setBackgroundResource(R.drawable.attention_add);
		} else {
			viewHolder.attention.setVisibility(View.GONE);
		}
		bundle.putInt("childPosition", childPosition);
        // The tag is replaced on each bind, so a recycled row never reports another board's id or
        // position.
        viewHolder.attention.setTag(bundle);
		viewHolder.num.setText(mLists.get(childPosition).getThreads());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mLists.get(childPosition).getIcon(), viewHolder.head, ImageLoader.mMemmoryOptions);
		
	}
	
}
