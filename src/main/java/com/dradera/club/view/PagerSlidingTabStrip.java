/*
 * A horizontally scrolling strip that fills a LinearLayout with text tabs and draws a bar under
 * the selected one. notifyDataSetChanged rebuilds the tabs and calls setSelect(0). setSelect
 * records the index, recolors the tabs, scrolls the chosen tab toward the centre and invalidates,
 * so onDraw repaints the bar beneath mSelected. A tap goes through setSelect and then posts both
 * events on the default EventBus, while a direct setSelect call only updates the display.
 */
package com.dradera.club.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.event.ForumKind;
import com.dradera.club.event.HotForumKind;

import de.greenrobot.event.EventBus;

/**
 * A scrollable row of category titles with an underline under the selected one. Tapping a title
 * selects it and posts HotForumKind (and ForumKind) with its index; setSelect posts nothing.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFF3D8BE0;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private int mSelected;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // Filling the viewport stretches the tab row to the strip's width when the tabs are
        // narrower, so their weights spread the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default; this lets the indicator be drawn.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void notifyDataSetChanged(String[] titles) {
        mTabs.removeAllViews();
        // 12dp of side padding in pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * mDensity);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                    EventBus.getDefault().post(new HotForumKind(index, getContext().getClass()));
                    EventBus.getDefault().post(new ForumKind(index));
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        setSelect(0);
    }

    public void setSelect(int index) {
        mSelected = index;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View tab = mTabs.getChildAt(index);
        if (tab != null) {
            // Posted so that the scroll uses the tab's position after layout; right after
            // notifyDataSetChanged the new tabs have not been measured yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: a tab at left 400 with width 100 in a strip 300 wide
                    // scrolls to 400 - 100 = 300, and smoothScrollTo keeps the target within the
                    // scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An out-of-range mSelected gives a null child, so no bar is drawn.
        View tab = mTabs.getChildAt(mSelected);
        if (tab != null) {
            // A 2dp bar along the bottom edge, spanning the selected tab from its left to its
            // right.
            float height = 2 * mDensity;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
