/*
 * Robolectric tests of the personal pages: the user's own page, avatar change, profile editing and
 * privacy, own threads, replies and favourites, and another user's page. Each test seeds data
 * through AppHost.Client calls, logs in by writing saved credentials before launch, and drives the
 * screens with host.click and host.tap. Checks compare what the screen shows with what the server
 * returns for the same user. Small helpers create users and threads and reach list views, while
 * pullUp and removeFavourite perform the list gestures.
 */
package com.dradera.club.activity;

import static com.dradera.club.AppHost.find;
import static com.dradera.club.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "me" jobs: my page, avatar, profile and privacy, my threads and favourites, another user's page. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Registers a user with a complete profile on the server; the client stays logged in as them. */
    private static AppHost.Client user(String name) throws Exception {
        // The phone is 139 plus the name's hash mod 10^8, zero-padded to eight digits; floorMod
        // keeps a negative hash non-negative, so a hash of -5 gives 99999995 and the phone
        // 13999999995.
        String tel = String.format("139%08d", Math.floorMod(name.hashCode(), 100000000));
        return new AppHost.Client().register(name, tel, "secret1").completeProfile();
    }

    /** Logs in as an earlier login would have and opens the "me" tab of the main screen. */
    private Activity myPage(String name) throws Exception {
        // With account and password already saved, launch logs in on its own and must reach the
        // main screen; mine_tv then opens the me tab.
        PreferenceUtils.setAccount(name);
        PreferenceUtils.setPSD("secret1");
        Activity main = host.launch();
        assertTrue(main instanceof GroupActivity);
        return host.click(R.id.mine_tv);
    }

    @Test
    public void myPageShowsProfileCountsAndGrid() throws Exception {
        AppHost.Client me = user("meMia");
        // Two threads and one reply make the 2/1 count. The credit value is read from the server's
        // profile, so the check follows whatever the server holds.
        String tid = thread(me, "Mia one");
        thread(me, "Mia two");
        me.call("ac=post&action=reply&tid=" + tid, "message", "A reply");
        myPage("meMia");
        JSONObject list = me.call("ac=space&view=profile&uid=" + PreferenceUtils.getUid()).getJSONObject("res")
                .getJSONObject("list");
        List<String> texts = host.texts();
        for (String t : new String[] {"meMia", "北京大学", "计算机科学与技术", "2/1", list.getString("credit"),
                "我的帖子", "我的收藏", "消息提醒", "私信", "个人资料", "设置"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
    }

    @Test
    public void changingTheAvatarUploadsThePickedImage() throws Exception {
        AppHost.Client me = user("meAvi");
        Activity main = myPage("meAvi");
        // The picked file lives in the app's external pictures dir so the pick result can point at
        // a real file.
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "face.jpg");
        byte[] bytes = "a picked photo".getBytes("UTF-8");
        Files.write(picked.toPath(), bytes);
        host.click(R.id.login_head);
        // dialog_two starts the gallery pick, whose ACTION_PICK intent is checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two).performClick();
        // the system gallery, then its crop screen, play their part: the app has none of its own
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        host.settle();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick the app starts a crop intent with an EXTRA_OUTPUT Uri. The test writes
        // the bytes there itself before answering RESULT_OK, so the upload must carry exactly the
        // picked bytes.
        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), bytes);
        host.settle();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        host.settle();
        // The server's avatar must be an attach url whose download equals the picked bytes, and
        // the app must keep that same url as its head url.
        String avatar = me.call("ac=space&view=profile&uid=" + PreferenceUtils.getUid()).getJSONObject("res")
                .getJSONObject("list").getString("avatar");
        assertTrue(avatar, avatar.contains("/attach/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertEquals("a picked photo", new String(in.readAllBytes(), "UTF-8"));
        }
        assertEquals(avatar, PMApplication.getInstance().getmHeadUrl());
    }

    /**
     * The profile tags as seen by viewer; the privacy test uses a second user to see what others
     * are shown.
     */
    private JSONObject tags(AppHost.Client viewer, String uid) throws Exception {
        return viewer.call("ac=space&view=profile&uid=" + uid).getJSONObject("res").getJSONObject("tags");
    }

    @Test
    public void editProfileStoresEachChoice() throws Exception {
        AppHost.Client me = user("meEdith");
        myPage("meEdith");
        String uid = PreferenceUtils.getUid();
        Activity edit = host.click(R.id.tv_detail_edit_info);
        assertTrue(edit instanceof EditUserInfoSwipeActivity);
        // Each row holds a layout id name and the choices tapped in order: one for a plain pick,
        // two for a province then city, or a region then school, or a field then major. Ids are
        // resolved by name at run time.
        String[][] choices = {{"gedit_gender_layout", "女"}, {"edit_place_layout", "江苏", "苏州"},
                {"edit_year_layout", "2022"}, {"edit_geade_layout", "硕士研究生"},
                {"edit_school_layout", "上海", "复旦大学"}, {"edit_major_layout", "理学", "数学"}};
        for (String[] c : choices) {
            host.click(edit.getResources().getIdentifier(c[0], "id", edit.getPackageName()));
            for (int i = 1; i < c.length; i++) {
                host.tap(c[i]);
            }
            // After the last choice of each row the edit screen must be on top again, so each
            // picker has closed.
            assertTrue(host.top() == edit);
        }
        List<String> texts = host.texts();
        // The place is shown as province and city joined, 江苏苏州, while the server stores only the
        // city, 苏州.
        for (String t : new String[] {"女", "江苏苏州", "2022", "硕士研究生", "复旦大学", "数学"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        JSONObject tags = tags(me, uid);
        String[][] stored = {{"gender", "女"}, {"city", "苏州"}, {"intime", "2022"}, {"grade", "硕士研究生"},
                {"school", "复旦大学"}, {"research", "数学"}};
        for (String[] t : stored) {
            assertEquals(t[1], tags.getJSONObject(t[0]).getString("tagname"));
        }
        // head_left goes back to the me page, which must already show the new school and major.
        host.click(R.id.head_left);
        texts = host.texts();
        assertTrue(texts.toString(), texts.contains("复旦大学") && texts.contains("数学"));
    }

    @Test
    public void privacySwitchesAreStoredAndReadBack() throws Exception {
        user("mePriv");
        myPage("mePriv");
        String uid = PreferenceUtils.getUid();
        // Registered after mePriv's uid is read, so the privacy checks go through a second viewer.
        AppHost.Client other = user("mePrivOther");
        host.click(R.id.tv_detail_edit_info);
        Activity privacy = host.click(R.id.edit_private_layout);
        assertTrue(privacy instanceof EditPrivateActivity);
        host.tap("对他人隐藏学校");
        // Once hidden, another viewer sees 保密 as the school; toggling back must restore the real
        // school.
        assertEquals("保密", tags(other, uid).getJSONObject("school").getString("tagname"));
        host.click(R.id.head_left);
        host.click(R.id.edit_private_layout);
        // The reopened privacy screen reads the stored switches: school is checked and city is
        // not.
        CheckBox school = (CheckBox) find(host.top().getWindow().getDecorView(), "对他人隐藏学校");
        assertTrue(school.isChecked());
        assertFalse(((CheckBox) find(host.top().getWindow().getDecorView(), "对他人隐藏城市")).isChecked());
        host.tap("对他人隐藏学校");
        assertEquals("北京大学", tags(other, uid).getJSONObject("school").getString("tagname"));
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The user pulls the list up past its end: the next page. */
    private Activity pullUp(Activity a, int id) {
        PullToRefreshListView refresh = a.findViewById(id);
        refresh.setNextMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refresh.setRefreshing();
        return host.settle();
    }

    /**
     * Posts to forum 11 and returns the new thread's tid.
     */
    private static String thread(AppHost.Client author, String subject) throws Exception {
        return author.call("ac=post&action=newthread&fid=11", "subject", subject, "message", "Body")
                .getJSONObject("res").getString("tid");
    }

    @Test
    public void myThreadsAndRepliesArePagedByTab() throws Exception {
        AppHost.Client me = user("mePoster");
        String question = thread(user("mePosterPeer"), "A peer's question");
        // 21 threads make two pages: 20 on the first load, then the 21st after pulling up.
        for (int i = 1; i <= 21; i++) {
            thread(me, "My thread " + i);
        }
        me.call("ac=post&action=reply&tid=" + question, "message", "My answer");
        myPage("mePoster");
        Activity posts = host.tap("我的帖子");
        assertTrue(posts instanceof MyPostRpathSwipeActivity);
        ListView list = list(posts, R.id.forums_list);
        assertEquals(20, titles(list).size());
        pullUp(posts, R.id.forums_list);
        Set<String> all = new HashSet<>();
        for (int i = 1; i <= 21; i++) {
            all.add("My thread " + i);
        }
        // The size check rules out duplicates, which the set compare on the next line would hide.
        assertEquals(21, titles(list).size());
        assertEquals(all, new HashSet<>(titles(list)));
        // The reply tab lists the threads the user answered, so only the peer's question is left.
        host.tap("回复");
        assertEquals(Collections.singletonList("A peer's question"), titles(list));
    }

    @Test
    public void myPostScreenSwitchesFromThreadsToReplies() throws Exception {
        AppHost.Client me = user("meWriter");
        String question = thread(user("meWriterPeer"), "Someone asks");
        thread(me, "I wrote this");
        me.call("ac=post&action=reply&tid=" + question, "message", "I answered");
        myPage("meWriter");
        // Opened directly rather than from the me page, to check this screen's own switch from
        // threads to replies.
        Activity posts = host.open(new Intent(RuntimeEnvironment.getApplication(), MyPostSwipeActivity.class));
        ListView list = list(posts, R.id.forums_list);
        assertEquals(Collections.singletonList("I wrote this"), titles(list));
        host.click(R.id.my_replay);
        assertEquals(Collections.singletonList("Someone asks"), titles(list));
    }

    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        AppHost.Client me = user("meFan");
        AppHost.Client author = user("meFanAuthor");
        String first = thread(author, "Worth keeping");
        String second = thread(author, "Also kept");
        me.call("ac=memcp&action=favorites&tid=" + first);
        me.call("ac=memcp&action=favorites&tid=" + second);
        myPage("meFan");
        Activity favs = host.tap("我的收藏");
        assertTrue(favs instanceof MyCollectSwipeActivity);
        ListView list = list(favs, R.id.forums_list);
        assertEquals(new HashSet<>(Arrays.asList("Also kept", "Worth keeping")), new HashSet<>(titles(list)));
        // Tapping a title opens the thread in the web view with a url ending in its tid; back
        // returns to the same favourites list.
        Activity page = host.tap("Worth keeping");
        assertTrue(page instanceof NetWebviewActivity);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("tid=" + first));
        page.onBackPressed();
        host.settle();
        // A removal must update both the list shown and the server's favourites.
        removeFavourite(list, "Also kept");
        assertEquals(Collections.singletonList("Worth keeping"), titles(list));
        assertEquals(Collections.singletonList("Worth keeping"), favourites(me));
    }

    private void removeFavourite(ListView list, String title) {
        // Climbs from the matched text view up to the list's direct child, so the long click lands
        // on the row itself; dialog_one then confirms.
        View row = find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        host.clickDialog(R.id.dialog_one);
    }

    private static List<String> favourites(AppHost.Client me) throws Exception {
        // Titles in the order the server returns them.
        JSONArray rows = me.call("ac=space&view=fav").getJSONObject("res").getJSONArray("list");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString("title"));
        }
        return out;
    }

    @Test
    public void removingTheLastFavouriteLeavesAnEmptyList() throws Exception {
        AppHost.Client me = user("meLastFan");
        me.call("ac=memcp&action=favorites&tid=" + thread(user("meLastAuthor"), "The only one"));
        myPage("meLastFan");
        Activity favs = host.tap("我的收藏");
        ListView list = list(favs, R.id.forums_list);
        removeFavourite(list, "The only one");
        assertTrue(titles(list).isEmpty());
        assertTrue(favourites(me).isEmpty());
        // A pull-from-start refresh reloads from the server; the list must stay empty with the
        // no_content view shown.
        PullToRefreshListView refresh = favs.findViewById(R.id.forums_list);
        refresh.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh.setRefreshing();
        host.settle();
        assertTrue(titles(list).isEmpty());
        assertTrue(favs.findViewById(R.id.no_content).isShown());
    }

    /** Logs in and opens the author's page from the head of their thread on the home feed. */
    private Activity authorsPage(String me, String subject) throws Exception {
        PreferenceUtils.setAccount(me);
        PreferenceUtils.setPSD("secret1");
        Activity main = host.launch();
        // Walks up from the subject's text until a view contains forum_head, the feed row, and
        // clicks that head.
        View row = find(list(main, R.id.first_list), subject);
        while (row.findViewById(R.id.forum_head) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.forum_head).performClick();
        Activity page = host.settle();
        assertTrue(page instanceof OtherUserDetailSwipeActivity);
        return page;
    }

    /**
     * The server's isfollow string, which the follow test expects to read "1" or "0".
     */
    private static String isFollow(AppHost.Client viewer, String uid) throws Exception {
        return viewer.call("ac=space&view=profile&uid=" + uid).getJSONObject("res").getJSONObject("list")
                .getString("isfollow");
    }

    @Test
    public void anotherUsersPageFollowAndUnfollow() throws Exception {
        AppHost.Client me = user("meFollower");
        AppHost.Client star = user("meStar");
        // The star's uid comes from the sys block of its own profile call.
        String starUid = star.call("ac=space&view=profile").getJSONObject("sys").getString("uid");
        thread(star, "Star's thread");
        authorsPage("meFollower", "Star's thread");
        List<String> texts = host.texts();
        // As with 2/1 on the own page, 1/0 matches one thread and no reply.
        for (String t : new String[] {"meStar", "计算机科学与技术", "金币", "帖子", "1/0"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        // Each click toggles the follow, and the server is checked after each one.
        host.click(R.id.login_attention);
        assertEquals("1", isFollow(me, starUid));
        host.click(R.id.login_attention);
        assertEquals("0", isFollow(me, starUid));
    }

    @Test
    public void anotherUsersThreadsAndAPrivateMessage() throws Exception {
        user("meReader");
        AppHost.Client writer = user("meAuthor");
        thread(writer, "Writer's thread");
        authorsPage("meReader", "Writer's thread");
        // The timeline must head with the author's name and list the thread.
        Activity timeline = host.click(R.id.detail_timeLine);
        assertTrue(timeline instanceof TimeLineSwipeActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("meAuthor的主题", "Writer's thread")));
        timeline.onBackPressed();
        host.settle();
        Activity talk = host.click(R.id.detail_talk);
        assertTrue(talk instanceof TalkSwipeActivity);
        ((EditText) talk.findViewById(R.id.webview_input)).setText("Hello writer");
        host.click(R.id.webview_send);
        // The message sent from the talk screen must be the first entry of the writer's box,
        // carrying the sender's name and the text.
        JSONObject inbox = writer.call("ac=box").getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals("meReader", inbox.getString("opusername"));
        assertEquals("Hello writer", inbox.getString("reason"));
    }

    @Test
    public void anUnknownUidShowsNoProfile() throws Exception {
        user("meLost");
        myPage("meLost");
        // A uid with no user must still open the page, with an empty name and no info rows added.
        Activity page = host.open(new Intent(RuntimeEnvironment.getApplication(), OtherUserDetailSwipeActivity.class)
                .putExtra("uid", "987654"));
        assertTrue(page instanceof OtherUserDetailSwipeActivity);
        assertEquals("", ((TextView) page.findViewById(R.id.login_name)).getText().toString());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.info_container)).getChildCount());
    }
}
