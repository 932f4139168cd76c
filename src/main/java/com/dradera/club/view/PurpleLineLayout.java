/*
 * Keeps one of two TextView children marked as selected. setIndexOfChild restyles both children
 * for the session's theme, then posts the new index on the default EventBus as a ChangeMyPost
 * event. The last index is stored, so a repeated call with the same value does nothing.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.event.ChangeMyPost;

import de.greenrobot.event.EventBus;

public class PurpleLineLayout extends LinearLayout {

	/**
	 * Starts at 0, so a first call with 0 changes nothing; child 0's initial look must come from
	 * the layout.
	 */
	private int index = 0;
	
	public PurpleLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PurpleLineLayout(Context context) {
		super(context);
	}
	
	public void setIndexOfChild(int index) {
		// Children are reached as index and 1 - index, so only 0 and 1 work, and both must be
		// TextViews.
		if (this.index != index) {
			((TextView) this.getChildAt(index)).setTextColor(getResources().getColor(R.color.purple_2));
			// A THEME_TYPE other than 0 or 1 changes only the selected child's text color.
			switch(XMCSesion.getInstance().THEME_TYPE) {
				case 0: // default theme
					((TextView) this.getChildAt(index)).setBackgroundResource(R.drawable.purple_line_bg);
					((TextView) this.getChildAt(1 - index)).setTextColor(getResources().getColor(R.color.black_2));
					((TextView) this.getChildAt(1 - index)).setBackgroundResource(R.drawable.white_selector);
					break;
				case 1: // night theme
					((TextView) this.getChildAt(index)).setBackgroundResource(R.drawable.purple_line_bg_n);
					((TextView) this.getChildAt(1 - index)).setTextColor(getResources().getColor(R.color.n_626262));
					((TextView) this.getChildAt(1 - index)).setBackgroundResource(R.drawable.white_selector_n3333);
					break;
			}
			EventBus.getDefault().post(new ChangeMyPost(index));
			this.index = index;
		}
	} 
}
