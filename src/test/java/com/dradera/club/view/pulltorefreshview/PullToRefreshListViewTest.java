package com.dradera.club.view.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A pull that goes past the loading row refreshes once, in the direction pulled; a short pull or
 * a pull in a direction the mode does not allow refreshes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView mView;
    private final int[] mDown = new int[1];
    private final int[] mUp = new int[1];

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new PullToRefreshListView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(mView, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root, new ViewGroup.LayoutParams(480, 800));
        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mDown[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mUp[0]++;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 240, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pullDownPastTheRowRefreshesOnce() {
        drag(100, 140);
        assertEquals(0, mDown[0]);
        assertFalse(mView.isRefreshing());

        drag(100, 600);
        assertEquals(1, mDown[0]);
        assertEquals(0, mUp[0]);
        assertTrue(mView.isRefreshing());

        mView.onRefreshComplete();
        assertFalse(mView.isRefreshing());
    }

    @Test
    public void pullUpRefreshesFromTheEndOnlyWhereTheModeAllowsIt() {
        mView.getRefreshableView().setAdapter(new ArrayAdapter<String>(mView.getContext(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        ShadowLooper.idleMainLooper();

        drag(700, 200);
        assertEquals(1, mUp[0]);
        mView.onRefreshComplete();

        mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(700, 200);
        assertEquals(1, mUp[0]);
        assertEquals(0, mDown[0]);
    }

    @Test
    public void refreshFromCodeFollowsTheNextMode() {
        mView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mView.setRefreshing();
        mView.onRefreshComplete();
        mView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mView.setRefreshing();
        assertEquals(1, mUp[0]);
        assertEquals(1, mDown[0]);
    }
}
