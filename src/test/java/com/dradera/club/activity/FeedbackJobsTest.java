package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the settings screen, stored as a thread of the feedback forum. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Taps the visible text: the nearest clickable view holding it, or its row in a list. */
    private Activity tap(String text) {
        View v = find(host.top().getWindow().getDecorView(), text);
        assertTrue(text + " not in " + host.texts(), v != null);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        }
        return host.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void feedbackIsStoredInTheFeedbackForum() throws Exception {
        host.launchAs("fay", "13900001106", "secret1").findViewById(R.id.mine_tv).performClick();
        host.settle();
        tap("设置");
        Activity feedback = tap("意见反馈");
        assertTrue(feedback instanceof FeedbackSwipeActivity);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The night mode is too dark");
        ((EditText) feedback.findViewById(R.id.feedback_touch)).setText("fay@example.org");
        feedback.findViewById(R.id.feedBack_btn).performClick();
        assertTrue(host.settle() instanceof SettingAcitivity);
        JSONObject row = new AppHost.Client().call("ac=forumdisplay&fid=321&typeid=2549")
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals("The night", row.getString("title"));
        try (InputStream in = new URL(AppHost.server().base() + "ac=viewthread&tid=" + row.getString("tid")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("联系方式:fay@example.org<br>The night mode is too dark"));
        }
    }
}
