package zyj.xmc.com.foundation.media;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView inside a scrolling parent. RecyclerView measures itself
 * with its layout manager (auto-measure), so given an unbounded height it is as tall as all rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
