/*
 * Contract for feeding touch events in, querying scale and drag state, and registering one gesture
 * listener.
 */
package com.dradera.club.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
