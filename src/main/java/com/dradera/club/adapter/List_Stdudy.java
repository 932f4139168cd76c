/*
 * Shows each message's name and text in rows using the item_study layout, through the
 * BaseListAdapter steps of layout id, holder lookup and per-position binding. The theme hook does
 * nothing.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.RCMessage;

import java.util.ArrayList;

public class List_Stdudy extends BaseListAdapter<RCMessage, MessageHolder> {

	public List_Stdudy(Context context, ArrayList<RCMessage> lists) {
		super(context, lists);
	}

	@Override
	public void setThemeMode(MessageHolder messageHolder) {

	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_study;
	}

	@Override
	public MessageHolder getHolder(View convertView, int position) {
		// The two views are looked up once per new row and kept in the holder for reuse.
		MessageHolder holder = new MessageHolder();
		holder.content = (TextView) findView(convertView, R.id.study_content);
		holder.name = (TextView) findView(convertView, R.id.study_name);
		return holder;
	}

	@Override
	public void setHodler(int position, MessageHolder messageHolder, View convertView) {
		messageHolder.name.setText(mLists.get(position).getName());
		messageHolder.content.setText(mLists.get(position).getMessage());
	}

}
