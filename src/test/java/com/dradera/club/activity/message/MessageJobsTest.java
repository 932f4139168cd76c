/*
 * These Robolectric tests cover reminders and private messages between two or three users. Users
 * are registered through AppHost.Client and messages are sent over the box API. The app is then
 * started with a saved account, so it signs in and opens GroupActivity, and screens are reached
 * through the "我" tab and a cell title. Each test checks the result both in the app's views,
 * through host.texts and find, and on the server through the same API. Doing both confirms that an
 * action taken in the app really changed the stored messages.
 */
package com.dradera.club.activity.message;

import static com.dradera.club.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.TalkSwipeActivity;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zyj.xmc.com.foundation.widget.BadgeView;

/** Message jobs with two users: reminders, inbox and outbox, the private conversation. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** A user with a complete profile; the client stays logged in as them. */
    private static AppHost.Client user(String name, String tel) throws Exception {
        return new AppHost.Client().register(name, tel, "secret1").completeProfile();
    }

    private static String uid(AppHost.Client c) throws Exception {
        // The uid is read from the sys part of the profile answer and is used as touid when
        // sending.
        return c.call("ac=space&view=profile").getJSONObject("sys").getString("uid");
    }

    private static JSONObject send(AppHost.Client from, AppHost.Client to, String text) throws Exception {
        // The whole server answer is returned so a test can read its msg when a send is refused.
        return from.call("ac=box&op=send&touid=" + uid(to), "pmsubmit", "true", "message", text);
    }

    /** The app started with the saved account of a registered user: it opens the main screen. */
    private Activity launchAs(String name) {
        // The account and password are saved before launch, so the app signs in by itself and
        // opens its main screen.
        PreferenceUtils.setAccount(name);
        PreferenceUtils.setPSD("secret1");
        Activity main = host.launch();
        assertTrue(main instanceof GroupActivity);
        return main;
    }

    /** Main screen, tab "我", then the cell with this title. */
    private Activity meCell(Activity main, String title) {
        main.findViewById(R.id.mine_tv).performClick();
        host.settle();
        return host.tap(title);
    }

    /** Long-presses the row of the message centre list showing this text, then picks a menu item. */
    private void rowMenu(Activity centre, String text, String item) {
        ListView list = list(centre);
        View row = find(list, text);
        // find may return a view nested inside a row, so the loop climbs parents until it reaches
        // the list's direct child, the row that takes long presses.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The long press opens an AlertDialog whose list items are the menu labels. The item equal
        // to the given label is clicked, and settle lets the resulting server call finish.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        host.settle();
    }

    private static ListView list(Activity centre) {
        return ((PullToRefreshListView) centre.findViewById(R.id.lv_message_list)).getRefreshableView();
    }

    private static String meBadge(Activity main) {
        // The badge is a sibling of the "我" tab inside the same parent.
        ViewGroup holder = (ViewGroup) main.findViewById(R.id.mine_tv).getParent();
        for (int i = 0; i < holder.getChildCount(); i++) {
            View v = holder.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
                return ((BadgeView) v).getText().toString();
            }
        }
        // An empty string means no badge is visible, which the tests treat as the red point being
        // gone.
        return "";
    }

    private static String inbox(AppHost.Client c) throws Exception {
        // The list is returned as JSON text, so tests can search it with contains.
        return c.call("ac=box&folder=inbox", "view", "new", "page", "1").getJSONObject("res").getJSONArray("list").toString();
    }

    @Test
    public void replyToMyThreadMakesAReminderAndTheRedPointFollows() throws Exception {
        AppHost.Client ann = user("ann13a", "13900130001");
        String tid = ann.call("ac=post&action=newthread&fid=11", "subject", "Ann's question", "message", "Body")
                .getJSONObject("res").getString("tid");
        // The other user's reply to ann's thread creates one reminder, which shows as a badge of
        // "1".
        user("bob13a", "13900130002").call("ac=post&action=reply&tid=" + tid, "message", "An answer");
        Activity main = launchAs("ann13a");
        assertEquals("1", meBadge(main));

        Activity centre = meCell(main, "消息提醒");
        assertTrue(centre instanceof MessageSwipeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("bob13a 回复了你的帖子《Ann's question》"));
        assertTrue(host.texts().contains("(未读)"));
        // The second button switches the centre to its second list, after which the reminder reads
        // "(已读)".
        centre.findViewById(R.id.btn_message_two).performClick();
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains("(已读)"));

        // Going back to the main screen must clear the badge.
        centre.findViewById(R.id.back).performClick();
        assertTrue(host.settle() instanceof GroupActivity);
        assertEquals("", meBadge(main));
    }

    @Test
    public void inboxAndOutboxListTheMessagesOfEachWay() throws Exception {
        AppHost.Client ann = user("ann13b", "13900130011");
        AppHost.Client bob = user("bob13b", "13900130012");
        send(ann, bob, "Question for bob");
        send(bob, ann, "Answer for ann");
        // The first list shows only incoming messages, so ann sees bob's answer but not her own
        // question; the second list shows the opposite.
        Activity centre = meCell(launchAs("ann13b"), "私信");
        assertTrue(centre instanceof MessageSwipeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Answer for ann"));
        assertFalse(host.texts().contains("Question for bob"));

        centre.findViewById(R.id.btn_message_two).performClick();
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains("Question for bob"));
        assertFalse(host.texts().contains("Answer for ann"));
    }

    @Test
    public void deleteAndIgnoreFromTheInbox() throws Exception {
        AppHost.Client ann = user("ann13c", "13900130021");
        AppHost.Client bob = user("bob13c", "13900130022");
        AppHost.Client cid = user("cid13c", "13900130023");
        send(bob, ann, "From bob");
        send(cid, ann, "From cid");
        Activity centre = meCell(launchAs("ann13c"), "私信");

        // Deleting removes the row from the screen and the message from the server inbox.
        rowMenu(centre, "From bob", "删除");
        assertFalse(host.texts().toString(), host.texts().contains("From bob"));
        assertFalse(inbox(ann).contains("From bob"));

        // After "黑名单", cid's next message is refused with a msg, cid's earlier message is gone
        // from the inbox, and the profile's tips ends in ",0".
        rowMenu(centre, "From cid", "黑名单");
        JSONObject refused = send(cid, ann, "Again from cid");
        assertEquals("对方已屏蔽你的消息", refused.getString("msg"));
        assertFalse(inbox(ann).contains("From cid"));
        assertTrue(ann.call("ac=space&view=profile").getJSONObject("sys").getString("tips").endsWith(",0"));
    }

    @Test
    public void historyShowsTheChosenMonth() throws Exception {
        AppHost.Client ann = user("ann13d", "13900130031");
        send(user("bob13d", "13900130032"), ann, "Sent this month");
        Activity centre = meCell(launchAs("ann13d"), "私信");
        assertTrue(host.texts().contains("Sent this month"));

        // Calendar.add(MONTH, -1) rolls the year back when needed, so in January it gives December
        // of the year before.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        centre.findViewById(R.id.img_message_history).performClick();
        assertTrue(host.settle() instanceof SelectDateActivity);
        // Choosing a month label in the yyyyMM format returns to the centre, which then lists only
        // that month, so this month's message is gone.
        assertTrue(host.tap(new SimpleDateFormat("yyyyMM").format(month.getTime())) instanceof MessageSwipeActivity);
        assertFalse(host.texts().toString(), host.texts().contains("Sent this month"));

        centre.findViewById(R.id.img_message_history).performClick();
        host.settle();
        // Choosing the current month brings the message back.
        host.tap(new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime()));
        assertTrue(host.texts().toString(), host.texts().contains("Sent this month"));
    }

    @Test
    public void emptyInboxSaysSo() throws Exception {
        user("ann13e", "13900130041");
        Activity centre = meCell(launchAs("ann13e"), "私信");
        assertTrue(centre instanceof MessageSwipeActivity);
        ListView list = list(centre);
        // Once header and footer views are subtracted, no rows remain, and the no_content
        // placeholder is shown.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void conversationFromAUsersPageSendsToTheirInbox() throws Exception {
        AppHost.Client ann = user("ann13f", "13900130051");
        AppHost.Client bob = user("bob13f", "13900130052");
        send(bob, ann, "Hello ann");
        Activity centre = meCell(launchAs("ann13f"), "私信");
        ListView list = list(centre);
        View row = find(list, "Hello ann");
        // The loop climbs to the row and then clicks its avatar, which opens the sender's page.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.first_list_head_img).performClick();
        Activity page = host.settle();
        assertTrue(page instanceof OtherUserDetailSwipeActivity);

        // The talk button opens the conversation, which already shows bob's earlier message.
        page.findViewById(R.id.detail_talk).performClick();
        Activity talk = host.settle();
        assertTrue(talk instanceof TalkSwipeActivity);
        assertNotNull(host.texts().toString(), find(talk.getWindow().getDecorView(), "Hello ann"));
        ((EditText) talk.findViewById(R.id.webview_input)).setText("Hi bob");
        // Sending shows the new message in the conversation and also delivers it to bob's inbox on
        // the server.
        talk.findViewById(R.id.webview_send).performClick();
        host.settle();
        assertNotNull(host.texts().toString(), find(talk.getWindow().getDecorView(), "Hi bob"));
        assertTrue(inbox(bob).contains("Hi bob"));
    }

    @Test
    public void conversationFromAMessageLinkDeletesAMessage() throws Exception {
        AppHost.Client ann = user("ann13g", "13900130061");
        AppHost.Client bob = user("bob13g", "13900130062");
        send(ann, bob, "Ann asks first");
        send(bob, ann, "Bob answers");
        meCell(launchAs("ann13g"), "私信");
        // Tapping the message's text opens the conversation directly, with both directions shown.
        Activity talk = host.tap("Bob answers");
        assertTrue(talk instanceof TalkSwipeActivity);
        assertNotNull(host.texts().toString(), find(talk.getWindow().getDecorView(), "Ann asks first"));

        find(talk.getWindow().getDecorView(), "Ann asks first").performLongClick();
        // This menu is a support-library AlertDialog, unlike the platform dialog in rowMenu. The
        // item at position 1 is clicked, after which the message must be gone.
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 1, 1);
        host.settle();
        // find returns null when no view shows the text.
        assertEquals(null, find(talk.getWindow().getDecorView(), "Ann asks first"));
        // The server's view of the conversation must keep bob's message and drop only the deleted
        // one.
        String conversation = ann.call("ac=box&op=view&touid=" + uid(bob)).getJSONObject("res").toString();
        assertFalse(conversation.contains("Ann asks first"));
        assertTrue(conversation.contains("Bob answers"));
    }
}
