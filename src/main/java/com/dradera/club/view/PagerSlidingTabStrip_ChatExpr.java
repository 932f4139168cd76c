/*
 * A scrolling tab strip bound to a ViewPager. setViewPager moves its page listener onto the new
 * pager and builds one tab per adapter page: an ImageView when the adapter implements
 * IconTabProvider, otherwise a TextView with the page title. As the pager scrolls, mPageListener
 * stores the current position and fraction, scrolls the strip to keep the moving tab centred and
 * invalidates. onDraw then paints a translucent block that slides between the current tab and the
 * next. Tapping a tab asks the pager to show that page, which in turn drives the listener.
 * setShouldExpand only affects tabs built by a later setViewPager.
 */
package com.dradera.club.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager (an icon when the adapter is an IconTabProvider, else the page
 * title), with an indicator that follows the paging. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip_ChatExpr extends HorizontalScrollView {

    /**
     * Adapters implementing this supply a drawable resource per page in place of a title.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private ViewPager mPager;
    private boolean mShouldExpand;
    private int mPosition;
    private float mOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mOffset = positionOffset;
            View tab = mTabs.getChildAt(position);
            if (tab != null) {
                // The target follows the swipe: a tab at left 200 with width 80, offset 0.5 and
                // strip width 400 gives 200 + 40 - 160 = 80.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }
    };

    public PagerSlidingTabStrip_ChatExpr(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(0x22000000);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so that it no longer drives this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * mDensity);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Expanded tabs share the width equally by weight; otherwise each tab is as wide as
            // its content plus padding.
            mTabs.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator at the pager's current page with no offset, before any scroll
        // callback arrives.
        mPosition = pager.getCurrentItem();
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabs.getChildAt(mPosition + 1);
        // Moves both edges toward the next tab: at offset 0.25, a tab spanning 0–100 and a next
        // tab spanning 100–160 give 25–115.
        if (next != null && mOffset > 0) {
            left += mOffset * (next.getLeft() - left);
            right += mOffset * (next.getRight() - right);
        }
        // The block covers the full strip height; the tabs are drawn after onDraw, so it sits
        // behind their content.
        canvas.drawRect(left, 0, right, getHeight(), mIndicatorPaint);
    }
}
