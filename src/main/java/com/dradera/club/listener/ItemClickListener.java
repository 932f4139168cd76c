/*
 * Routes a click on a list item to an ItemAction. When a uid was given, the item's head action
 * gets that uid; otherwise the url is passed on. The TextViews and hasRead are used only on the
 * url path.
 */
package com.dradera.club.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.port.ItemAction;

public class ItemClickListener implements View.OnClickListener
{
	private String url = null;
	private ItemAction action = null;
	private boolean hasRead = false;
	private String uid = null;
	private TextView name;
	private TextView content;
	public ItemClickListener(ItemAction action, String uid)
	{
		this.action = action;
		this.uid = uid;
	}

	public ItemClickListener(String url, ItemAction action)
	{
		this.url = url;
		this.action = action;
	}
	
	public ItemClickListener(String url, ItemAction action, TextView name, TextView content)
	{
		this.url = url;
		this.action = action;
		this.name = name;
		this.content = content;
	}
	
	public ItemClickListener(String url, ItemAction action, TextView name, TextView content, boolean hasRead)
	{
		this.hasRead = hasRead;
		this.url = url;
		this.action = action;
		this.name = name;
		this.content = content;
	}

	@Override
	public void onClick(View v)
	{
		// Only the first constructor sets uid, so a null or empty uid sends the click down the url
		// path.
		if (TextUtils.isEmpty(uid))
		{
			action.onItemAction(url);
			// Both views turn gray_2 only when both were supplied and hasRead is true.
			if(content != null && name != null && hasRead)
			{
				content.setTextColor(v.getContext().getResources().getColor(R.color.gray_2));
				name.setTextColor(v.getContext().getResources()
						.getColor(R.color.gray_2));
			}
		} else
		{
			action.onHeadClick(uid);
		}
	}
}
