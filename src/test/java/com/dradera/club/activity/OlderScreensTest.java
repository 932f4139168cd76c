/*
 * Robolectric tests that drive the older screens through one AppHost, which opens Intents, clicks,
 * types and taps, and reads the visible texts. A shared test server is reached through
 * AppHost.server(). Each test first seeds the server with AppHost.Client calls (register, post,
 * reply, favourite, message), or logs the host in with launchAs. It then opens a screen by Intent
 * and walks it by touch. Results are checked twice: on screen through host.texts(), toasts and
 * WebView shadows, and on the server through fresh client calls. The static phone counter keeps
 * each registration's number distinct across the whole class, and the host is closed after every
 * test.
 */
package com.dradera.club.activity;

import static com.dradera.club.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older (non-Swipe) twins of the live screens, each opened by the Intent its callers send
 * (or, where none does, as the live twin's callers send theirs) and run against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Runs once before any test so the shared server exists before the first client or screen
     * calls it; later calls to AppHost.server() in the tests reach the same instance.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own host and its own screen
     * stack.
     */
    private final AppHost host = new AppHost();

    /**
     * Closing after each test keeps screens and state from one test out of the next.
     */
    @After
    public void close() {
        host.close();
    }

    /**
     * Static, so the count carries on across all tests in the class; numbers are never reused
     * between registrations while the class runs.
     */
    private static long tel = 13916000100L;

    private static String newTel() {
        // Pre-increment, so the first call returns the seed plus one and every later call returns
        // one more than the one before.
        return String.valueOf(++tel);
    }

    /** Another user with a complete profile, logged in on their own client. */
    private static AppHost.Client other(String name) throws Exception {
        // The user is registered with the password secret1, which as() relies on; completing the
        // profile gives the user a school and major, which later tests expect on their detail
        // page.
        return new AppHost.Client().register(name, newTel(), "secret1").completeProfile();
    }

    /** A client logged in as an existing user. */
    private static AppHost.Client as(String name) throws Exception {
        // Each client keeps its own session, so this login does not change who the host's screens
        // are logged in as.
        AppHost.Client c = new AppHost.Client();
        // The reply is not checked; it only works for users registered with secret1, and a failed
        // login shows up only when a later call needs the session.
        c.call("ac=logging&action=login", "loginsubmit", "true", "username", name, "password", "secret1");
        return c;
    }

    private static String uid(AppHost.Client c) throws Exception {
        // Reads the session's own uid from the sys block of ac=first, so it reflects whoever this
        // client is logged in as.
        return c.call("ac=first").getJSONObject("sys").getString("uid");
    }

    /**
     * Extras come as key/value pairs: index 0 is a key, 1 its value, 2 the next key, and so on; an
     * odd count makes the last key read past the end of the array and throw.
     */
    private Activity open(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = host.open(intent);
        // Fails with both class names when the screen on top is not the one asked for.
        assertTrue(cls + " on top, not " + a, cls.isInstance(a));
        return a;
    }

    /**
     * Each text must equal one whole entry of host.texts(); for a partial match the tests search
     * host.texts().toString() instead.
     */
    private void assertShows(String... texts) {
        for (String t : texts) {
            assertTrue(t + " in " + host.texts(), host.texts().contains(t));
        }
    }

    /** The page a web screen's WebView was last asked to load. */
    private String loaded(int id) {
        // The id must name a WebView on the top screen, or the cast fails; the shadow returns the
        // last URL handed to the view, including javascript: URLs.
        return shadowOf((WebView) host.top().findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void olderRegisterCompletesTheProfileThroughTheOlderPickers() throws Exception {
        // A fresh number, so the server sends a new SMS code that lastSmsCode can read back.
        String tel = newTel();
        open(LoginActivity.class);
        assertTrue(host.click(R.id.login_register) instanceof RegisterActivity);
        host.type(R.id.register_phone, tel);
        host.click(R.id.register_auth_btn);
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(tel));
        host.type(R.id.register_userName, "oldReg");
        host.type(R.id.register_psd, "secret1");
        host.type(R.id.register_psd_re, "secret1");
        CheckBox terms = (CheckBox) host.top().findViewById(R.id.register_use_cb);
        // The box is cleared explicitly so the refusal path runs whatever the box's starting state
        // is; registration then stays on the same screen and only shows the toast.
        terms.setChecked(false);
        host.click(R.id.register_btn);
        assertEquals("请同意服务条款后注册", ShadowToast.getTextOfLatestToast());
        terms.setChecked(true);
        assertTrue(host.click(R.id.register_btn) instanceof FinishInfoActivity);

        // Every picker returns to FinishInfoActivity once a final choice is tapped; the major
        // picker takes two taps, a category first and then the major itself.
        assertTrue(host.click(R.id.select_major) instanceof SelectMajorActivity);
        host.tap("工学");
        assertTrue(host.tap("计算机科学与技术") instanceof FinishInfoActivity);
        assertTrue(host.click(R.id.select_class) instanceof SelectClassActivity);
        assertTrue(host.tap("硕士研究生") instanceof FinishInfoActivity);
        host.click(R.id.select_time);
        assertTrue(host.tap("2024") instanceof FinishInfoActivity);
        host.click(R.id.select_school);
        // The school picker offers a search row that opens SearchSchoolActivity, where text typed
        // into the header filters the results.
        assertTrue(host.tap("搜索") instanceof SearchSchoolActivity);
        host.type(R.id.head_title, "复旦");
        // the shared row adapter closes the search and the live school picker, so the older one stays
        assertTrue(host.tap("复旦大学") instanceof SelectMajorActivity);
        // The header's back button closes the older school picker that the row adapter left open.
        assertTrue(host.click(R.id.head_left) instanceof FinishInfoActivity);
        assertShows("计算机科学与技术", "硕士研究生", "2024", "复旦大学");

        // A separate login as the new user confirms that every picked value reached the server as
        // a profile tag, not just the screen.
        AppHost.Client me = as("oldReg");
        JSONObject tags = me.call("ac=space&view=profile&uid=" + uid(me)).getJSONObject("res").getJSONObject("tags");
        assertEquals("计算机科学与技术", tags.getJSONObject("research").getString("tagname"));
        assertEquals("硕士研究生", tags.getJSONObject("grade").getString("tagname"));
        assertEquals("2024", tags.getJSONObject("intime").getString("tagname"));
        assertEquals("复旦大学", tags.getJSONObject("school").getString("tagname"));
        // finish_ok moves the new user into the main GroupActivity.
        assertTrue(host.click(R.id.finish_ok) instanceof GroupActivity);
    }

    @Test
    public void olderLoginRecoveryAndSecurityQuestion() throws Exception {
        AppHost.Client lea = other("oldLea");
        // Giving this user a security question makes a correct login go through
        // ManagerAuthActivity later in the test.
        lea.call("ac=qa&action=set", "question", "First pet?", "answer", "cat");
        String tel = newTel();
        // The SMS must be sent first so lastSmsCode has a code for the r_in registration, which
        // also stores an email for the email recovery path.
        new AppHost.Client().call("ac=sendsms", "tel", tel, "type", "reg");
        new AppHost.Client().call("ac=r_in", "username", "oldMax", "tel", tel, "password", "secret1",
                "smscode", AppHost.server().lastSmsCode(tel), "email", "max@mail.example");

        open(LoginActivity.class);
        host.click(R.id.login_find);
        // The first dialog choice leads to email recovery and the second to phone recovery.
        assertTrue(host.clickDialog(R.id.dialog_one) instanceof FindPsdEmailActivity);
        host.type(R.id.find_email, "max@mail.example");
        host.click(R.id.find_btn);
        // The recovery mail sent to the registered address names the account.
        assertTrue(AppHost.server().lastMail("max@mail.example").contains("oldMax"));
        host.click(R.id.head_left);
        host.click(R.id.login_find);
        assertTrue(host.clickDialog(R.id.dialog_two) instanceof FindPsdPhoneActivity);
        host.type(R.id.register_phone, tel);
        host.click(R.id.register_auth_btn);
        assertNotNull(AppHost.server().lastSmsCode(tel));
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(tel));
        // The new-password fields are shown only once a code has been entered.
        assertTrue(host.top().findViewById(R.id.register_psd).isShown());
        assertTrue(host.top().findViewById(R.id.register_psd_re).isShown());
        host.type(R.id.register_psd, "secret2");
        host.type(R.id.register_psd_re, "secret2");
        assertTrue(host.click(R.id.register_btn) instanceof FinishInfoActivity);
        host.click(R.id.head_left);

        host.type(R.id.login_account, "oldLea");
        host.type(R.id.login_psd, "wrong-pw");
        // A wrong password keeps the user on LoginActivity.
        assertTrue(host.click(R.id.login_btn) instanceof LoginActivity);
        host.type(R.id.login_psd, "secret1");
        // With a security question set, a correct password first shows the question; a wrong
        // answer stays on the screen and only the stored answer reaches GroupActivity with this
        // user's uid saved.
        assertTrue(host.click(R.id.login_btn) instanceof ManagerAuthActivity);
        assertShows("First pet?");
        host.type(R.id.manager_input, "dog");
        assertTrue(host.click(R.id.manager_btn) instanceof ManagerAuthActivity);
        host.type(R.id.manager_input, "cat");
        assertTrue(host.click(R.id.manager_btn) instanceof GroupActivity);
        assertEquals(uid(lea), PreferenceUtils.getUid());
    }

    @Test
    public void olderForumListPublishesOpensAndReplies() throws Exception {
        AppHost.Client ann = other("oldAnn");
        String tid = ann.call("ac=post&action=newthread&fid=11", "subject", "Ann asks", "message", "Body")
                .getJSONObject("res").getString("tid");
        host.launchAs("oldBen", newTel(), "secret1");
        // ForumsListActivity takes its forum id as a "fid" string in the Intent extras.
        Bundle fid = new Bundle();
        fid.putString("fid", "11");
        Activity list = host.open(new Intent(RuntimeEnvironment.getApplication(), ForumsListActivity.class).putExtras(fid));
        assertTrue(list instanceof ForumsListActivity);
        assertShows("Ann asks");

        assertTrue(host.click(R.id.head_right_layout) instanceof PublishActivity);
        // The publish form builds its fields at run time, so they are found by tag inside the
        // content layout, not by id.
        ViewGroup form = (ViewGroup) host.top().findViewById(R.id.publish_contentLayout);
        ((EditText) form.findViewWithTag("subject")).setText("Ben posts");
        ((EditText) form.findViewWithTag("message")).setText("Ben's body");
        // Sending returns to the list, which now shows the new thread.
        assertTrue(host.click(R.id.head_right_tv) instanceof ForumsListActivity);
        assertShows("Ben posts");

        assertTrue(host.tap("Ann asks") instanceof NetWebviewActivity);
        // Finishing the web screen and settling brings the list back to the top before the next
        // screen is opened.
        host.top().finish();
        host.settle();
        open(ReplyActivity.class, "fid", "11", "tid", tid);
        host.click(R.id.head_right_tv);
        // An empty reply is refused with a toast and the screen stays open.
        assertEquals("请完善信息后再发送", ShadowToast.getTextOfLatestToast());
        host.type(R.id.reply_content, "Ben answers");
        assertTrue(host.click(R.id.head_right_tv) instanceof ForumsListActivity);
        // Ann's client reads Ben's post page, found through a fresh login as Ben, and expects
        // Ann's thread listed there because Ben replied to it.
        String page = ann.call("ac=space&view=post&uid=" + uid(as("oldBen"))).toString();
        assertTrue(page, page.contains("Ann asks"));

        open(HotListActivity.class);
        assertShows("今日热帖", "Ann asks", "Ben answers");
    }

    @Test
    public void olderMyPostsFavouritesNoticesAndFeedback() throws Exception {
        AppHost.Client ann = other("oldAmy");
        String annTid = ann.call("ac=post&action=newthread&fid=11", "subject", "Amy's thread", "message", "Body")
                .getJSONObject("res").getString("tid");
        host.launchAs("oldBob", newTel(), "secret1");
        // bob is the same user as the host's screens, so what it posts, replies to and favourites
        // appears on them.
        AppHost.Client bob = as("oldBob");
        String tid = bob.call("ac=post&action=newthread&fid=11", "subject", "Bob's thread", "message", "Body")
                .getJSONObject("res").getString("tid");
        bob.call("ac=post&action=reply&tid=" + annTid, "message", "Bob replies");
        bob.call("ac=memcp&action=favorites&tid=" + annTid);
        // Amy's reply to Bob's thread is what puts the reply notice on Bob's notice screen.
        ann.call("ac=post&action=reply&tid=" + tid, "message", "Amy answers");

        open(MyPostActivity.class);
        assertShows("我的帖子", "Bob's thread");
        // The replies tab lists the threads Bob replied to, so Amy's thread appears there.
        host.tap("我的回复");
        assertShows("Amy's thread");

        open(MyCollectActivity.class);
        assertShows("我的收藏", "Amy's thread");
        View row = find(host.top().getWindow().getDecorView(), "Amy's thread");
        // Climbs from the title text to its nearest long-clickable ancestor, the list row; if none
        // exists the climb reaches the window root and the cast to View fails.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // Confirming the dialog removes the favourite, and the server's list for Bob is then
        // empty.
        host.clickDialog(R.id.dialog_one);
        assertTrue(bob.call("ac=space&view=fav&uid=" + uid(bob)).getJSONObject("res").getJSONArray("list").length() == 0);

        open(NoticeActivity.class);
        assertShows("未读消息");
        // The notice text is only part of a longer entry, so it is matched as a substring.
        assertTrue(host.texts().toString(), host.texts().toString().contains("oldAmy 回复了你的帖子"));

        open(FeedbackActivity.class);
        host.type(R.id.feedback_input, "Older feedback text");
        host.type(R.id.feedback_touch, "bob@mail.example");
        // Sending feedback ends on NoticeActivity.
        assertTrue(host.click(R.id.feedBack_btn) instanceof NoticeActivity);
        // The feedback is expected as a thread in forum 321; only the start of the text is checked
        // in the listing.
        String forum = bob.call("ac=forumdisplay&fid=321&page=1").toString();
        assertTrue(forum, forum.contains("Older fe"));
    }

    @Test
    public void olderProfileTimelineAndEdit() throws Exception {
        host.launchAs("oldCal", newTel(), "secret1");
        AppHost.Client cal = as("oldCal");
        cal.call("ac=post&action=newthread&fid=11", "subject", "Cal's timeline", "message", "Body");

        open(UserDetailActivity.class);
        // The date shown is compared with today's date formatted as yyyy-MM-dd, so it must be the
        // day the user was registered.
        assertShows("详细资料", "oldCal", "北京大学", "计算机科学与技术", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertTrue(host.click(R.id.detail_timeLine) instanceof TimeLineActivity);
        assertShows("oldCal", "Cal's timeline");

        open(EditUserInfoActivity.class);
        assertShows("个人资料", "本科生");
        // Picking a grade returns straight to the edit screen; the place picker takes a province
        // and then a city.
        host.click(R.id.edit_geade_layout);
        assertTrue(host.tap("博士后") instanceof EditUserInfoActivity);
        host.click(R.id.edit_place_layout);
        host.tap("江苏");
        assertTrue(host.tap("苏州") instanceof EditUserInfoActivity);
        // The screen joins province and city into one text, while the server stores the city as
        // its own tag.
        assertShows("博士后", "江苏苏州");
        JSONObject tags = cal.call("ac=space&view=profile&uid=" + uid(cal)).getJSONObject("res").getJSONObject("tags");
        assertEquals("博士后", tags.getJSONObject("grade").getString("tagname"));
        assertEquals("苏州", tags.getJSONObject("city").getString("tagname"));
    }

    @Test
    public void olderOtherUserPageTimelineAndTalk() throws Exception {
        AppHost.Client dan = other("oldDan");
        dan.call("ac=post&action=newthread&fid=11", "subject", "Dan's thread", "message", "Body");
        host.launchAs("oldEve", newTel(), "secret1");
        // Must follow launchAs, since the uid it sends to is the one launchAs stored in
        // preferences.
        dan.call("ac=box&op=send&touid=" + PreferenceUtils.getUid(), "pmsubmit", "true", "message", "Hi Eve");

        open(OtherUserDetailActivity.class, "uid", uid(dan));
        assertShows("oldDan", "北京大学");
        assertTrue(host.click(R.id.detail_timeLine) instanceof TimeLineActivity);
        assertShows("Dan's thread");
        // Back returns to the detail screen, so the talk button can be clicked on it.
        host.click(R.id.head_left);
        assertTrue(host.click(R.id.detail_talk) instanceof TalkActivity);
        assertShows("oldDan");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Hi Eve"));
        host.type(R.id.webview_input, "Hi Dan");
        host.click(R.id.webview_send);
        assertTrue(host.texts().toString(), host.texts().toString().contains("Hi Dan"));
        // Dan's own view of the conversation shows the message Eve sent from the screen.
        String box = dan.call("ac=box&op=view&touid=" + PreferenceUtils.getUid()).toString();
        assertTrue(box, box.contains("Hi Dan"));
    }

    @Test
    public void olderSearchFindsThreads() throws Exception {
        other("oldFay").call("ac=post&action=newthread&fid=11", "subject", "Quasar notes", "message", "Body");
        host.launchAs("oldGus", newTel(), "secret1");
        open(SearchActivity.class);
        host.click(R.id.head_right_tv);
        // An empty query is refused with a toast and no search runs.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        host.type(R.id.head_title, "Quasar");
        host.click(R.id.head_right_tv);
        // the older row shows the title as the server sends it, highlight markup included
        assertTrue(host.tap("<em>Quasar</em> notes") instanceof NetWebviewActivity);
    }

    @Test
    public void olderWebScreens() throws Exception {
        AppHost.Client hal = other("oldHal");
        host.launchAs("oldIda", newTel(), "secret1");
        String base = AppHost.server().base();

        open(RegisterActivity.class);
        assertTrue(host.click(R.id.register_use_tv) instanceof VisWebviewActivity);
        // The terms link loads the clause page from the test server with the _tpl=app parameter
        // added.
        assertEquals(base + "ac=app&action=clause&_tpl=app", loaded(R.id.info_webview));
        String outside = "http://outside.example/page?action=report";
        // An outside link stays in the same screen and loads as is: no extra headers are sent and
        // no cookie is set for that host.
        assertTrue(host.follow(R.id.info_webview, outside) instanceof VisWebviewActivity);
        assertEquals(outside, loaded(R.id.info_webview));
        assertNull(shadowOf((WebView) host.top().findViewById(R.id.info_webview)).getLastAdditionalHttpHeaders());
        assertNull(CookieManager.getInstance().getCookie(outside));
        // The path lists tabs separated by "|||", each a URL and a title separated by "|";
        // SCIWebActivity loads the first tab's URL and switches URL when another title is tapped.
        String tabs = base + "ac=app&action=clause|Clause|||" + base + "ac=app&action=about|About";
        assertTrue(host.follow(R.id.info_webview, "zyj://journal/detail?path=" + tabs) instanceof SCIWebActivity);
        assertShows("Clause", "About");
        assertEquals(base + "ac=app&action=clause", loaded(R.id.sci_web));
        host.tap("About");
        assertEquals(base + "ac=app&action=about", loaded(R.id.sci_web));
        assertTrue(host.follow(R.id.sci_web, "zyj://webview/msg?ac=box&op=view&touid=" + uid(hal)) instanceof TalkActivity);
        assertShows("oldHal");

        open(TalkWebviewActivity.class, "url", base + "ac=app&action=about", "title", "Chat page");
        assertShows("Chat page");
        host.type(R.id.webview_input, "a \"quoted\" line");
        host.click(R.id.webview_send);
        // The typed text is passed into a javascript sendMessage call with its inner quotes
        // escaped, so the string literal stays whole: a "quoted" line becomes "a \"quoted\" line".
        assertEquals("javascript:sendMessage(\"a \\\"quoted\\\" line\")", loaded(R.id.info_webview));
        assertTrue(host.follow(R.id.info_webview, "zyj://space/detail?uid=" + uid(hal)) instanceof OtherUserDetailActivity);
        assertShows("oldHal");

        Activity mask = open(MaskingActivity.class);
        ((ViewGroup) mask.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(host.settle() instanceof OtherUserDetailActivity);
    }
}
