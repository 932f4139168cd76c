/*
 * Makes a stretch of text clickable, with no underline, and starts the activity that
 * Utils.getAction builds for the stored id.
 */
package com.dradera.club.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dradera.club.utils.Utils;

public class NameSpan extends ClickableSpan
{
	private Context mContext = null;
	private String mId = null;
	boolean isGood = false;
	public NameSpan(Context c, String id)
	{
		mContext = c;
		mId = id;
		isGood = true;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View arg0)
	{
		// Any failure building or starting the intent is only printed, so the tap simply does
		// nothing.
		try
		{
			mContext.startActivity(Utils.getAction(mId, mContext));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
