/*
 * Logs a user in through AppHost, sends feedback from the settings screen and then checks through
 * the server API that it became a forum thread. The thread's title and page are read back both by
 * a JSON listing and by the plain HTML view.
 */
package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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

    @Test
    public void feedbackIsStoredInTheFeedbackForum() throws Exception {
        // The launch logs in, and the "mine" tab is clicked directly on the view, so settle has to
        // be called by hand.
        host.launchAs("fay", "13900001106", "secret1").findViewById(R.id.mine_tv).performClick();
        host.settle();
        host.tap("设置");
        Activity feedback = host.tap("意见反馈");
        assertTrue(feedback instanceof FeedbackSwipeActivity);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The night mode is too dark");
        ((EditText) feedback.findViewById(R.id.feedback_touch)).setText("fay@example.org");
        feedback.findViewById(R.id.feedBack_btn).performClick();
        // Sending the feedback returns to the settings screen.
        assertTrue(host.settle() instanceof SettingAcitivity);
        // Row 0 of the forum listing is taken as the thread just posted.
        JSONObject row = new AppHost.Client().call("ac=forumdisplay&fid=321&typeid=2549")
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        // The thread title is the start of the text: "The night".
        assertEquals("The night", row.getString("title"));
        try (InputStream in = new URL(AppHost.server().base() + "ac=viewthread&tid=" + row.getString("tid")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page body puts the contact line first, then a line break and the feedback text.
            assertTrue(html, html.contains("联系方式:fay@example.org<br>The night mode is too dark"));
        }
    }
}
