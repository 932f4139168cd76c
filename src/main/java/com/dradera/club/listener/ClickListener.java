/*
 * Two callback shapes built on View.OnClickListener: one receives content with a uid, the other a
 * single url.
 */
package com.dradera.club.listener;

import android.view.View;

public interface ClickListener extends View.OnClickListener
{
	public interface ItemClickListener extends ClickListener
	{
		public void onClick(String content, String uid);
	}

	public interface ItemClickListener_url extends ClickListener
	{
		public void onClick(String url);
	}
}
