/*
 * Row holder that adds title, day and time text views plus a view named white.
 */
package com.dradera.club.adapter;

import android.view.View;
import android.widget.TextView;

class ViewHolder extends com.dradera.club.viewholder.ViewHolder {
    public TextView title, day, time;
    public View white;
}
