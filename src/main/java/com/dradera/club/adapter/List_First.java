/*
 * Binds FirstItem rows into fixed-height list items showing title, description, formatted date,
 * round icon and a badge driven by the item's tips value. BaseListAdapter drives the calls:
 * getHolder builds a holder for a new row and setHodler fills it for each position. Each row's
 * click goes to an ItemClickListener carrying the item's url and the ItemAction passed to the
 * constructor.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.FirstItem;
import com.dradera.club.listener.ItemClickListener;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.RoundImageView;

import java.util.ArrayList;

public class List_First extends BaseListAdapter<FirstItem, NewHolder> {
	private int mPadding = 0;
	private int mHeight = 0;
	private ItemAction mListener = null;

	public List_First(Context context, ArrayList lists,ItemAction listener) {

		super(context, lists);

		mListener=listener;
		// Converted from dp to pixels once, using the context's density: 2dp of badge padding and
		// a 72dp row height.
		mPadding = Utils.dip2px(2, mContext);
		mHeight = Utils.dip2px(72, mContext);
	}

	@Override
	public void setThemeMode(NewHolder newHolder) {
	}

	@Override
	public int getItemLayoutId(int position) {

		return R.layout.item_first;
	}

	@Override
	public NewHolder getHolder(View convertView, int position) {

		// Forces every new row to full width and the 72dp height, whatever the item layout
		// declares.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mHeight));
		NewHolder holder = new NewHolder();

		holder.content = (TextView) findView(convertView, R.id.first_list_content);

		holder.head = (RoundImageView) findView(convertView, R.id.first_list_head_img);

		holder.time = (TextView) findView(convertView, R.id.first_list_time);

		holder.title = (TextView) findView(convertView, R.id.first_list_title);

		holder.red = (TextView) findView(convertView, R.id.first_list_red);

		return holder;
	}

	@Override
	public void setHodler(int position, NewHolder newHolder, View view) {

		newHolder.title.setText(mLists.get(position).getTitle());
		newHolder.content.setText(mLists.get(position).getDesc());

		try {
			// A dateline that fails to format leaves the time blank instead of breaking the row.
			newHolder.time.setText(Utils.getDateChage(mLists.get(position)
					.getDateline()));
		} catch (Exception e) {
			e.printStackTrace();
			newHolder.time.setText("");
		}

		try {
			// Badge rules: -1 shows an empty dot without padding, a positive count shows the
			// number with padding, and 0 or non-numeric tips hide the badge.
			int red = Integer.valueOf(mLists.get(position).getTips());

			if (red == -1) {

				newHolder.red.setVisibility(View.VISIBLE);
				newHolder.red.setPadding(0, 0, 0, 0);
				newHolder.red.setText("");

			} else if (red > 0) {

				newHolder.red.setVisibility(View.VISIBLE);
				newHolder.red.setPadding(mPadding, mPadding, mPadding, mPadding);
				newHolder.red.setText("" + red);

			} else if (red == 0) {

				newHolder.red.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			newHolder.red.setVisibility(View.GONE);
		}

		// Set on every bind so that a recycled row carries the current item's url, not the one it
		// was first built for.
		view.setOnClickListener(new ItemClickListener(mLists.get(position).getUrl(), mListener));

		/**
		 * 加载网络图片
		 */
		ImageLoader.getInstance().displayImage(mLists.get(position).getIcon(),
				newHolder.head, PMApplication.mMemmoryOptions);

	}

}
