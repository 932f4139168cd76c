package com.dradera.club.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a page (a ScrollWebView as first child) inside a RefreshView; its owner sets isLoading
 * while the page loads, which keeps the outer refresh from taking touches.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public boolean isLoading = false;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
