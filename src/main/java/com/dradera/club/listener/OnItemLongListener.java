/*
 * Hands a long press to MoreAction with the position and action list given at construction.
 */
package com.dradera.club.listener;

import android.view.View;

import com.dradera.club.entity.Action;
import com.dradera.club.port.MoreAction;

import java.util.ArrayList;

public class OnItemLongListener implements View.OnLongClickListener
{
	private MoreAction listener = null;
	private int position;
	private ArrayList<Action> actions;
	public OnItemLongListener(int position, ArrayList<Action> actions, MoreAction listener)
	{
		this.listener = listener;
		this.position = position;
		this.actions = actions;
	}
	@Override
	public boolean onLongClick(View v)
	{
		listener.onItemMoreAction(position, actions);
		// Unlike ItemLongClickListener, this returns false, so the long press is left unconsumed.
		return false;
	}
}
