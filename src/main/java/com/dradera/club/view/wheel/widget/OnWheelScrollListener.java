package com.dradera.club.view.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * The onScrollingStarted() and onScrollingFinished() methods are called
 * whenever the scrolling of wheel view is started or finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
