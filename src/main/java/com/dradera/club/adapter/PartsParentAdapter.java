/*
 * Binds Forum entries into parts_item_parent rows, each with a title and an optional round icon.
 * The selected entry gets the android_white background and the others white_1. The foundation
 * BaseAdapter holds the list and calls onCreateViewHolder and bindDataToItemView. Selection is
 * read only from item.isSelected when a row is bound, so changing it shows only after the adapter
 * rebinds that row.
 */
package com.dradera.club.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.Forum;
import com.dradera.club.view.RoundImageView;

import java.util.ArrayList;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.image.ImageManager;

public class PartsParentAdapter extends BaseAdapter<Forum, PartsParentAdapter.ParentViewHolder> {

	public PartsParentAdapter(ArrayList<Forum> dataSet) {
		super(dataSet);
	}

	/**
	 * 为 itemView 绑定数据
	 *
	 * @param viewHolder holder
	 */
	@Override
	protected void bindDataToItemView(ParentViewHolder viewHolder,Forum item, int position) {
		// Both branches set a background, so a reused row never keeps an earlier item's selected
		// colour.
		if (item.isSelected()) {
			viewHolder.itemView.setBackgroundResource(R.color.android_white);
		} else {
			viewHolder.itemView.setBackgroundResource(R.color.white_1);
		}
		viewHolder.tv_parts_parent_title.setText(item.getTitle());
		// An empty or null icon hides the image view, so no stale icon from a reused row shows.
		if (TextUtils.isEmpty(item.getIcon())) {
			viewHolder.iv_parts_parent_icon.setVisibility(View.GONE);
		} else {
			viewHolder.iv_parts_parent_icon.setVisibility(View.VISIBLE);
			ImageManager.displayImageMemmory(item.getIcon(), viewHolder.iv_parts_parent_icon);
		}
	}

	@Override
	public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflateItemView(parent, R.layout.parts_item_parent);
		return new ParentViewHolder(view);
	}

	static class ParentViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_parts_parent_title;
		public RoundImageView iv_parts_parent_icon;

		public ParentViewHolder(View itemView) {
			super(itemView);
			tv_parts_parent_title = (TextView) itemView.findViewById(R.id.tv_parts_parent_title);
			iv_parts_parent_icon = (RoundImageView) itemView.findViewById(R.id.iv_parts_parent_icon);
			iv_parts_parent_icon.setType(1);
		}
	}
}
