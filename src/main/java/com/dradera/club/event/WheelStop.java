/*
 * Event pairing a position with a View. Both are fixed at construction, and the View reference is
 * stored as given.
 */
package com.dradera.club.event;

import android.view.View;

public class WheelStop {
    private int position;
    private View view;

    public WheelStop(int position, View view) {
        this.position = position;
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }
}
