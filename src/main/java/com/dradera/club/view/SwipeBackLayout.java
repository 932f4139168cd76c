/*
 * Stops a swipe-back gesture from starting inside one registered horizontal scroller. A touch that
 * lands in that view while it is shown is refused, and every other touch is left to
 * SlidingLayout's own check.
 */
package com.dradera.club.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The swipe-back layout with one horizontally scrolling view (a tab strip) whose area never
 * starts a swipe.
 */
public class SwipeBackLayout extends SlidingLayout {

    /**
     * Null until setHorizontalScrollView is called; while it is null or not shown, canSwipeFrom
     * behaves exactly like SlidingLayout.
     */
    private HorizontalScrollView mHorizontalScrollView;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setHorizontalScrollView(HorizontalScrollView view) {
        mHorizontalScrollView = view;
    }

    @Override
    protected boolean canSwipeFrom(float x, float y) {
        if (mHorizontalScrollView != null && mHorizontalScrollView.isShown()) {
            int[] self = new int[2], strip = new int[2];
            getLocationInWindow(self);
            mHorizontalScrollView.getLocationInWindow(strip);
            // Moves the touch from this layout's coordinates into the strip's by way of window
            // positions. For example, with this layout at window y 100, the strip at y 150 and a
            // touch at y 60, sy = 60 + 100 - 150 = 10, so the touch is inside a strip taller than
            // 10 px.
            float sx = x + self[0] - strip[0], sy = y + self[1] - strip[1];
            if (sx >= 0 && sx < mHorizontalScrollView.getWidth() && sy >= 0 && sy < mHorizontalScrollView.getHeight()) {
                return false;
            }
        }
        return super.canSwipeFrom(x, y);
    }
}
