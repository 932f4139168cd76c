/*
 * These Robolectric tests cover publishing a thread and replying to one. Images come from a
 * temporary folder whose path is set in the xmc.picker.dir system property; close clears that
 * property again after each test. Publishing goes from the main screen's publish button, through
 * the category screens, to PublishSwipeActivity. The form is filled by view tags, options are
 * chosen on SelectGoldWayActivity, and after sending, the resulting NetWebviewActivity's page is
 * checked. Reply tests open another user's thread from the feed, follow its newpost link, send,
 * and then check the thread page as it has been reloaded.
 */
package com.dradera.club.activity.bbs;

import static com.dradera.club.AppHost.link;
import static com.dradera.club.AppHost.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.AllCatePublishActivity;
import com.dradera.club.activity.NetWebviewActivity;

import java.io.File;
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

    /**
     * These image bytes are written into the picker folder once for each picture a test asks for.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * TemporaryFolder removes its folders after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
        // Clearing the property keeps a later test that never calls pictures from seeing a folder
        // left over from an earlier test.
        System.clearProperty("xmc.picker.dir");
    }

    /** Puts images in the folder the picker hands over. */
    private void pictures(int count) throws Exception {
        // Each call makes a new folder, so a count of 2 leaves exactly p0.png and p1.png in it.
        File dir = tmp.newFolder();
        for (int i = 0; i < count; i++) {
            Files.write(new File(dir, "p" + i + ".png").toPath(), PNG);
        }
        // The property is set only after the files are written, so the picker sees all of them.
        System.setProperty("xmc.picker.dir", dir.getPath());
    }

    /** Taps the select row of the field, then the option in SelectGoldWayActivity. */
    private void choose(Activity publish, String field, String option) {
        // Form rows are found by a tag equal to the field's name, for example "typeid" or
        // "helpcredit".
        publish.getWindow().getDecorView().findViewWithTag(field).performClick();
        Activity select = host.settle();
        assertTrue(select instanceof SelectGoldWayActivity);
        RecyclerView options = select.findViewById(R.id.rv_select_count);
        // Only the option list's laid-out children are compared. Every cell whose text equals the
        // option is clicked, and if none matches, nothing is clicked.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView cell = options.getChildAt(i).findViewById(R.id.publish_gold_count);
            if (option.equals(cell.getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        // Picking an option must close the selection screen and bring the form back on top.
        assertEquals(publish, host.settle());
    }

    /** Taps the add cell, then the gallery button of the photo dialog; the picker hands over the folder's images. */
    private void pickImages(Activity screen, int gridId) {
        GridView grid = screen.findViewById(gridId);
        // The add cell is the grid's last child.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        host.settle();
        host.clickDialog(R.id.dialog_two);
    }

    /** The page the screen's WebView loaded, fetched as the WebView would, with the app's cookies. */
    private static String html(Activity screen) throws Exception {
        return load(shadowOf((WebView) screen.findViewById(R.id.net_webview)).getLastLoadedUrl());
    }

    /** Someone else's thread in forum 11; the home feed lists it. */
    private static void othersThread(String tel, String subject) throws Exception {
        // The username is built from the phone number, so each call registers a different user.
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
        Activity publish = host.tap("论文写作");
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
        // The page must show the subject as its heading, plus a line that joins the chosen type
        // and the reward.
        assertTrue(html, html.contains("<h2>Which journal for a short note?</h2>") && html.contains("求助 · 悬赏 5 金币"));
        // A split length of 3 means the picture link appears twice, once for each file written by
        // pictures(2).
        assertTrue(html, html.contains("Two figures attached.") && html.split("zyj://viewthread/pic").length == 3);
        // Following the page's forum link opens that forum's list, which must now include the new
        // thread.
        host.follow(R.id.net_webview, link(html(page), "zyj://forumdisplay/view?fid=11"));
        assertTrue(host.texts().toString(), host.texts().contains("Which journal for a short note?"));
    }

    @Test
    public void replyWithTextAndImages() throws Exception {
        pictures(1);
        othersThread("13900001102", "Reviewer asks for raw data");
        host.launchAs("rui", "13900001103", "secret1");
        Activity page = host.tap("Reviewer asks for raw data");
        // host.follow hands the link to the WebView client and returns the activity that ends up
        // on top.
        Activity reply = host.follow(R.id.net_webview, link(html(page), "zyj://forum/newpost?"));
        assertTrue(reply instanceof ReplySwipeActivity);
        pickImages(reply, R.id.reply_album);
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Share a subset first.");
        reply.findViewById(R.id.head_right_tv).performClick();
        // A successful send closes the reply screen, and the reloaded thread page shows the text,
        // the "回复 1" count and a picture link.
        assertEquals(page, host.settle());
        String html = html(page);
        assertTrue(html, html.contains("Share a subset first.") && html.contains("回复 1") && html.contains("zyj://viewthread/pic"));
    }

    @Test
    public void replySentWhileItsImageUploadsGoesOutOnceTheUploadAnswers() throws Exception {
        pictures(1);
        othersThread("13900001107", "Which stats package for panel data");
        host.launchAs("uma", "13900001108", "secret1");
        Activity page = host.tap("Which stats package for panel data");
        Activity reply = host.follow(R.id.net_webview, link(html(page), "zyj://forum/newpost?"));
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Try the plm package.");
        GridView grid = reply.findViewById(R.id.reply_album);
        // This is the same tap sequence as pickImages, but the dialog button is clicked without
        // settling afterwards, so the upload stays pending.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two).performClick();
        // Runs the main looper only until the picked image shows, so its upload is not answered yet.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A count of 2 means the picked image now sits beside the add cell, while its upload has
        // still not been answered.
        assertEquals(2, grid.getAdapter().getCount());
        // Send is pressed while the upload is still pending; settling then lets the upload answer,
        // and the reply must still go out with the picture.
        reply.findViewById(R.id.head_right_tv).performClick();
        assertEquals(page, host.settle());
        String html = html(page);
        assertTrue(html, html.contains("Try the plm package.") && html.contains("回复 1") && html.contains("zyj://viewthread/pic"));
    }

    @Test
    public void emptyReplyIsNotSent() throws Exception {
        othersThread("13900001104", "Conference deadline moved");
        host.launchAs("sia", "13900001105", "secret1");
        Activity page = host.tap("Conference deadline moved");
        Activity reply = host.follow(R.id.net_webview, link(html(page), "zyj://forum/newpost?"));
        // Send is pressed with no text and no images.
        reply.findViewById(R.id.head_right_tv).performClick();
        // The reply screen stays on top and shows the toast, and the thread still counts "回复 0",
        // so nothing reached the server.
        assertEquals(reply, host.settle());
        assertEquals("请完善信息后再发送", ShadowToast.getTextOfLatestToast());
        assertTrue(html(page).contains("回复 0"));
    }
}
