/*
 * Moves the wrapped view, a header row and a footer row together by one translation offset along
 * the scroll axis, driven either by touch or by a ValueAnimator. onInterceptTouchEvent watches
 * moves until startDragIfPulled sees a pull past the touch slop towards a side the subclass
 * reports ready, then takes the gesture. onTouchEvent turns finger travel into that offset through
 * pullEvent. setState is the single place where a state change updates the row's label, animates
 * the offset and calls the listener. Subclasses supply the view, its axis and the two readiness
 * checks.
 */
package com.dradera.club.view.pulltorefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.club.R;

/**
 * Wraps a scrolling view T. When T is at its start (or end) a further pull drags it along and
 * shows a loading row; released past that row's size, the matching OnRefreshListener2 callback
 * runs and the row stays until onRefreshComplete. setRefreshing starts the same refresh from code,
 * in the current direction (see setNextMode).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** How the loading row shows progress: a spinning indicator. */
    public enum AnimationStyle {
        ROTATE
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * A pull from the start calls onPullDownToRefresh, and a pull from the end calls
     * onPullUpToRefresh, whatever the orientation.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * A drag moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Release moves to REFRESHING or
     * back to RESET, and REFRESHING ends only through onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Halves finger travel, so a 300 px pull moves the view 150 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int LOADING_SIZE_DP = 60;
    private static final int DURATION = 200;

    private T mRefreshableView;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private Mode mMode = Mode.BOTH;
    /**
     * The direction of the current or next refresh. It chooses the header or the footer, the sign
     * of the offset and which callback runs.
     */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mListener;
    private int mTouchSlop;
    private int mLoadingSize;
    private float mInitialMotion, mLastMotion, mLastOpposite;
    private boolean mBeingDragged;
    /**
     * The current translation: positive when the view is pulled from the start, negative when
     * pulled from the end.
     */
    private int mOffset;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * This runs inside the constructor, so the subclass's getPullToRefreshScrollDirection and
     * createRefreshableView are called before the subclass's own field initializers run.
     */
    private void init(Context context, AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) (LOADING_SIZE_DP * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            // The attribute is an ordinal into Mode: 0 for start, 1 for end and 2 for both.
            mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
            a.recycle();
        }
        setMode(mMode);
        boolean vertical = isVertical();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        // Each row is mLoadingSize thick, pinned to the start or end edge, with the refreshable
        // view under them.
        addView(mHeader, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize, Gravity.TOP)
                : new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mFooter, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize, Gravity.BOTTOM)
                : new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // At offset 0 the header sits one row-size before the start edge and the footer one
        // row-size past the end, both out of view until pulled in.
        applyOffset(0);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** The directions a pull may refresh from; a refresh from code then goes to the start (or the end for PULL_FROM_END). */
    public final void setMode(Mode mode) {
        mMode = mode;
        // BOTH resolves to the start here, so setRefreshing straight after setMode(BOTH) shows the
        // header.
        mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    /** The direction of the next refresh started from code, whatever the last pull was. */
    public final void setNextMode(Mode mode) {
        mCurrentMode = mode;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * A refresh from code uses mCurrentMode as left by the last pull or by setNextMode.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private float main(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private float opposite(MotionEvent event) {
        return isVertical() ? event.getX() : event.getY();
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            default:
                return isReadyForPullStart() || isReadyForPullEnd();
        }
    }

    private void track(MotionEvent event) {
        mInitialMotion = mLastMotion = main(event);
        mLastOpposite = opposite(event);
    }

    /** Starts a drag once the touch has moved past the slop towards a side that is ready. */
    private void startDragIfPulled(MotionEvent event) {
        // While the wrapped view is not at an edge the reference point keeps following the finger,
        // so a pull counts only from where the edge was reached.
        if (!isReadyForPull()) {
            track(event);
            return;
        }
        float diff = main(event) - mLastMotion;
        // The pull must pass the slop and be longer along the scroll axis than across it, so
        // sideways swipes stay with the child.
        if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(opposite(event) - mLastOpposite)) {
            return;
        }
        // A positive diff means the finger moved down or right, which pulls from the start. BOTH
        // accepts either direction if that side is ready.
        if (mMode != Mode.PULL_FROM_END && diff > 0 && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (mMode != Mode.PULL_FROM_START && diff < 0 && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        // mInitialMotion is left at the last tracked point, so the offset also includes the slop
        // already travelled.
        mLastMotion = main(event);
        mBeingDragged = true;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                track(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    return true;
                }
                if (!mBeingDragged) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing every event is swallowed, so the offset stays at the row's size until
        // onRefreshComplete.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                track(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mBeingDragged) {
                    mLastMotion = main(event);
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Releasing past the row's size starts a refresh only if a listener is set.
                    // Anything else animates back to 0 through RESET.
                    setState(mState == State.RELEASE_TO_REFRESH && mListener != null ? State.REFRESHING : State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullEvent() {
        // For example, with a 120 px row (60 dp at density 2) and a 1000 px tall layout, a 300 px
        // pull gives delta 150 and max = max(240, 500) = 500. The offset 150 exceeds 120, so the
        // state becomes RELEASE_TO_REFRESH.
        float delta = (mLastMotion - mInitialMotion) / FRICTION;
        int max = Math.max(2 * mLoadingSize, (isVertical() ? getHeight() : getWidth()) / 2);
        // The offset is clamped to the side being pulled, so reversing past the start point gives
        // 0 rather than a pull from the other side.
        int offset = mCurrentMode == Mode.PULL_FROM_START
                ? Math.min(Math.round(Math.max(delta, 0)), max)
                : Math.max(Math.round(Math.min(delta, 0)), -max);
        applyOffset(offset);
        // At offset 0 the state is left alone, so dragging back to the start keeps the last label.
        if (offset != 0) {
            setState(Math.abs(offset) > mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    private void setState(State state) {
        // Repeated states are ignored, so a second setRefreshing or a move within the same band
        // does not relabel the row or call the listener again.
        if (mState == state) {
            return;
        }
        mState = state;
        // The row is chosen by mCurrentMode, which must therefore be set before the state changes.
        LoadingLayout loading = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
        switch (state) {
            case PULL_TO_REFRESH:
                loading.show(loading.mPullLabel, false);
                break;
            case RELEASE_TO_REFRESH:
                loading.show(loading.mReleaseLabel, false);
                break;
            case REFRESHING:
                loading.show(loading.mRefreshingLabel, true);
                // Holds the view exactly one row-size away from the edge, so the whole loading row
                // stays visible during the refresh.
                animateTo(mCurrentMode == Mode.PULL_FROM_START ? mLoadingSize : -mLoadingSize);
                if (mListener != null) {
                    if (mCurrentMode == Mode.PULL_FROM_START) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                // RESET also ends any drag, then animates both rows back out of view.
                mBeingDragged = false;
                animateTo(0);
                break;
        }
    }

    private void animateTo(int offset) {
        // Cancelling first keeps two animations from writing the offset at the same time. The new
        // one starts from wherever mOffset is now.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Moves the view by offset (positive: pulled from the start) with the loading rows beside it. */
    private void applyOffset(int offset) {
        mOffset = offset;
        translate(mRefreshableView, offset);
        // The header stays one row-size before the view's start edge and the footer one row-size
        // past its end, so a pull of exactly mLoadingSize shows the whole row.
        translate(mHeader, offset - mLoadingSize);
        translate(mFooter, offset + mLoadingSize);
    }

    private void translate(View view, int offset) {
        if (isVertical()) {
            view.setTranslationY(offset);
        } else {
            view.setTranslationX(offset);
        }
    }

    /**
     * One loading row, with the three labels for its pull, release and refreshing states.
     */
    private static class LoadingLayout extends LinearLayout {

        final String mPullLabel, mReleaseLabel, mRefreshingLabel;
        private final ProgressBar mProgress;
        private final TextView mText;

        LoadingLayout(Context context, String pull, String release, String refreshing) {
            super(context);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            addView(mProgress);
            mText = new TextView(context);
            mText.setTextColor(0xFF888888);
            mText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            mText.setText(pull);
            addView(mText);
        }

        /**
         * The spinner shows only while refreshing, and the row otherwise shows the label alone.
         */
        void show(String label, boolean refreshing) {
            mText.setText(label);
            mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }
}
