/*
 * Binds notices into fixed-height rows through the BaseListAdapter template. getItemLayoutId names
 * the layout, getHolder finds the row's views once, and setHodler fills them for each position.
 * Row and avatar clicks go through ItemClickListener to the ItemAction given to the constructor.
 * Long clicks go to the LongClick passed to setLongClickListener.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.Notice;
import com.dradera.club.listener.ItemClickListener;
import com.dradera.club.listener.ItemLongClickListener;
import com.dradera.club.port.ItemAction;
import com.dradera.club.port.LongClick;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.RoundImageView;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class List_Notice extends BaseListAdapter<Notice, NewHolder> {
	
	private int mPadding=0;
	private LongClick mLongClickListener;
	private int mHeight=0;
	private ItemAction mListener=null;
	
	/**
	 * Converts the 2dp padding and the 72dp row height to pixels once, using the context held by
	 * the base class.
	 */
	public List_Notice(Context context,ArrayList lists,ItemAction listener) {
		super(context,lists);
		this.mListener = listener;
		mPadding = Utils.dip2px(2, mContext);
		mHeight = Utils.dip2px(72, mContext);
	}
	
	/**
	 * Rows bound before this call keep the earlier listener until they are bound again, because
	 * each bind wraps the current value.
	 */
	public void setLongClickListener(LongClick longClickListener){
		mLongClickListener = longClickListener;
	}

	@Override
	public void setThemeMode(NewHolder newHolder) {
		// Only a default branch exists, so the theme changes nothing.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		default:
			break;
		}
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_first;
	}
	
	@Override
	public NewHolder getHolder(View convertView, int position) {
		// Forces each row to the 72dp height, whatever the layout declares.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,mHeight));
		NewHolder holder = new NewHolder();
		holder.content = (TextView) findView(convertView,
				R.id.first_list_content);
		holder.head = (RoundImageView) findView(convertView,
				R.id.first_list_head_img);
		holder.time = (TextView) findView(convertView,
				R.id.first_list_time);
		holder.title = (TextView) findView(convertView,
				R.id.first_list_title);
		holder.red = (TextView) findView(convertView,
				R.id.first_list_red);
		holder.tv_message_isReade = (TextView)findView(convertView, R.id.tv_message_isReade);
		return holder;
	}

	@Override
	public void setHodler(int position, NewHolder newHolder, View view) {
		Notice notice = mLists.get(position);
		newHolder.content.setText(notice.getReason());
		newHolder.title.setText(notice.getOpusername());
		newHolder.time.setText(Utils.getDateChage(notice.getDateline()));
		try {
			// The red marker is always hidden for notices; any exception here is ignored.
			newHolder.red.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		newHolder.head.setType(1);
		// The avatar click passes the operator uid and the row click passes the notice url,
		// through two different ItemClickListener constructors.
		newHolder.head.setOnClickListener(new ItemClickListener(mListener, notice.getOpuid()));
		view.setOnClickListener(new ItemClickListener(notice.getUrl(), mListener));
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				notice.getAvatar(), newHolder.head,
				ImageLoader.mMemmoryOptions);
		// For example, state "done" shows "(done)". An empty state clears text left over from a
		// recycled row.
		if(!TextUtils.isEmpty(notice.getState())){
			newHolder.tv_message_isReade.setText(String.format("(%s)", notice.getState()));
		}else{
			newHolder.tv_message_isReade.setText("");
		}
		view.setOnLongClickListener(new ItemLongClickListener(position, mLongClickListener));
	}
	
	
}
