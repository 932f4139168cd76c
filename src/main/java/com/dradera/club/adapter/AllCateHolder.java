/*
 * Pairs a title TextView with a LargeGridView for one category block.
 */
package com.dradera.club.adapter;

import android.widget.TextView;

import com.dradera.club.view.LargeGridView;

class AllCateHolder {
    public TextView title = null;
    public LargeGridView gridView = null;
}
