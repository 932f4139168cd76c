/*
 * Implements swipe-back by re-parenting: bindActivity moves the decor's first child into this
 * layout and adds this layout to the decor, so scrolling this view moves the whole page.
 * onInterceptTouchEvent watches for a qualifying rightward drag and takes over the gesture.
 * onTouchEvent follows the finger with scrollTo, and on release slideTo either animates the page
 * off-screen and finishes or springs it back. mFinishing blocks new drags once an outgoing slide
 * has begun.
 */
package com.dradera.club.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradera.club.activity.BaseSwipeActivity;

/**
 * Swipe-back: put between the window's decor and its content by bindActivity, it lets a rightward
 * drag that starts in the left part of the screen move the whole page. Released past a third of
 * the width, or flung, the page slides out and the activity ends (through BaseSwipeActivity's
 * finish hook when one is set); otherwise it springs back.
 */
public class SlidingLayout extends FrameLayout {

    private static final int DURATION = 250;

    private Activity mActivity;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private boolean mDragging;
    private boolean mFinishing;

    public SlidingLayout(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // Eight times the platform's minimum fling speed, so only a quick flick counts as a fling.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void bindActivity(Activity activity) {
        mActivity = activity;
        // Whatever is the decor's first child at call time moves under this layout, and this
        // layout is then added as the decor's last child.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        decor.addView(this);
    }

    /**
     * Whether a drag starting at (x, y) may move the page: it must start in the left quarter and
     * not on something that scrolls left itself.
     */
    protected boolean canSwipeFrom(float x, float y) {
        // For example, in a view 1080 px wide, only drags that start left of 270 px qualify.
        return x < getWidth() / 4f && !canScrollLeft(this, (int) x, (int) y);
    }

    private static boolean canScrollLeft(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Checks children topmost first; a child counts only if it is visible and contains the
            // point, with the point translated into the child's coordinates.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + v.getScrollX() - child.getLeft();
                int cy = y + v.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cx < child.getWidth() && cy >= 0
                        && cy < child.getHeight() && canScrollLeft(child, cx, cy)) {
                    return true;
                }
            }
        }
        // Each view on the path under the finger is tested, so any scrollable ancestor or
        // descendant that is not at its leftmost position blocks the swipe.
        return v.canScrollHorizontally(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A drag qualifies when it moves right past the touch slop, is more than twice as
                // horizontal as vertical, and began in the swipe zone; with a slop under 40, dx 40
                // and dy 15 qualifies, but dx 40 and dy 25 does not.
                if (!mFinishing && dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY)
                        && canSwipeFrom(mDownX, mDownY)) {
                    mDragging = true;
                    // Rebasing mDownX at capture makes the page start moving from zero instead of
                    // jumping by the slop distance.
                    mDownX = ev.getX();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of this gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Consuming DOWN keeps the gesture coming here when no child has taken it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Repeats the capture test for gestures that reach this view directly, when no
                // child consumed the down event.
                if (!mDragging && !mFinishing && dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY)
                        && canSwipeFrom(mDownX, mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A negative scroll shifts the content right; leftward motion is clamped to
                    // zero, so the page never moves past its resting place.
                    scrollTo(-(int) Math.max(0, dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // CANCEL always springs back. UP slides out past a third of the width or above
                    // the fling speed; for a width of 900, that needs more than 300 px.
                    boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (-getScrollX() > getWidth() / 3 || mVelocityTracker.getXVelocity() > mMinFlingVelocity);
                    slideTo(out ? -getWidth() : 0, out);
                }
                mDragging = false;
                // The tracker is released after each gesture and obtained again on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void slideTo(int x, final boolean finish) {
        // Set before the animation starts so that no new drag can begin during an outgoing slide.
        mFinishing = finish;
        // Animates from the current scroll, so a spring-back from -200 runs from -200 to 0 over
        // DURATION ms.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        if (finish) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishActivity();
                }
            });
        }
        animator.start();
    }

    private void finishActivity() {
        // A BaseSwipeActivity with its finish hook set handles the ending itself; otherwise the
        // activity finishes with no exit animation, since the page is already off-screen.
        if (mActivity instanceof BaseSwipeActivity && ((BaseSwipeActivity) mActivity).finish != null) {
            ((BaseSwipeActivity) mActivity).finish.onScrollFinish();
        } else {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
