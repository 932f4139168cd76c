/*
 * Drives the search screens end to end under Robolectric. Each test seeds posts or searches by
 * calling the server as one registered client, then launches the app as a different user and opens
 * search from the home fragment. It then checks the visible texts, list sizes, toasts and the
 * activities that open. openSearch and search are the two shared steps. search types a word into
 * head_title, clicks head_right_tv and hands back whatever activity host.settle() reports. The
 * server is set up once for the class in server(), while every test method gets its own AppHost,
 * which close() shuts afterwards.
 */
package com.dradera.club.activity.search;

import static com.dradera.club.AppHost.find;
import static com.dradera.club.AppHost.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.FilterActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.fragment.FirstFragment;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search: from the home screen's search button, against the stand-in server's store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SearchJobsTest {

    /**
     * Runs once before any test. Each test registers its own phone numbers, so accounts made by
     * different tests never share a number.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * JUnit creates a fresh instance for every test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Taps the search button of the main screen's home page. */
    private Activity openSearch(Activity main) {
        // head_right is looked up inside FirstFragment's view, not the whole activity. The failure
        // message prints the activity actually reached, so a wrong screen is named in the report.
        Activity search = host.tap(fragment(main, FirstFragment.class).getView().findViewById(R.id.head_right));
        assertTrue(String.valueOf(search), search instanceof SearchFirstActivity);
        return search;
    }

    /**
     * Sets the query text and presses the text button beside it. It returns what settle reports,
     * which is the same screen when results or messages appear in place, as the empty-query test
     * relies on.
     */
    private Activity search(Activity screen, String word) {
        ((EditText) screen.findViewById(R.id.head_title)).setText(word);
        screen.findViewById(R.id.head_right_tv).performClick();
        return host.settle();
    }

    @Test
    public void searchShowsMatchingThreadsUsersAndForums() throws Exception {
        // fox posts two threads in forum 13 whose subjects contain the query. The searching user
        // registered by launchAs is a different account.
        AppHost.Client fox = new AppHost.Client().register("可视化狐", "13900014001", "secret1").completeProfile();
        fox.call("ac=post&action=newthread&fid=13", "subject", "可视化入门笔记", "message", "从散点图开始");
        fox.call("ac=post&action=newthread&fid=13", "subject", "可视化配色", "message", "色盲友好");
        Activity screen = search(openSearch(host.launchAs("lin14a", "13900014002", "secret1")), "可视化");
        // The expected texts mix the section headers "帖子", "用户" and "版块" with hits: both subjects,
        // the poster's name, and "数据分析", which the later tap shows carries fid 13.
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of(
                "帖子", "可视化入门笔记", "可视化配色", "用户", "可视化狐", "版块", "数据分析")));

        // The tap is scoped to the parent of the "用户" header, so "可视化狐" is matched inside that
        // section only.
        Activity user = host.tap((View) find(screen.getWindow().getDecorView(), "用户").getParent(), "可视化狐");
        assertTrue(String.valueOf(user), user instanceof OtherUserDetailSwipeActivity);
        user.finish();
        // Finishing the profile must land back on the same results activity, so the results stayed
        // on the back stack.
        assertEquals(screen, host.settle());
        Activity forum = host.tap((View) find(screen.getWindow().getDecorView(), "版块").getParent(), "数据分析");
        assertTrue(String.valueOf(forum), forum instanceof ForumsListSwipeActivity);
        // The forum arrives as the String extra "13", the forum both threads were posted in.
        assertEquals("13", forum.getIntent().getStringExtra("fid"));
    }

    /**
     * Scrolls to the last row, then fakes an upward drag. The finger goes down at y=700, makes ten
     * moves 50px and 20ms apart (i=10 gives y=200 at down+200), and lifts at y=200 after 220ms, a
     * 500px pull. The callers expect the next page of results after it.
     */
    private void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        // settle lets the selection apply before the gesture starts at the list's end.
        host.settle();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 100, 700 - 50 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, 200, 0));
        host.settle();
    }

    @Test
    public void moreThreadsArePagedAndFiltered() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("pangolin_fan", "13900014011", "secret1").completeProfile();
        // Threads 1–9 go to fid 11 and 10–12 to fid 12. The later filter should leave exactly
        // three matches.
        for (int i = 1; i <= 12; i++) {
            poster.call("ac=post&action=newthread&fid=" + (i <= 9 ? "11" : "12"), "subject", "Pangolin note " + i, "message", "Scales");
        }
        search(openSearch(host.launchAs("lin14b", "13900014012", "secret1")), "pangolin");
        Activity more = host.tap("查看更多帖子");
        assertTrue(String.valueOf(more), more instanceof SearchSecondActivity);
        PullToRefreshListView results = (PullToRefreshListView) more.findViewById(R.id.search_list);
        ListView list = results.getRefreshableView();
        // The count is one row beyond the results plus a first page of 10 of the 12 matches. The
        // lowercase query finds "Pangolin" subjects.
        assertEquals(1 + 10, list.getCount());
        assertTrue(host.texts().toString(), host.texts().contains("Pangolin note 12"));

        pullUp(results);
        // The second pull adds the remaining 2 (1 + 12). A third pull finds nothing, and the toast
        // reports it.
        assertEquals(1 + 12, list.getCount());
        pullUp(results);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // The filter screen returns to the same results activity and replaces its rows.
        more.findViewById(R.id.head_right_layout).performClick();
        Activity filter = host.settle();
        assertTrue(String.valueOf(filter), filter instanceof FilterActivity);
        host.tap("实验技术");
        filter.findViewById(R.id.filter_search).performClick();
        assertEquals(more, host.settle());
        // Only notes 10–12, posted to fid 12, remain: 1 + 3 rows, and note 9 from fid 11 is gone.
        assertEquals(1 + 3, list.getCount());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Pangolin note 12", "Pangolin note 10")));
        assertFalse(host.texts().toString(), host.texts().contains("Pangolin note 9"));
    }

    @Test
    public void historySurvivesARestartAndIsCleared() throws Exception {
        // The subject is "Kiwi14" while the query is "kiwi14", so this test also relies on a match
        // that ignores case.
        new AppHost.Client().register("kiwi_fan", "13900014021", "secret1").completeProfile()
                .call("ac=post&action=newthread&fid=11", "subject", "Kiwi14 field notes", "message", "Night birds");
        search(openSearch(host.launchAs("lin14c", "13900014022", "secret1")), "kiwi14");

        // The word searched before the restart must still be offered in search_top_grid
        // afterwards. Tapping it reruns the search.
        Activity screen = openSearch(host.restart());
        View history = screen.findViewById(R.id.search_top_grid);
        host.tap(history, "kiwi14");
        assertTrue(host.texts().toString(), host.texts().contains("Kiwi14 field notes"));

        ((EditText) screen.findViewById(R.id.head_title)).setText("");
        // The query box is emptied and settled before "清空" is tapped. The assertions then expect
        // the history panel gone.
        host.settle();
        host.tap("清空");
        assertEquals(View.GONE, screen.findViewById(R.id.rl_search_history).getVisibility());
        // A second restart shows the clearing was stored: the panel stays hidden and the grid has
        // no "kiwi14" entry.
        screen = openSearch(host.restart());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_search_history).getVisibility());
        assertNull(find(screen.findViewById(R.id.search_top_grid), "kiwi14"));
    }

    @Test
    public void hotWordsAreWhatOthersSearchMost() throws Exception {
        AppHost.Client other = new AppHost.Client().register("鸭嘴兽迷", "13900014031", "secret1").completeProfile();
        other.call("ac=post&action=newthread&fid=12", "subject", "鸭嘴兽观察记录", "message", "会下蛋");
        // Thirty searches by another account make "鸭嘴兽" a word the new user is offered without
        // ever having searched it. Tapping it fills head_title and shows the matching thread.
        for (int i = 0; i < 30; i++) {
            other.call("ac=search_new", "wd", "鸭嘴兽", "opsubmit", "true");
        }
        Activity screen = openSearch(host.launchAs("lin14d", "13900014032", "secret1"));
        host.tap("鸭嘴兽");
        assertEquals("鸭嘴兽", ((EditText) screen.findViewById(R.id.head_title)).getText().toString());
        assertTrue(host.texts().toString(), host.texts().contains("鸭嘴兽观察记录"));
    }

    @Test
    public void emptyQueryAsksForAWordAndNoResultShowsTheEmptyPage() throws Exception {
        Activity screen = openSearch(host.launchAs("lin14e", "13900014042", "secret1"));
        // An empty query only raises a toast. This fresh user has no history, so the history panel
        // stays hidden.
        search(screen, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_search_history).getVisibility());

        // A word matching nothing shows "没有结果" and none of the section headers such as "帖子".
        search(screen, "zzqx14nothing");
        assertTrue(host.texts().toString(), host.texts().contains("没有结果"));
        assertFalse(host.texts().toString(), host.texts().contains("帖子"));
    }
}
