/*
 * Shows adapter items on a vertical wheel. Five rows fill the view's height, the current item sits
 * in the middle row, and mOffset shifts every row while the user drags. Touches pass through a
 * GestureDetector, and drags and flings feed doScroll, which changes the current item whenever the
 * offset crosses a whole row. When a drag ends or a fling runs out, justify animates the remaining
 * offset back to zero or on to the neighbouring row. The Scroller animation and the mScrolling
 * flag are shared by these paths, so scroll start and finish are reported once per run. Item views
 * are built on demand and cached by index until the data, adapter or size changes.
 */
package com.dradera.club.view.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dradera.club.view.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing five of the adapter's items with the current one in the middle. It is
 * dragged or flung and then settles on the nearest item; changes of the current item, taps on an
 * item, and the start and end of each scroll go to the registered listeners.
 */
public class WheelView extends View {

    /**
     * getItemHeight divides the height by this, so a 400px wheel has 80px rows.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Used only for the wanted height: 5 x 40dp = 200dp, which the parent may override.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Duration in milliseconds of the settle animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /** How far the items are moved down from rest, in pixels. */
    private int mOffset;
    private Drawable mForeground;
    private final LinearLayout mItemParent;
    /**
     * Cached item views keyed by adapter index, each measured and laid out at the current row
     * size.
     */
    private final SparseArray<View> mItemViews = new SparseArray<View>();

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * The Scroller position at the previous frame, since each frame scrolls by the difference. It
     * is reset to 0 before every fling or settle because both start the Scroller at 0.
     */
    private int mLastScrollY;
    /**
     * True between the onScrollingStarted and onScrollingFinished callbacks.
     */
    private boolean mScrolling;
    /**
     * Set while a fling animates. The ACTION_UP that started the fling then does not settle early,
     * and the end of the animation hands over to justify.
     */
    private boolean mFlinging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemViews.clear();
            int count = mAdapter.getItemsCount();
            // When the data shrinks below the current item, the current item is clamped to the new
            // last item, or 0 when the list is empty, and the changing listeners are told. For
            // example, current 7 with count 5 becomes 4.
            if (mCurrentItem >= count && mCurrentItem > 0) {
                int old = mCurrentItem;
                mCurrentItem = Math.max(count - 1, 0);
                for (OnWheelChangedListener listener : mChangingListeners) {
                    listener.onChanged(WheelView.this, old, mCurrentItem);
                }
            }
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // Each frame applies only the change since the last frame. When a fling ends, justify
            // takes over. When a settle ends, the scroll is reported finished.
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            if (more && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mFlinging) {
                mFlinging = false;
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemParent = new LinearLayout(context);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle, so the finger takes over from the
                // current offset.
                mScroller.forceFinished(true);
                removeCallbacks(mAnimation);
                mFlinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old finger position minus the new one, so negating it moves the
                // items with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int itemHeight = getItemHeight();
                startScrolling();
                mLastScrollY = 0;
                mFlinging = true;
                // The y bounds are the offsets at which the last or first item would reach the
                // middle. For example, with 80px rows, 10 items and current item 3, y stays
                // between -6 x 80 = -480 and 3 x 80 = 240.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                        -(mAdapter.getItemsCount() - 1 - mCurrentItem) * itemHeight, mCurrentItem * itemHeight);
                postOnAnimation(mAnimation);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int itemHeight = getItemHeight();
                // Maps the tap to a row counted from the middle row, taking mOffset into account.
                // For example, with 80px rows in a 400px view and offset 0, a tap at y 290 gives
                // round(90 / 80) = 1, which is the item after the current one.
                int index = mCurrentItem + Math.round((e.getY() - getHeight() / 2f - mOffset) / itemHeight);
                if (index >= 0 && index < mAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : mClickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter restarts at item 0 with no offset and no cached views.
        mCurrentItem = 0;
        mOffset = 0;
        mItemViews.clear();
        invalidate();
    }

    public void setWheelForeground(int resource) {
        mForeground = getResources().getDrawable(resource);
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    private int getItemHeight() {
        // This is 0 before layout. onTouchEvent and onDraw return early on 0, so doScroll never
        // divides by it.
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (VISIBLE_ITEMS * DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached views were measured for the old row size.
        mItemViews.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declines touches it cannot scroll: when disabled, with no adapter, with no items, or
        // before layout.
        if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0 || getItemHeight() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over a drag that starts here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        // A plain drag settles on release. A fling started by this same ACTION_UP has already set
        // mFlinging inside the detector, so it settles only when its animation ends.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mFlinging) {
            justify();
        }
        return true;
    }

    /** Moves the items by delta pixels, making the item that reaches the middle the current one. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = mAdapter.getItemsCount();
        mOffset += delta;
        // Whole rows crossed become item changes, and only the remainder stays in mOffset. For
        // example, with 80px rows, current item 3 and offset 170, steps is 2, the item becomes 1
        // and the offset 10. Division truncates toward zero, so the remainder keeps the drag's
        // sign.
        int steps = mOffset / itemHeight;
        int position = mCurrentItem - steps;
        // Past either end, steps is cut to the number of rows that reaches the first or last item.
        if (position < 0) {
            steps = mCurrentItem;
            position = 0;
        } else if (position >= count) {
            steps = mCurrentItem - count + 1;
            position = count - 1;
        }
        mOffset -= steps * itemHeight;
        // At either end the items move at most half an item past the last one.
        if (position == 0) {
            mOffset = Math.min(mOffset, itemHeight / 2);
        }
        if (position == count - 1) {
            mOffset = Math.max(mOffset, -itemHeight / 2);
        }
        // Listeners get one call with the old and new index, even when several rows pass at once.
        if (position != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = position;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, position);
            }
        }
        invalidate();
    }

    /** Settles on the item nearest the middle. */
    private void justify() {
        int itemHeight = getItemHeight();
        int delta;
        // More than half a row out, the wheel completes the move to the neighbouring item if there
        // is one; otherwise the offset returns to 0. For example, with 80px rows and offset 50,
        // delta is 30, and doScroll then makes the previous item current with offset 0.
        if (mOffset > itemHeight / 2 && mCurrentItem > 0) {
            delta = itemHeight - mOffset;
        } else if (mOffset < -itemHeight / 2 && mCurrentItem < mAdapter.getItemsCount() - 1) {
            delta = -itemHeight - mOffset;
        } else {
            delta = -mOffset;
        }
        // Already at rest, so the end of scrolling is reported without animating.
        if (delta == 0) {
            finishScrolling();
            return;
        }
        startScrolling();
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postOnAnimation(mAnimation);
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private View getItemView(int index) {
        if (index < 0 || index >= mAdapter.getItemsCount()) {
            return null;
        }
        View view = mItemViews.get(index);
        // Items are drawn straight onto this view's canvas, so each new view is measured and laid
        // out here, once, at the full width and one row's height.
        if (view == null) {
            view = mAdapter.getItem(index, null, mItemParent);
            int itemHeight = getItemHeight();
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            mItemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        if (mAdapter == null || itemHeight == 0) {
            return;
        }
        // top is the middle row's top edge, and row i is drawn i rows away, shifted by mOffset.
        // Three rows on either side cover the rows a drag pulls partly into view. For example, in
        // a 400px view with offset 30, row -1 starts at 160 - 80 + 30 = 110.
        float top = getHeight() / 2f - itemHeight / 2f;
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int i = -range; i <= range; i++) {
            View item = getItemView(mCurrentItem + i);
            if (item != null) {
                canvas.save();
                canvas.translate(0, top + i * itemHeight + mOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        if (mForeground != null) {
            // The foreground covers only the middle row.
            mForeground.setBounds(0, (int) top, getWidth(), (int) top + itemHeight);
            mForeground.draw(canvas);
        }
    }
}
