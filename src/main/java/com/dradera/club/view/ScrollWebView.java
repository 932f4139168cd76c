package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that tells whether its page is scrolled to the top.
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getTopStatus() {
        return getScrollY() == 0;
    }
}
