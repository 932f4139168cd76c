package com.dradera.club.action;

import android.view.View;

/**
 * The height of a view as an animatable "height" property: read as drawn, written as its layout
 * height.
 */
public class AutoLayoutParams {

    private final View mView;

    public AutoLayoutParams(View view) {
        mView = view;
    }

    public int getHeight() {
        return mView.getHeight();
    }

    public void setHeight(int height) {
        mView.getLayoutParams().height = height;
        mView.requestLayout();
    }
}
