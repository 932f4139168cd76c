/*
 * Checks that payments started from a live room or a web page end unpaid and unlock nothing. Each
 * test builds a LiveRoom and launches the app as a separate viewer. close() shuts both the host
 * and the room after the test. The first test opens the red-packet dialog, lets the wallet answer,
 * then posts a WXPayEvent reporting success, and expects the WaiteDialg to appear and then close.
 * The second posts a PayResponse straight at a NetWebviewActivity and expects the page's callback
 * to be loaded once polling ends.
 */
package com.dradera.club.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.LiveRoom;
import com.dradera.club.activity.NetWebviewActivity;
import com.dradera.club.activity.StudyClassActivty;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.WXPayEvent;
import com.dradera.club.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Payment from a zyj://pay/view link: the payment stand-in answers unpaid; nothing is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    /**
     * Assigned at the start of each test and closed in close().
     */
    private LiveRoom room;

    @After
    public void close() {
        host.close();
        room.close();
    }

    @Test
    public void aRedPacketEndsUnpaidAndNothingReachesTheRoom() throws Exception {
        room = new LiveRoom("tilda_lv", "13900001510", "Economics live");
        host.launchAs("siri_lv", "13900001610", "secret1");
        StudyClassActivty screen = room.enter(host, "Economics live");
        LiveRoom.nav(screen, "红包");
        host.settle();
        // The room's nav entry must show SelectPayDailg with the ¥5 amount in its title.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof SelectPayDailg);
        assertTrue(host.texts().contains("选择支付方式(¥5)"));
        // the wallet answers unpaid and closes
        assertTrue(host.tap("微信支付") instanceof StudyClassActivty);
        assertFalse(pay.isShowing());
        // even a wallet answer of "paid" is checked with the server, which has no such payment
        EventBus.getDefault().post(new WXPayEvent(new PayResponse(true, true, "",
                Robolectric.buildActivity(WXPayEntryActivity.class).get(), 0, 0, "", true, "", "")));
        Dialog polling = ShadowDialog.getLatestDialog();
        // Posting the event shows the polling dialog at once. It is gone after settle.
        assertTrue(polling instanceof WaiteDialg && polling.isShowing());
        host.settle();
        assertFalse(polling.isShowing());
        room.say("thanks anyway");
        // After a chat message is sent, the room's recorded frames must still contain none whose
        // "c" is 9.
        assertTrue(room.frames.stream().noneMatch(f -> f.optInt("c") == 9));
    }

    @Test
    public void aPagePaymentCheckedWithTheServerEndsUnpaidAndThePageIsTold() throws Exception {
        room = new LiveRoom("tyra_lv", "13900001511", "Law live");
        host.launchAs("soren_lv", "13900001611", "secret1");
        Activity page = host.tap("Law live");
        assertTrue(page instanceof NetWebviewActivity);
        // the page's payment, which the wallet reported paid, polled twice a second apart
        EventBus.getDefault().post(new PayResponse(true, true, room.tid + "-2", page, 2, 1, "5", "reward", "payDone()"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The callback reaches the page as a "javascript:" URL in net_webview.
        assertEquals("javascript:payDone()", shadowOf((WebView) page.findViewById(R.id.net_webview)).getLastLoadedUrl());
    }
}
