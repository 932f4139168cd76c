/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While it is off, touch
 * events are neither intercepted nor handled.
 */
package com.dradera.club.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeTabViewPager extends ViewPager {

	private boolean enabled = true;

	public HomeTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeTabViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!this.enabled) return false;
		// An exception from the base pager's touch handling is printed, and the event counts as
		// not consumed instead of being thrown on.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.enabled) return false;
		try {
			return super.onTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
