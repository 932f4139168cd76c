/*
 * Swipe-refresh container that starts its own refresh gesture only when a pull-to-refresh child is
 * not loading and that child's web view reports being at the top.
 */
package com.dradera.club.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dradera.club.view.pullableview.PullToRefreshLayout;

public class RefreshView extends SwipeRefreshLayout {
    private boolean top = false;
    private boolean isLoading = false;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.getChildAt(0) instanceof RelativeLayout) {

        }
        int count = this.getChildCount();
        // Only the first pull-to-refresh child is checked; its first child must be a
        // ScrollWebView, or the cast throws.
        for (int i = 0; i < count; i++) {
            if (this.getChildAt(i) instanceof PullToRefreshLayout) {
                isLoading = ((PullToRefreshLayout) this.getChildAt(i)).isLoading;
                top = ((ScrollWebView) ((PullToRefreshLayout) this.getChildAt(i)).getChildAt(0)).getTopStatus();
                break;
            }
        }

        // With no such child the fields keep their last values, initially false, so touches are
        // not intercepted.
        return isLoading ? false : (top ? super.onInterceptTouchEvent(ev) : false);
    }
}
