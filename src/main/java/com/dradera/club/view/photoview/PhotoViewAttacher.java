/*
 * Drives an ImageView's image matrix from touch input by combining two matrices. A base matrix
 * fits the drawable into the padded view, and a supplementary matrix gathers every pinch, drag,
 * fling and animated zoom step. onTouch feeds each event to a pinch-and-drag detector and to the
 * platform tap detector, whose callbacks change the supplementary matrix. Every change then passes
 * through applyMatrix, which re-centres or clamps the photo and writes base followed by
 * supplementary to the view. Zoom and fling animations are Runnables re-posted on each animation
 * frame, and a new touch-down cancels a running fling.
 */
package com.dradera.club.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.dradera.club.view.photoview.gestures.GestureDetector;
import com.dradera.club.view.photoview.gestures.OnGestureListener;

/**
 * Zoom and pan for an ImageView through its image matrix: the drawable is first fitted to the
 * view, then pinching scales it (1x to 3x), a double tap steps it to 1.75x, 3x and back, a drag or
 * fling pans it while it is larger than the view. At an edge the drag is left to the parent (e.g.
 * a ViewPager). Single taps on the photo and long presses go to the listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Called only for single taps confirmed by the tap detector that land inside the photo's
     * displayed rectangle.
     */
    public interface OnPhotoTapListener {
        /** x and y are the tap's position within the photo, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted base size, so 1.0 means the drawable exactly fits the
     * view.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    private final ImageView mImageView;
    /**
     * mBaseMatrix holds only the fit from update(), mSuppMatrix holds only the user's zoom and
     * pan, and mDrawMatrix is their product, rebuilt before every use.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer for Matrix.getValues, reused so that getScale allocates nothing per event.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;
    /**
     * The running fling, if any, so that the next ACTION_DOWN can stop it.
     */
    private FlingRunnable mFling;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Installs itself as the view's touch listener, so every touch on the image goes through
        // onTouch.
        imageView.setOnTouchListener(this);
        mScaleDragDetector = new ScaleDragDetector(imageView);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            // The position is a fraction of the displayed photo. For example, a
                            // tap at x 300 on a photo spanning 100 to 500 gives (300 - 100) / 400
                            // = 0.5.
                            mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                    (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // The steps are 1.0 to 1.75, 2.0 to 3.0, and 3.0 to 1.0. A scale of
                        // exactly 1.75 goes to 3.0, because the comparison is strict.
                        float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                        // Posted rather than run here, so the zoom animates from the next frame,
                        // centred on the tap.
                        mImageView.post(new ZoomRunnable(scale, target, e.getX(), e.getY()));
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(mImageView);
                        }
                    }
                });
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Fits a new drawable or view size again, dropping any zoom. */
    void update() {
        Drawable d = mImageView.getDrawable();
        // Content size inside the padding. The base fit and applyMatrix's centring both use it.
        int width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, or before layout gives a size, the base stays the identity and the
        // drawable is drawn at its own size.
        if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio. For example, a 400x200 drawable in a 1000x1000 view
            // is scaled by 2.5 to 1000x500 and moved down by 250.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        // Dropping the supplementary matrix returns the photo to scale 1.0 whenever the drawable
        // or the frame changes.
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * Reads only the supplementary matrix, so the result is the user's zoom on top of the fit. The
     * square root of scaleX² + skewY² is the length of the transformed x axis, which equals scaleX
     * when there is no rotation.
     */
    float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /**
     * Returns the shared mDisplayRect, which the next call overwrites, so callers read it before
     * calling again.
     */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Keeps the photo centred while smaller than the view and its edges outside it while larger. */
    private void applyMatrix() {
        // For example, with a 1000 px content height and a 500 px tall photo at top 100, dy = 250
        // - 100 = 150 centres it. A 1500 px tall photo at top 50 gets dy = -50, which puts its top
        // edge back on the view's top.
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            int height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx, dy;
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else {
                dy = rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
            }
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else {
                dx = rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
            }
            // The correction goes into the supplementary matrix itself, so later drags and scales
            // start from the clamped position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false lets an image without a drawable pass touches on as an ordinary view
        // would.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // Every gesture starts with the parent, such as a ViewPager, barred from
                // intercepting. onDrag lifts the bar once the photo's edge is reached.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (mFling != null) {
                // A new touch stops an ongoing fling, so the finger takes over from where the
                // photo is now.
                mFling.cancel();
                mFling = null;
            }
        }
        // Both detectors see every event, so one gesture can be a drag for one and a tap or long
        // press for the other.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        // A pinch may shrink the photo to 0.5x. On release it animates back to 1.0 around the
        // photo's centre.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            mImageView.post(new ZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
        }
        // All touches are consumed, which is why long presses are detected here instead of by the
        // view.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the focus point already moves the photo, so the centroid movement is not
        // applied a second time.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // Once the photo's edge is reached in the drag's direction, the parent may take the touch.
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        // Only mostly horizontal drags qualify, with a 1 px allowance for float rounding. Because
        // applyMatrix clamps first, a photo that fits the width is centred with left >= 0, so any
        // horizontal drag on an unzoomed photo hands the gesture to the parent.
        if (parent != null && rect != null && Math.abs(dx) >= Math.abs(dy)
                && ((dx > 0 && rect.left >= -1) || (dx < 0 && rect.right <= mImageView.getWidth() + 1))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The velocities arrive negated, to match the scroller's coordinates, where a larger
        // position means the photo moved further left or up.
        mFling = new FlingRunnable();
        mFling.fling((int) velocityX, (int) velocityY);
        mImageView.post(mFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is allowed only below 3.0 and shrinking only above 0.5. A single step can still
        // overshoot; for example, 2.9 × 1.1 = 3.19.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    private class ZoomRunnable implements Runnable {

        private final float mFrom, mTo, mFocusX, mFocusY;
        /**
         * The animation clock starts when the runnable is created, not when it first runs.
         */
        private final long mStart = AnimationUtils.currentAnimationTimeMillis();
        private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

        ZoomRunnable(float from, float to, float focusX, float focusY) {
            mFrom = from;
            mTo = to;
            mFocusX = focusX;
            mFocusY = focusY;
        }

        @Override
        public void run() {
            // Progress is clamped to 0..1. For example, 100 ms into the 200 ms zoom gives t = 0.5.
            float t = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - mStart) / (float) ZOOM_DURATION);
            float scale = mFrom + (mTo - mFrom) * mInterpolator.getInterpolation(t);
            // postScale multiplies onto the current scale, so the target is turned into a ratio.
            // For example, a target of 1.375 over a current 1.2 gives 1.146.
            float factor = scale / getScale();
            mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
            applyMatrix();
            if (t < 1f) {
                // Runs again on the next animation frame until t reaches 1, so the last frame
                // lands exactly on the target.
                mImageView.postOnAnimation(this);
            }
        }
    }

    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX, mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int width = mImageView.getWidth(), height = mImageView.getHeight();
            // Scroll position is how far the photo's left and top edges lie before the view's. For
            // example, left -200 gives x 200.
            mCurrentX = Math.round(-rect.left);
            mCurrentY = Math.round(-rect.top);
            // The range is the photo's overflow beyond the view, or 0 when it fits, so a fit axis
            // cannot move.
            int maxX = Math.max(0, Math.round(rect.width() - width));
            int maxY = Math.max(0, Math.round(rect.height() - height));
            mScroller.fling(mCurrentX, mCurrentY, velocityX, velocityY, 0, maxX, 0, maxY);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Stops the frame loop once the scroller ends or cancel() has forced it to finish.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX(), y = mScroller.getCurrY();
            // The photo moves opposite to the scroller's position change. A scroll x rising from
            // 200 to 230 moves the photo 30 px left.
            mSuppMatrix.postTranslate(mCurrentX - x, mCurrentY - y);
            applyMatrix();
            mCurrentX = x;
            mCurrentY = y;
            mImageView.postOnAnimation(this);
        }
    }

    /** Reports pinches as scale steps and one-finger moves as drags or, at release, flings. */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mScaleDetector;
        /**
         * The touch slop is the distance a finger must travel before a move counts as a drag. The
         * minimum velocity is the speed a release needs to count as a fling. Both are device
         * values from ViewConfiguration.
         */
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private android.view.VelocityTracker mVelocityTracker;
        private float mLastX, mLastY;
        private boolean mDragging;

        ScaleDragDetector(View view) {
            android.view.ViewConfiguration config = android.view.ViewConfiguration.get(view.getContext());
            mTouchSlop = config.getScaledTouchSlop();
            mMinimumVelocity = config.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // A bad factor is dropped and the event reported as not handled, so it
                            // never reaches the matrix.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            // With several fingers the drag follows their average position.
            float x = 0, y = 0;
            int pointers = ev.getPointerCount();
            boolean pointerUp = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
            int counted = 0;
            for (int i = 0; i < pointers; i++) {
                // The pointer being lifted is left out, so the average already reflects the
                // fingers that stay down.
                if (pointerUp && i == ev.getActionIndex()) {
                    continue;
                }
                x += ev.getX(i);
                y += ev.getY(i);
                counted++;
            }
            x /= counted;
            y /= counted;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = android.view.VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastX = x;
                    mLastY = y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The average position jumps when a finger is added or removed, so the
                    // reference point is reset instead of reporting that jump as a drag.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX, dy = y - mLastY;
                    if (!mDragging) {
                        // Distance is measured from the last reference point, which stays at the
                        // down position until dragging starts. For example, with a slop of 16, a
                        // move of (10, 12) is 15.6 and not yet a drag, while (12, 12) is 17.0 and
                        // starts one.
                        mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        mListener.onDrag(dx, dy);
                        mLastX = x;
                        mLastY = y;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging && mVelocityTracker != null && !isScaling()) {
                        mVelocityTracker.addMovement(ev);
                        // 1000 gives the velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            // Velocities are negated so that they run in the same direction as
                            // FlingRunnable's scroll positions.
                            mListener.onFling(mLastX, mLastY, -vx, -vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Reached on both release and cancel, so the tracker is always recycled at the
                    // end of a gesture.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
