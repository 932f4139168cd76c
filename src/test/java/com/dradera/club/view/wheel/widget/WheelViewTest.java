package com.dradera.club.view.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradera.club.view.wheel.widget.adapters.WheelViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Dragging the wheel makes the item that reaches the middle the current one, reports each change,
 * and ends with one finished-scrolling call; a tap reports the item under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private WheelView mWheel;
    private final List<String> mEvents = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mWheel = new WheelView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // Five visible items of 100 px each.
        root.addView(mWheel, new FrameLayout.LayoutParams(300, 500));
        activity.setContentView(root, new ViewGroup.LayoutParams(300, 500));
        mWheel.setViewAdapter(new WheelViewAdapter() {
            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                TextView text = new TextView(parent.getContext());
                text.setText("item " + index);
                return text;
            }

            @Override
            public int getItemsCount() {
                return 10;
            }
        });
        mWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mEvents.add("changed " + oldValue + ">" + newValue);
            }
        });
        mWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mEvents.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mEvents.add("finished at " + wheel.getCurrentItem());
            }
        });
        mWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                mEvents.add("clicked " + itemIndex);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void slowDragUpPastTwoItemsSettlesOnTheItemInTheMiddle() {
        long down = SystemClock.uptimeMillis();
        mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 400, 0));
        for (int i = 1; i <= 10; i++) {
            mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 150, 400 - 24 * i, 0));
        }
        // Held still before release, so no fling.
        mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 150, 160, 0));
        mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 150, 160, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, mWheel.getCurrentItem());
        assertEquals("[started, changed 0>1, changed 1>2, finished at 2]", mEvents.toString());
    }

    @Test
    public void tapReportsTheItemUnderIt() {
        long down = SystemClock.uptimeMillis();
        // 100 px below the middle: the next item.
        mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 350, 0));
        mWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 150, 350, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("[clicked 1]", mEvents.toString());
        assertEquals(0, mWheel.getCurrentItem());
    }
}
