/*
 * Callback for loading more list items, given a remaining count.
 */
package com.dradera.club.view.doblist.events;

public interface OnLoadMoreListener {
    void onLoadMore(int remainCount);
}
