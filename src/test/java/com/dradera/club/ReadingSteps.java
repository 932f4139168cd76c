package com.dradera.club;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradera.club.entity.ForumItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

/** What a user's finger and a WebView do on the reading screens, for the reading job tests. */
public final class ReadingSteps {

    private ReadingSteps() {
    }

    /**
     * Taps a view and settles. An intent naming no screen (the app's event-only links start one)
     * is refused as Android would; AppHost would otherwise resolve it to the launcher.
     */
    public static Activity tap(AppHost host, View v) {
        v.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() == null && next.getAction() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return host.settle();
    }

    /** The thread titles a list's adapter holds, in order. */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ForumItem) {
                out.add(((ForumItem) o).getTitle());
            }
        }
        return out;
    }

    /** Only the titles that start with prefix, in list order. */
    public static List<String> mine(ListView list, String prefix) {
        List<String> out = new ArrayList<>();
        for (String t : titles(list)) {
            if (t.startsWith(prefix)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Scrolls to the last row and lets the scroll come to rest there. */
    public static void scrollToEnd(AppHost host, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle();
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getAdapter().getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }

    /** A finger pulling the view down from its top edge and letting go. */
    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 440; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 440, 0));
    }

    /** Draws frames for half a second, so animations driven by drawing (a drawer sliding) finish. */
    public static void frames(AppHost host, Activity a) {
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.getWindow().getDecorView().draw(new Canvas(bm));
        }
        host.settle();
    }

    /** Loads a page as the app's WebView would: with the cookie the app gave it for that address. */
    public static String load(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        return buf.toString("UTF-8");
    }

    /** The targets of a page's links, as the WebView hands them to its client. */
    public static List<String> links(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            out.add(m.group(1).replace("&amp;", "&"));
        }
        return out;
    }

    /** The first link that contains part. */
    public static String link(String html, String part) {
        for (String l : links(html)) {
            if (l.contains(part)) {
                return l;
            }
        }
        throw new AssertionError("no link with " + part + " in " + html);
    }
}
