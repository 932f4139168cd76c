package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older (non-Swipe) twins of the live screens, each opened by the Intent its callers send
 * (or, where none does, as the live twin's callers send theirs) and run against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private static long tel = 13916000100L;

    private static String newTel() {
        return String.valueOf(++tel);
    }

    /** Another user with a complete profile, logged in on their own client. */
    private static AppHost.Client other(String name) throws Exception {
        return new AppHost.Client().register(name, newTel(), "secret1").completeProfile();
    }

    /** A client logged in as an existing user. */
    private static AppHost.Client as(String name) throws Exception {
        AppHost.Client c = new AppHost.Client();
        c.call("ac=logging&action=login", "loginsubmit", "true", "username", name, "password", "secret1");
        return c;
    }

    private static String uid(AppHost.Client c) throws Exception {
        return c.call("ac=first").getJSONObject("sys").getString("uid");
    }

    private Activity open(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = host.open(intent);
        assertTrue(cls + " on top, not " + a, cls.isInstance(a));
        return a;
    }

    private void type(int id, String text) {
        EditText field = (EditText) host.top().findViewById(id);
        field.requestFocus();
        // Robolectric keeps the focus an activity reports apart from the views' own
        shadowOf(host.top()).setCurrentFocus(field);
        field.setText(text);
        host.settle();
    }

    private Activity click(int id) {
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    private Activity clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return host.settle();
    }

    /** Taps the visible view showing this text: its clickable parent, or its row in a list. */
    private Activity tap(String text) {
        View v = find(host.top().getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + host.texts(), v);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        return host.settle();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void assertShows(String... texts) {
        for (String t : texts) {
            assertTrue(t + " in " + host.texts(), host.texts().contains(t));
        }
    }

    /** The page a web screen's WebView was last asked to load. */
    private String loaded(int id) {
        return shadowOf((WebView) host.top().findViewById(id)).getLastLoadedUrl();
    }

    /** A link the page in the web screen navigates to. */
    private Activity follow(int id, String url) {
        WebView web = (WebView) host.top().findViewById(id);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return host.settle();
    }

    @Test
    public void olderRegisterCompletesTheProfileThroughTheOlderPickers() throws Exception {
        String tel = newTel();
        open(LoginActivity.class);
        assertTrue(click(R.id.login_register) instanceof RegisterActivity);
        type(R.id.register_phone, tel);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(tel));
        type(R.id.register_userName, "oldReg");
        type(R.id.register_psd, "secret1");
        type(R.id.register_psd_re, "secret1");
        CheckBox terms = (CheckBox) host.top().findViewById(R.id.register_use_cb);
        terms.setChecked(false);
        click(R.id.register_btn);
        assertEquals("请同意服务条款后注册", ShadowToast.getTextOfLatestToast());
        terms.setChecked(true);
        assertTrue(click(R.id.register_btn) instanceof FinishInfoActivity);

        assertTrue(click(R.id.select_major) instanceof SelectMajorActivity);
        tap("工学");
        assertTrue(tap("计算机科学与技术") instanceof FinishInfoActivity);
        assertTrue(click(R.id.select_class) instanceof SelectClassActivity);
        assertTrue(tap("硕士研究生") instanceof FinishInfoActivity);
        click(R.id.select_time);
        assertTrue(tap("2024") instanceof FinishInfoActivity);
        click(R.id.select_school);
        assertTrue(tap("Search") instanceof SearchSchoolActivity);
        type(R.id.head_title, "复旦");
        // the shared row adapter closes the search and the live school picker, so the older one stays
        assertTrue(tap("复旦大学") instanceof SelectMajorActivity);
        assertTrue(click(R.id.head_left) instanceof FinishInfoActivity);
        assertShows("计算机科学与技术", "硕士研究生", "2024", "复旦大学");

        AppHost.Client me = as("oldReg");
        JSONObject tags = me.call("ac=space&view=profile&uid=" + uid(me)).getJSONObject("res").getJSONObject("tags");
        assertEquals("计算机科学与技术", tags.getJSONObject("research").getString("tagname"));
        assertEquals("硕士研究生", tags.getJSONObject("grade").getString("tagname"));
        assertEquals("2024", tags.getJSONObject("intime").getString("tagname"));
        assertEquals("复旦大学", tags.getJSONObject("school").getString("tagname"));
        // the server also wants a gender, which this older screen does not ask for
        assertTrue(click(R.id.finish_ok) instanceof FinishInfoActivity);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderLoginRecoveryAndSecurityQuestion() throws Exception {
        AppHost.Client lea = other("oldLea");
        lea.call("ac=qa&action=set", "question", "First pet?", "answer", "cat");
        String tel = newTel();
        new AppHost.Client().call("ac=sendsms", "tel", tel, "type", "reg");
        new AppHost.Client().call("ac=r_in", "username", "oldMax", "tel", tel, "password", "secret1",
                "smscode", AppHost.server().lastSmsCode(tel), "email", "max@mail.example");

        open(LoginActivity.class);
        click(R.id.login_find);
        assertTrue(clickDialog(R.id.dialog_one) instanceof FindPsdEmailActivity);
        type(R.id.find_email, "max@mail.example");
        click(R.id.find_btn);
        assertTrue(AppHost.server().lastMail("max@mail.example").contains("oldMax"));
        click(R.id.head_left);
        click(R.id.login_find);
        assertTrue(clickDialog(R.id.dialog_two) instanceof FindPsdPhoneActivity);
        type(R.id.register_phone, tel);
        click(R.id.register_auth_btn);
        assertNotNull(AppHost.server().lastSmsCode(tel));
        type(R.id.register_auth, AppHost.server().lastSmsCode(tel));
        type(R.id.register_psd, "secret2");
        type(R.id.register_psd_re, "secret2");
        // this screen checks the code against the one in the reply, which the server keeps to itself
        assertTrue(click(R.id.register_btn) instanceof FindPsdPhoneActivity);
        assertEquals("请获取短信验证码", ShadowToast.getTextOfLatestToast());
        click(R.id.head_left);

        type(R.id.login_account, "oldLea");
        type(R.id.login_psd, "wrong-pw");
        assertTrue(click(R.id.login_btn) instanceof LoginActivity);
        type(R.id.login_psd, "secret1");
        assertTrue(click(R.id.login_btn) instanceof ManagerAuthActivity);
        assertShows("First pet?");
        type(R.id.manager_input, "dog");
        assertTrue(click(R.id.manager_btn) instanceof ManagerAuthActivity);
        type(R.id.manager_input, "cat");
        assertTrue(click(R.id.manager_btn) instanceof GroupActivity);
        assertEquals(uid(lea), PreferenceUtils.getUid());
    }

    @Test
    public void olderForumListPublishesOpensAndReplies() throws Exception {
        AppHost.Client ann = other("oldAnn");
        String tid = ann.call("ac=post&action=newthread&fid=11", "subject", "Ann asks", "message", "Body")
                .getJSONObject("res").getString("tid");
        host.launchAs("oldBen", newTel(), "secret1");
        Bundle fid = new Bundle();
        fid.putString("fid", "11");
        Activity list = host.open(new Intent(RuntimeEnvironment.getApplication(), ForumsListActivity.class).putExtras(fid));
        assertTrue(list instanceof ForumsListActivity);
        assertShows("Ann asks");

        assertTrue(click(R.id.head_right_layout) instanceof PublishActivity);
        ViewGroup form = (ViewGroup) host.top().findViewById(R.id.publish_contentLayout);
        ((EditText) form.findViewWithTag("subject")).setText("Ben posts");
        ((EditText) form.findViewWithTag("message")).setText("Ben's body");
        assertTrue(click(R.id.head_right_tv) instanceof ForumsListActivity);
        assertShows("Ben posts");

        assertTrue(tap("Ann asks") instanceof NetWebviewActivity);
        host.top().finish();
        host.settle();
        open(ReplyActivity.class, "fid", "11", "tid", tid);
        click(R.id.head_right_tv);
        assertEquals("请完善信息后再发送", ShadowToast.getTextOfLatestToast());
        type(R.id.reply_content, "Ben answers");
        assertTrue(click(R.id.head_right_tv) instanceof ForumsListActivity);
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
        AppHost.Client bob = as("oldBob");
        String tid = bob.call("ac=post&action=newthread&fid=11", "subject", "Bob's thread", "message", "Body")
                .getJSONObject("res").getString("tid");
        bob.call("ac=post&action=reply&tid=" + annTid, "message", "Bob replies");
        bob.call("ac=memcp&action=favorites&tid=" + annTid);
        ann.call("ac=post&action=reply&tid=" + tid, "message", "Amy answers");

        open(MyPostActivity.class);
        assertShows("我的帖子", "Bob's thread");
        tap("My replies");
        assertShows("Amy's thread");

        open(MyCollectActivity.class);
        assertShows("我的收藏", "Amy's thread");
        View row = find(host.top().getWindow().getDecorView(), "Amy's thread");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        clickDialog(R.id.dialog_one);
        assertTrue(bob.call("ac=space&view=fav&uid=" + uid(bob)).getJSONObject("res").getJSONArray("list").length() == 0);

        open(NoticeActivity.class);
        assertShows("未读消息");
        assertTrue(host.texts().toString(), host.texts().toString().contains("oldAmy 回复了你的帖子"));

        open(FeedbackActivity.class);
        type(R.id.feedback_input, "Older feedback text");
        type(R.id.feedback_touch, "bob@mail.example");
        assertTrue(click(R.id.feedBack_btn) instanceof NoticeActivity);
        String forum = bob.call("ac=forumdisplay&fid=321&page=1").toString();
        assertTrue(forum, forum.contains("Older fe"));
    }

    @Test
    public void olderProfileTimelineAndEdit() throws Exception {
        host.launchAs("oldCal", newTel(), "secret1");
        AppHost.Client cal = as("oldCal");
        cal.call("ac=post&action=newthread&fid=11", "subject", "Cal's timeline", "message", "Body");

        open(UserDetailActivity.class);
        assertShows("详细资料", "oldCal", "北京大学", "计算机科学与技术", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertTrue(click(R.id.detail_timeLine) instanceof TimeLineActivity);
        assertShows("oldCal", "Cal's timeline");

        open(EditUserInfoActivity.class);
        assertShows("个人资料", "本科生");
        click(R.id.edit_geade_layout);
        assertTrue(tap("博士后") instanceof EditUserInfoActivity);
        click(R.id.edit_place_layout);
        tap("江苏");
        assertTrue(tap("苏州") instanceof EditUserInfoActivity);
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
        dan.call("ac=box&op=send&touid=" + PreferenceUtils.getUid(), "pmsubmit", "true", "message", "Hi Eve");

        open(OtherUserDetailActivity.class, "uid", uid(dan));
        assertShows("oldDan", "北京大学");
        assertTrue(click(R.id.detail_timeLine) instanceof TimeLineActivity);
        assertShows("Dan's thread");
        click(R.id.head_left);
        assertTrue(click(R.id.detail_talk) instanceof TalkActivity);
        assertShows("oldDan");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Hi Eve"));
        type(R.id.webview_input, "Hi Dan");
        click(R.id.webview_send);
        assertTrue(host.texts().toString(), host.texts().toString().contains("Hi Dan"));
        String box = dan.call("ac=box&op=view&touid=" + PreferenceUtils.getUid()).toString();
        assertTrue(box, box.contains("Hi Dan"));
    }

    @Test
    public void olderSearchFindsThreads() throws Exception {
        other("oldFay").call("ac=post&action=newthread&fid=11", "subject", "Quasar notes", "message", "Body");
        host.launchAs("oldGus", newTel(), "secret1");
        open(SearchActivity.class);
        click(R.id.head_right_tv);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(R.id.head_title, "Quasar");
        click(R.id.head_right_tv);
        // the older row shows the title as the server sends it, highlight markup included
        assertTrue(tap("<em>Quasar</em> notes") instanceof NetWebviewActivity);
    }

    @Test
    public void olderWebScreens() throws Exception {
        AppHost.Client hal = other("oldHal");
        host.launchAs("oldIda", newTel(), "secret1");
        String base = AppHost.server().base();

        open(RegisterActivity.class);
        assertTrue(click(R.id.register_use_tv) instanceof VisWebviewActivity);
        assertEquals(base + "ac=app&action=clause&_tpl=app", loaded(R.id.info_webview));
        String tabs = base + "ac=app&action=clause|Clause|||" + base + "ac=app&action=about|About";
        assertTrue(follow(R.id.info_webview, "zyj://journal/detail?path=" + tabs) instanceof SCIWebActivity);
        assertShows("Clause", "About");
        assertEquals(base + "ac=app&action=clause", loaded(R.id.sci_web));
        tap("About");
        assertEquals(base + "ac=app&action=about", loaded(R.id.sci_web));
        assertTrue(follow(R.id.sci_web, "zyj://webview/msg?ac=box&op=view&touid=" + uid(hal)) instanceof TalkActivity);
        assertShows("oldHal");

        open(TalkWebviewActivity.class, "url", base + "ac=app&action=about", "title", "Chat page");
        assertShows("Chat page");
        type(R.id.webview_input, "a \"quoted\" line");
        click(R.id.webview_send);
        assertEquals("javascript:sendMessage(\"a \\\"quoted\\\" line\")", loaded(R.id.info_webview));
        assertTrue(follow(R.id.info_webview, "zyj://space/detail?uid=" + uid(hal)) instanceof OtherUserDetailActivity);
        assertShows("oldHal");

        Activity mask = open(MaskingActivity.class);
        ((ViewGroup) mask.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(host.settle() instanceof OtherUserDetailActivity);
    }
}
