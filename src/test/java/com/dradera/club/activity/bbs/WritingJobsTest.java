package com.dradera.club.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.AllCatePublishActivity;
import com.dradera.club.activity.NetWebviewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing: publish a thread, reply to one, and the check made before a reply is sent. */
@RunWith(RobolectricTestRunner.class)
public class WritingJobsTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
        System.clearProperty("xmc.picker.dir");
    }

    /** Puts images in the folder the picker hands over. */
    private void pictures(int count) throws Exception {
        File dir = tmp.newFolder();
        for (int i = 0; i < count; i++) {
            Files.write(new File(dir, "p" + i + ".png").toPath(), PNG);
        }
        System.setProperty("xmc.picker.dir", dir.getPath());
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

    /** Taps the select row of the field, then the option in SelectGoldWayActivity. */
    private void choose(Activity publish, String field, String option) {
        publish.getWindow().getDecorView().findViewWithTag(field).performClick();
        Activity select = host.settle();
        assertTrue(select instanceof SelectGoldWayActivity);
        RecyclerView options = select.findViewById(R.id.rv_select_count);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView cell = options.getChildAt(i).findViewById(R.id.publish_gold_count);
            if (option.equals(cell.getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        assertEquals(publish, host.settle());
    }

    /** Taps the add cell, then the gallery button of the photo dialog; the picker hands over the folder's images. */
    private void pickImages(Activity screen, int gridId) {
        GridView grid = screen.findViewById(gridId);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two).performClick();
        host.settle();
    }

    /** The page the screen's WebView loaded, fetched as the WebView would, with the app's cookies. */
    private static String html(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.net_webview)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a link of the page: the WebView hands it to the screen's client. */
    private Activity link(Activity screen, String href) throws Exception {
        WebView web = screen.findViewById(R.id.net_webview);
        String html = html(screen);
        int at = html.indexOf(href);
        assertTrue(html, at >= 0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.substring(at, html.indexOf('"', at)).replace("&amp;", "&"));
        return host.settle();
    }

    /** Someone else's thread in forum 11; the home feed lists it. */
    private static void othersThread(String tel, String subject) throws Exception {
        new AppHost.Client().register("u" + tel, tel, "secret1").completeProfile()
                .call("ac=post&action=newthread&fid=11", "subject", subject, "message", "Any advice?");
    }

    @Test
    public void publishThreadWithTypeRewardAndImages() throws Exception {
        pictures(2);
        host.launchAs("pia", "13900001101", "secret1").findViewById(R.id.forum_publish).performClick();
        Activity add = host.settle();
        assertTrue(add instanceof AddCateActivity);
        ((GridView) add.findViewById(R.id.add_grid)).performItemClick(null, 0, 0);
        assertTrue(host.settle() instanceof AllCatePublishActivity);
        Activity publish = tap("论文写作");
        assertTrue(publish instanceof PublishSwipeActivity);
        View form = publish.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("subject")).setText("Which journal for a short note?");
        ((EditText) form.findViewWithTag("message")).setText("Two figures attached.");
        choose(publish, "typeid", "求助");
        choose(publish, "helpcredit", "5 金币");
        pickImages(publish, R.id.publish_album);
        publish.findViewById(R.id.head_right_tv).performClick();
        Activity page = host.settle();
        assertTrue(page instanceof NetWebviewActivity);
        String html = html(page);
        assertTrue(html, html.contains("<h2>Which journal for a short note?</h2>") && html.contains("求助 · 悬赏 5 金币"));
        assertTrue(html, html.contains("Two figures attached.") && html.split("zyj://viewthread/pic").length == 3);
        link(page, "zyj://forumdisplay/view?fid=11");
        assertTrue(host.texts().toString(), host.texts().contains("Which journal for a short note?"));
    }

    @Test
    public void replyWithTextAndImages() throws Exception {
        pictures(1);
        othersThread("13900001102", "Reviewer asks for raw data");
        host.launchAs("rui", "13900001103", "secret1");
        Activity page = tap("Reviewer asks for raw data");
        Activity reply = link(page, "zyj://forum/newpost?");
        assertTrue(reply instanceof ReplySwipeActivity);
        pickImages(reply, R.id.reply_album);
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Share a subset first.");
        reply.findViewById(R.id.head_right_tv).performClick();
        assertEquals(page, host.settle());
        String html = html(page);
        assertTrue(html, html.contains("Share a subset first.") && html.contains("回复 1") && html.contains("zyj://viewthread/pic"));
    }

    @Test
    public void emptyReplyIsNotSent() throws Exception {
        othersThread("13900001104", "Conference deadline moved");
        host.launchAs("sia", "13900001105", "secret1");
        Activity page = tap("Conference deadline moved");
        Activity reply = link(page, "zyj://forum/newpost?");
        reply.findViewById(R.id.head_right_tv).performClick();
        assertEquals(reply, host.settle());
        assertEquals("请完善信息后再发送", ShadowToast.getTextOfLatestToast());
        assertTrue(html(page).contains("回复 0"));
    }
}
