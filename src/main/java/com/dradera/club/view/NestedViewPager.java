/*
 * An inner pager that keeps horizontal swipes to itself until it reaches an edge page. Each touch
 * first asks the parent not to intercept. A gesture detector then lifts that request when a swipe
 * would go past the first or last page, so the outer pager can take over.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class NestedViewPager extends HomeTabViewPager {

	private GestureDetector mGestureDetector;

	public NestedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(getContext(),
				new YScrollDetector());
		setFadingEdgeLength(0);
	}

	public NestedViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(getContext(),
				new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean flag = true;
			try {
				// A positive distanceX is a leftward drag toward the next page, handed to the
				// parent only on the last page. Without an adapter, the exception is caught and
				// the parent stays blocked.
				if (distanceX > 0
						&& getCurrentItem() == getAdapter().getCount() - 1) {
					getParent().requestDisallowInterceptTouchEvent(false);
					flag = false;
				} else if (distanceX < 0 && getCurrentItem() == 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
					flag = false;
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
					flag = true;
				}
			} catch (Exception e) {
				return flag;
			}
			return flag;
		}
	}
}
