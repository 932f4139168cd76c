package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the category pages.
 */
public class LargeWebView extends WebView {

    public LargeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
