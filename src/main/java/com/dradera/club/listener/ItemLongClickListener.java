/*
 * Forwards a long press to LongClick with the position fixed at construction.
 */
package com.dradera.club.listener;

import android.view.View;

import com.dradera.club.port.LongClick;

/**
 * 条目长按监听
 */
public class ItemLongClickListener implements View.OnLongClickListener
{
	private int position = 0;
	private LongClick longClick = null;
	public ItemLongClickListener(int position, LongClick longClick)
	{
		this.position = position;
		this.longClick = longClick;
	}

	@Override
	public boolean onLongClick(View arg0)
	{
		longClick.longClickAction(position);
		// Returning true consumes the long press.
		return true;
	}
}
