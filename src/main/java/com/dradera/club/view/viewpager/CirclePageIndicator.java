/*
 * Draws one dot for each page of the attached ViewPager's adapter, in a centred row. The current
 * page's dot uses the fill paint and the others use the stroke paint. The view registers itself as
 * the pager's page-change listener and updates mCurrentPage when a page is selected. It forwards
 * each pager callback to the listener set through setOnPageChangeListener, if there is one. The
 * page count is read again at every draw, so notifyDataSetChanged only has to redraw.
 */
package com.dradera.club.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It listens to the pager's page
 * changes and passes them on to its own listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3dp converted to pixels, for example 6px at density 2.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mFillPaint.setColor(0xFF888888);
        mStrokePaint.setColor(0xFFCCCCCC);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so its page changes stop reaching this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setViewPager first takes the pager's own item, then initialPosition overrides it.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot diameter plus the vertical padding and one extra pixel, so
        // radius 6 with no padding gives 13. The width is whatever the parent offers.
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or no adapter the count is 0 and nothing is drawn.
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float gap = mRadius * 3;
        // Centres count dots spaced three radii apart. With radius 6 the gap is 18, so 3 dots in a
        // 200px view start at (200 - 36) / 2 = 82.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        // This is the vertical middle of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }
}
