package zyj.xmc.com.foundation.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Tells once when a list starts moving up (the finger swipes up) and once when it starts moving
 * down, after it has moved some pixels that way.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 20;

    private int mDistance;
    private boolean mUp;

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ((dy > 0) != (mDistance > 0)) {
            mDistance = 0;
        }
        mDistance += dy;
        if (!mUp && mDistance > THRESHOLD) {
            mUp = true;
            onScrollUp();
        } else if (mUp && mDistance < -THRESHOLD) {
            mUp = false;
            onScrollDown();
        }
    }
}
