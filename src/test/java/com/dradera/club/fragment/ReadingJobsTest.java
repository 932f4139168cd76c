/*
 * Exercises the main screen's tabs against the server: home feed paging and thread opening, the
 * home red point, the hot lists reached from the first shortcut, and the discover rows. Each test
 * posts data through an AppHost.Client, launches the app as another user, and compares what the
 * lists show with what the server returns to that client. The helpers feed, homeBadge,
 * serverTitles and row read the app's views and the server's replies. The titles, mine and pull
 * helpers come from AppHost. The server is set up once for the class, and each test's host is
 * closed afterwards.
 */
package com.dradera.club.fragment;

import static com.dradera.club.AppHost.mine;
import static com.dradera.club.AppHost.pull;
import static com.dradera.club.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.AutoForumsListSwipeActivity;
import com.dradera.club.activity.AutoPlateListSwipeActivity;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.NetWebviewActivity;
import com.dradera.club.activity.SCIWebSwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading jobs of the main screen's tabs: the home feed, the hot lists and discover. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private static ListView feed(Activity main) {
        // The home feed's inner ListView, unwrapped from its pull-to-refresh view.
        return ((PullToRefreshListView) main.findViewById(R.id.first_list)).getRefreshableView();
    }

    /** The home tab's red point: the badge beside its label, or "" while hidden. */
    private static String homeBadge(Activity main) {
        // The badge is the last child of the home label's parent. It counts only when it is a
        // visible TextView, so a hidden one reads as "".
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.first_tv).getParent();
        View badge = frame.getChildAt(frame.getChildCount() - 1);
        return badge instanceof TextView && badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Thread titles of a server list (res.list) as another client reads it. */
    private static List<String> serverTitles(JSONObject reply) throws Exception {
        // Keeps the server's order, so tests can compare the app's list with it element by
        // element.
        JSONArray list = reply.getJSONObject("res").getJSONArray("list");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i).getString("title"));
        }
        return out;
    }

    @Test
    public void homeFeedPagesToItsEndAndARowOpensItsThread() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("feedposter", "13900010001", "secret1").completeProfile();
        // 21 threads in fid 12, one more than a 20-row page, force a second page.
        for (int i = 0; i < 21; i++) {
            poster.call("ac=post&action=newthread&fid=12", "subject", "Feed item " + i, "message", "Body " + i);
        }
        JSONObject first = poster.call("ac=index_new&page=1").getJSONObject("res");
        int pages = first.getInt("page");
        // The total is taken from the server's own paging. For example, 2 pages with 1 item on the
        // last gives 20 + 1 = 21. Threads left by other tests can raise it, which is why the 21
        // own items are checked separately below.
        int total = (pages - 1) * 20 + poster.call("ac=index_new&page=" + pages).getJSONObject("res")
                .getJSONObject("list").getJSONArray("content").length();
        Activity main = host.launchAs("feedreader", "13900010002", "secret1");
        assertTrue(host.texts().containsAll(Arrays.asList("热门", "搜索", "消息", "私信", "收藏")));
        ListView list = feed(main);
        assertEquals(20, titles(list).size());
        // The first page holds 20 rows, newest first: "Feed item 20" was posted last.
        assertEquals("Feed item 20", titles(list).get(0));

        for (int page = 1; page <= pages; page++) {
            // One scroll to the end per server page is enough to reach the "没有更多内容了" footer.
            host.scrollToEnd(list);
        }
        assertEquals("没有更多内容了", ((TextView) main.findViewById(R.id.tv_foot_content)).getText().toString());
        assertEquals(total, titles(list).size());
        assertEquals(21, mine(list, "Feed item ").size());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Activity thread = host.settle();
        assertTrue(thread instanceof NetWebviewActivity);
        String page = shadowOf((WebView) thread.findViewById(R.id.net_webview)).getLastLoadedUrl();
        assertEquals(first.getJSONObject("list").getJSONArray("content").getJSONObject(0).getString("url"),
                "zyj://viewthread/view?" + page);
    }

    @Test
    public void redPointCountsNewThreadsAndRefreshingBringsThemIn() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("pointposter", "13900010003", "secret1").completeProfile();
        Activity main = host.launchAs("pointreader", "13900010004", "secret1");
        assertEquals("", homeBadge(main));
        poster.call("ac=post&action=newthread&fid=21", "subject", "Fresh thread A", "message", "Body");

        // Tapping away to the find tab is what updates the badge to "1". Returning home puts the
        // new thread on top and hides the badge again.
        host.tap(main.findViewById(R.id.find_tv));
        assertEquals("1", homeBadge(main));
        host.tap(main.findViewById(R.id.first_tv));
        assertEquals("Fresh thread A", titles(feed(main)).get(0));
        assertEquals("", homeBadge(main));

        poster.call("ac=post&action=newthread&fid=21", "subject", "Fresh thread B", "message", "Body");
        // The feed is scrolled to its top and settled before pull runs, so the gesture refreshes
        // instead of scrolling.
        feed(main).setSelection(0);
        host.settle();
        pull(main.findViewById(R.id.first_list));
        host.settle();
        assertEquals(Arrays.asList("Fresh thread B", "Fresh thread A"), titles(feed(main)).subList(0, 2));
        // After the refresh, the top tip reports the one thread that came in.
        assertEquals("为你更新了1条内容", ((TextView) main.findViewById(R.id.tv_first_toptip)).getText().toString());
    }

    @Test
    public void hotShortcutOpensTheRankedListsAndTheirH5Tab() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("hotposter", "13900010005", "secret1").completeProfile();
        // Three replies put this thread in the hot view. The helpcredit=5 thread is the one
        // expected in the bounty view.
        String tid = poster.call("ac=post&action=newthread&fid=22", "subject", "Hot replied", "message", "Body")
                .getJSONObject("res").getString("tid");
        for (int i = 0; i < 3; i++) {
            poster.call("ac=post&action=reply&tid=" + tid, "message", "reply " + i);
        }
        poster.call("ac=post&action=newthread&fid=22", "subject", "Hot bounty", "message", "Body", "helpcredit", "5");
        Activity main = host.launchAs("hotreader", "13900010006", "secret1");

        RecyclerView shortcuts = main.findViewById(R.id.rv_first_head);
        // The first shortcut switches the main activity to its HostListPage and shows the five
        // list tabs.
        host.tap(shortcuts.getChildAt(0));
        assertEquals(GroupActivity.HostListPage, ((GroupActivity) main).mIndexPage);
        assertTrue(host.texts().containsAll(Arrays.asList("热门", "资源", "悬赏", "订阅", "版规")));
        ListView hot = ((PullToRefreshListView) main.findViewById(R.id.vp_forums_list)
                .findViewById(R.id.forums_list)).getRefreshableView();
        // The hot tab must equal the server's first hot page exactly, in order.
        assertEquals(serverTitles(poster.call("ac=top&view=hot&page=1")), titles(hot));
        assertTrue(titles(hot).contains("Hot replied"));

        TabLayout tabs = main.findViewById(R.id.forum_head_strip);
        tabs.getTabAt(2).select();
        host.settle();
        ListView bounties = ((PullToRefreshListView) ((ViewGroup) main.findViewById(R.id.vp_forums_list))
                .getChildAt(2).findViewById(R.id.forums_list)).getRefreshableView();
        // The third tab's list must equal the server's helpcredit view: it holds the bounty thread
        // but not the replied one.
        assertEquals(serverTitles(poster.call("ac=top&view=helpcredit&page=1")), titles(bounties));
        assertTrue(titles(bounties).contains("Hot bounty"));
        assertFalse(titles(bounties).contains("Hot replied"));

        // The fifth tab shows head_hot_webview loading the rules page. A cookie starting "sid="
        // must be set for that address.
        tabs.getTabAt(4).select();
        host.settle();
        WebView h5 = main.findViewById(R.id.head_hot_webview);
        String rules = AppHost.server().base() + "ac=app&action=rules&_tpl=app";
        assertEquals(View.VISIBLE, h5.getVisibility());
        assertEquals(rules, shadowOf(h5).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(rules).startsWith("sid="));
    }

    @Test
    public void discoverRowsOpenWhatTheirLinksSay() throws Exception {
        Activity main = host.launchAs("finder", "13900010007", "secret1");
        // In the message_tv tab, the attention control of the second forum row is tapped to follow
        // it. Discover then shows the count "1" for followed forums.
        host.tap(main.findViewById(R.id.message_tv));
        RecyclerView forums = main.findViewById(R.id.rv_parts_childlist);
        host.tap(forums.getChildAt(1).findViewById(R.id.second_list_attention));
        host.tap(main.findViewById(R.id.find_tv));
        assertTrue(host.texts().containsAll(Arrays.asList("热门帖子", "我关注的版块", "1", "站务公告", "帮助")));

        Activity plates = host.tap(row(main, "我关注的版块"));
        assertTrue(plates instanceof AutoPlateListSwipeActivity);
        ListView followed = plates.findViewById(R.id.selectClass_list);
        assertEquals(1, followed.getAdapter().getCount());
        // The single followed forum opens a ForumsListSwipeActivity titled "实验技术".
        followed.performItemClick(followed.getChildAt(0), 0, 0);
        Activity forum = host.settle();
        assertTrue(forum instanceof ForumsListSwipeActivity);
        assertEquals("实验技术", ((TextView) forum.findViewById(R.id.forum_head_title)).getText().toString());
        // Both screens are finished and settled, so the next row is tapped on the main screen.
        forum.finish();
        plates.finish();
        host.settle();

        Activity notices = host.tap(row(main, "站务公告"));
        assertTrue(notices instanceof AutoForumsListSwipeActivity);
        assertTrue(host.texts().contains("站务公告"));
        // The notices forum opens with its title but no thread rows.
        assertEquals(0, titles(((PullToRefreshListView) notices.findViewById(R.id.forums_list)).getRefreshableView()).size());
        notices.finish();
        host.settle();

        Activity help = host.tap(row(main, "帮助"));
        assertTrue(help instanceof SCIWebSwipeActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("关于我们", "使用条款")));
        WebView web = help.findViewById(R.id.sci_web);
        assertEquals(AppHost.server().base() + "ac=app&action=about&_tpl=app", shadowOf(web).getLastLoadedUrl());
        // A link with a bare percent sign in it is handed on as it is.
        assertEquals(help, host.follow(R.id.sci_web, AppHost.server().base() + "ac=app&action=about&_tpl=app&rate=100%"));
    }

    /**
     * Searches discover_container for a tagged child whose discory_title text equals the title.
     * Untagged children are skipped, and a missing row fails with its title in the message.
     */
    private static View row(Activity main, String title) {
        ViewGroup rows = main.findViewById(R.id.discover_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            if (v.getTag() != null && v.findViewById(R.id.discory_title) != null
                    && title.equals(((TextView) v.findViewById(R.id.discory_title)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no discover row " + title);
    }
}
