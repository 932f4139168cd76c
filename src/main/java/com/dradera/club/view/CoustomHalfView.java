package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A mask laid over part of the screen: while visible it takes every touch, so nothing under it
 * can be used.
 */
public class CoustomHalfView extends View {

    public CoustomHalfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
