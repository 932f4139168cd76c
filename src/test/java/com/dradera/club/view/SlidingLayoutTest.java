package com.dradera.club.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A slow drag from the left released past a third of the width ends the activity; a shorter one
 * springs back and the activity stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingLayoutTest {

    private Activity mActivity;
    private SlidingLayout mLayout;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new SlidingLayout(mActivity);
        mLayout.bindActivity(mActivity);
        mActivity.setContentView(new View(mActivity));
        ShadowLooper.idleMainLooper();
    }

    private void drag(float toX) {
        long t = SystemClock.uptimeMillis();
        mLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 10; i++) {
            mLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
                    10 + (toX - 10) * i / 10, 200, 0));
        }
        mLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, toX, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void dragPastAThirdFinishesTheActivity() {
        drag(mLayout.getWidth() * 0.25f);
        assertFalse(mActivity.isFinishing());
        assertEquals(0, mLayout.getScrollX());

        drag(mLayout.getWidth() * 0.6f);
        assertTrue(mActivity.isFinishing());
    }
}
