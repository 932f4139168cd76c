package com.dradera.club.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the client id bound to the logged-in account, payloads shown and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        host.close();
    }

    private static String payload(String title, String url, String id) {
        return "{\"title\":\"" + title + "\",\"alert\":\"Open it\",\"url\":\"" + url + "\",\"messageid\":\"" + id
                + "\",\"ishot\":\"0\",\"force\":\"0\"}";
    }

    /** The single notification shown: its title, after tapping it the screen it opens. */
    private Activity openNotification(String title) {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        TextView t = shown.get(0).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_custom_title);
        assertEquals(title, t.getText().toString());
        return host.open(shadowOf(shown.get(0).contentIntent).getSavedIntent());
    }

    @Test
    public void theClientIdIsBoundToTheAccountLoggedIn() throws Exception {
        host.launchAs("piet_lv", "13900001530", "secret1");
        app.sendBroadcast(new Intent(app, SinglePushReceiver.class).putExtra("action", 10002).putExtra("clientid", "cid-piet"));
        host.settle();
        assertEquals("cid-piet", AppHost.server().pushToken("piet_lv"));
    }

    @Test
    public void aPayloadShowsTheNotificationAndOpeningItFollowsItsUrl() throws Exception {
        host.launchAs("pola_lv", "13900001531", "secret1");
        app.sendBroadcast(new Intent(app, SinglePushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload("New in methods", "zyj://forumdisplay/view?fid=12", "m-1").getBytes(StandardCharsets.UTF_8)));
        host.settle();
        Activity forum = openNotification("New in methods");
        assertTrue(forum instanceof ForumsListSwipeActivity);
        assertEquals("12", forum.getIntent().getStringExtra("fid"));
    }

    @Test
    public void theOtherPushServiceBindsItsIdAndShowsItsPayloads() throws Exception {
        host.launchAs("pium_lv", "13900001532", "secret1");
        XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
        MiPushCommandMessage registered = new MiPushCommandMessage();
        registered.setCommand("register");
        registered.setCommandArguments(Collections.singletonList("reg-pium"));
        receiver.onReceiveRegisterResult(app, registered);
        host.settle();
        assertEquals("reg-pium", AppHost.server().pushToken("pium_lv"));
        MiPushMessage message = new MiPushMessage();
        message.setContent(payload("New in data", "zyj://forumdisplay/view?fid=13", "m-2"));
        receiver.onReceivePassThroughMessage(app, message);
        host.settle();
        assertEquals("13", openNotification("New in data").getIntent().getStringExtra("fid"));
    }
}
