/*
 * Turns a registered ListView's scroll callbacks into load-more requests. onScroll asks the
 * listener for more once the last row is on screen, marks a load as in progress and shows the
 * footer row built by addDefaultLoadingFooterView. register must run before
 * addDefaultLoadingFooterView and setEmptyView. The owner must call finishLoading, or setRefresh
 * after reloading from scratch, before another request can go out.
 */
package com.dradera.club.view.doblist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Load-more for a ListView: when the list is scrolled to its end, the listener is asked for more
 * once per item count and a loading footer shows until finishLoading. Image loading pauses while
 * the list is flung.
 */
public class DobList {

    private final ImageLoader mImageLoader;
    private ListView mListView;
    private View mFooter;
    private OnLoadMoreListener mListener;
    private boolean mLoading;
    /**
     * The data-item count at which the last request went out. It starts at -1 so that the first
     * non-empty count always differs from it.
     */
    private int mLoadedAtCount = -1;

    public DobList(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void register(ListView listView) throws NoListViewException {
        if (listView == null) {
            throw new NoListViewException();
        }
        mListView = listView;
        // This Universal Image Loader listener pauses image loading only during a fling, not
        // during an ordinary scroll. Only scroll-state changes are forwarded to it, because
        // onScroll below is used for load-more.
        final PauseOnScrollListener pause = new PauseOnScrollListener(mImageLoader, false, true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                pause.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Headers and footers, including the loading footer, are left out so that the
                // listener gets the number of data rows.
                int count = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
                // For example, with 20 data rows and one footer, totalItemCount is 21. When rows
                // 15 to 20 are visible, 15 + 6 >= 21, so onLoadMore(20) fires. It cannot fire
                // again until the count changes, so a load that adds no rows leaves the list
                // asking nothing more until setRefresh.
                if (mListener != null && !mLoading && count > 0 && count != mLoadedAtCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoading = true;
                    mLoadedAtCount = count;
                    showFooter(true);
                    mListener.onLoadMore(count);
                }
            }
        });
    }

    public void addDefaultLoadingFooterView() throws NoListViewException {
        if (mListView == null) {
            throw new NoListViewException();
        }
        Context context = mListView.getContext();
        // Converts 10 dp to pixels, so a density of 2 gives 20 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        row.addView(text);
        row.setVisibility(View.GONE);
        // The row sits in a holder so that, while gone, the footer takes no height.
        LinearLayout holder = new LinearLayout(context);
        holder.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer has no data and is not selectable, so taps on it do not count as item clicks.
        mListView.addFooterView(holder, null, false);
        // Only the inner row is kept, because showFooter toggles the row while the holder stays in
        // the list.
        mFooter = row;
    }

    public void setEmptyView(View emptyView) {
        // Needs register to have run first, since it goes straight to mListView.
        mListView.setEmptyView(emptyView);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void finishLoading() {
        // mLoadedAtCount is kept, so the end of the list asks again only after the item count has
        // changed.
        mLoading = false;
        showFooter(false);
    }

    /**
     * After a refresh the list may come back with the same item count, so the end may ask for
     * more again.
     */
    public void setRefresh() {
        // Resetting to -1 lets the next scroll to the end fire even when the count equals the one
        // that last fired.
        mLoadedAtCount = -1;
        finishLoading();
    }

    private void showFooter(boolean show) {
        if (mFooter != null) {
            mFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
