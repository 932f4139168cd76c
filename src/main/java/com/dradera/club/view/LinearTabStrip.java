/*
 * Builds a row of text tabs from a title array, each with zero width and weight 1 so they share
 * the row equally. notifyDataSetChanged replaces all tabs and selects the first; tapping a tab
 * recolors the row and posts a HotForumKind event on the default EventBus with the index and the
 * context's class.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.event.HotForumKind;

import de.greenrobot.event.EventBus;

/**
 * A row of equally wide titles. Tapping one highlights it and posts HotForumKind with its index.
 */
public class LinearTabStrip extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF3D8BE0;
    private static final int NORMAL_COLOR = 0xFF666666;

    public LinearTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void notifyDataSetChanged(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so that each click listener captures its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    EventBus.getDefault().post(new HotForumKind(index, getContext().getClass()));
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Every rebuild resets the selection to the first tab; with no titles there is nothing to
        // color.
        select(0);
    }

    private void select(int index) {
        // Only the given index gets SELECTED_COLOR; every other tab reverts to NORMAL_COLOR.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
