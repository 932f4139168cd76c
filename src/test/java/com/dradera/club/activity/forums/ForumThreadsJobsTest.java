/*
 * These Robolectric tests check a forum's thread list. openForum reaches ForumsListSwipeActivity
 * through the main screen's forum tab, a group and a forum row, each picked by position, so the
 * assertions depend on the server's order of groups and forums. threads unwraps the
 * pull-to-refresh ListView, and AppHost's titles and mine read the row titles; mine keeps only the
 * titles that start with a given prefix. Data is posted beforehand through AppHost.Client into
 * forum 13 or 23, and the tests then check type tabs, the filter's order, sticky threads, the
 * forum drawer, paging to the last page, and a forum that has no threads.
 */
package com.dradera.club.activity.forums;

import static com.dradera.club.AppHost.mine;
import static com.dradera.club.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.ForumFilterActivity;
import com.dradera.club.activity.NetWebviewActivity;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forum's threads: its types, order and filter, sticky threads, the drawer, paging and an empty forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumThreadsJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** From the main screen: the forum tab, a group, then a forum row. */
    private Activity openForum(Activity main, int group, int row) {
        // Group and row are indexes among the laid-out children of the two RecyclerViews. Tapping
        // a group fills the child list that the row is then taken from.
        host.tap(main.findViewById(R.id.message_tv));
        host.tap(((RecyclerView) main.findViewById(R.id.rv_parts_parentlist)).getChildAt(group));
        Activity forum = host.tap(((RecyclerView) main.findViewById(R.id.rv_parts_childlist)).getChildAt(row));
        assertTrue(forum instanceof ForumsListSwipeActivity);
        return forum;
    }

    private static ListView threads(Activity forum) {
        return ((PullToRefreshListView) forum.findViewById(R.id.forums_list)).getRefreshableView();
    }

    private static void choose(Activity filter, int group, int cell) {
        // Each row of the filter list holds one option group with its own GridView: group 0 holds
        // the type options and group 1 the sort options.
        GridView grid = ((ListView) filter.findViewById(R.id.allCate_list)).getChildAt(group).findViewById(R.id.cate_grid);
        // The cell index is passed as both the position and the id, the way a real tap reports
        // them.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    @Test
    public void typesTabsAndTheFilterOrderTheThreads() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("typeposter", "13900030001", "secret1").completeProfile();
        // Type ids 1301 and 1302 back the "求助" and "代码" tabs in this forum.
        poster.call("ac=post&action=newthread&fid=13", "subject", "Ordering help old", "message", "Body", "typeid", "1301");
        String code = poster.call("ac=post&action=newthread&fid=13", "subject", "Ordering code", "message", "Body", "typeid", "1302")
                .getJSONObject("res").getString("tid");
        poster.call("ac=post&action=newthread&fid=13", "subject", "Ordering help new", "message", "Body", "typeid", "1301");
        // The code thread gets a reply after both help threads have been posted.
        poster.call("ac=post&action=reply&tid=" + code, "message", "a reply");
        Activity forum = openForum(host.launchAs("typereader", "13900030002", "secret1"), 0, 2);
        assertTrue(host.texts().containsAll(Arrays.asList("数据分析", "全部", "求助", "代码")));
        // The default order is consistent with last activity: the replied-to code thread comes
        // first, and the two help threads follow, newest first.
        assertEquals(Arrays.asList("Ordering code", "Ordering help new", "Ordering help old"), mine(threads(forum), "Ordering "));

        // The strip's first child holds the tabs. Index 1 is the tab after "全部", and it leaves
        // only the two threads posted with type 1301.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) forum.findViewById(R.id.forum_head_strip)).getChildAt(0);
        host.tap(tabs.getChildAt(1));
        assertEquals(Arrays.asList("Ordering help new", "Ordering help old"), mine(threads(forum), "Ordering "));

        Activity filter = host.tap(forum.findViewById(R.id.head_title));
        assertTrue(filter instanceof ForumFilterActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("分类", "排序", "最新发表", "回复最多", "悬赏")));
        // These picks are type cell 0 and sort cell 1. The result is the posting order, newest
        // first: help new, then code, then help old.
        choose(filter, 0, 0);
        choose(filter, 1, 1);
        // The search button closes the filter and returns to the same forum activity, which is
        // then re-sorted.
        assertEquals(forum, host.tap(filter.findViewById(R.id.filter_search)));
        assertEquals(Arrays.asList("Ordering help new", "Ordering code", "Ordering help old"), mine(threads(forum), "Ordering "));
    }

    @Test
    public void aModeratorsStickyThreadHeadsTheForum() throws Exception {
        AppHost.Client moderator = new AppHost.Client().register("datamod", "13900030003", "secret1").completeProfile();
        // Both users post with displayorder 1, but only the first one's thread is expected to be
        // pinned.
        String tid = moderator.call("ac=post&action=newthread&fid=13", "subject", "Pinned rules", "message", "Read first",
                "displayorder", "1").getJSONObject("res").getString("tid");
        new AppHost.Client().register("notmod", "13900030004", "secret1").completeProfile()
                .call("ac=post&action=newthread&fid=13", "subject", "Pinned by nobody", "message", "Body", "displayorder", "1");
        Activity forum = openForum(host.launchAs("stickyreader", "13900030005", "secret1"), 0, 2);
        assertTrue(host.texts().containsAll(Arrays.asList("置顶", "Pinned rules")));
        // The pinned thread appears in the header area marked "置顶" and not as a row, while the
        // other user's thread stays an ordinary row.
        assertFalse(titles(threads(forum)).contains("Pinned rules"));
        assertTrue(titles(threads(forum)).contains("Pinned by nobody"));

        TextView pinned = null;
        // The pinned entry is found among the touchable views by its forum_head_content text, and
        // that entry is tapped.
        for (View v : forum.getWindow().getDecorView().getTouchables()) {
            if (v.findViewById(R.id.forum_head_content) instanceof TextView
                    && "Pinned rules".equals(((TextView) v.findViewById(R.id.forum_head_content)).getText().toString())) {
                pinned = (TextView) v.findViewById(R.id.forum_head_content);
                host.tap(v);
                break;
            }
        }
        assertTrue(pinned != null && host.top() instanceof NetWebviewActivity);
        assertEquals(AppHost.server().base() + "ac=viewthread&tid=" + tid,
                shadowOf((WebView) host.top().findViewById(R.id.net_webview)).getLastLoadedUrl());
    }

    @Test
    public void theDrawerListsTheGroupsForumsAndSwitchesForum() throws Exception {
        Activity forum = openForum(host.launchAs("drawerreader", "13900030006", "secret1"), 0, 2);
        // The head's right button opens the drawer, and frames runs its animation so the list is
        // laid out.
        forum.findViewById(R.id.head_right_layout).performClick();
        host.frames(forum);
        RecyclerView drawer = forum.findViewById(R.id.rv_foums_list);
        // Four entries are listed at first. Searching "选校" narrows them to one, and cancelling the
        // search restores all four.
        assertEquals(4, drawer.getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(Arrays.asList("论文写作", "实验技术", "学术直播")));
        ((EditText) forum.findViewById(R.id.ev_furums_search)).setText("选校");
        host.settle();
        assertEquals(1, drawer.getAdapter().getItemCount());
        assertTrue(host.texts().contains("留学申请"));
        forum.findViewById(R.id.tv_drawer_cancel).performClick();
        host.settle();
        assertEquals(4, drawer.getAdapter().getItemCount());

        // Picking a drawer entry must finish the current forum screen and open the chosen one.
        Activity other = host.tap(drawer.getChildAt(0));
        assertTrue(forum.isFinishing() || forum.isDestroyed());
        assertTrue(other instanceof ForumsListSwipeActivity);
        assertEquals("论文写作", ((TextView) other.findViewById(R.id.forum_head_title)).getText().toString());
    }

    @Test
    public void pagingStopsAtTheLastPageAndAnEmptyForumShowsItsHeader() throws Exception {
        AppHost.Client poster = new AppHost.Client().register("pageposter", "13900030007", "secret1").completeProfile();
        // Twenty-one threads is one more than the 20 rows shown first, so at least one further
        // page has to be loaded.
        for (int i = 0; i < 21; i++) {
            poster.call("ac=post&action=newthread&fid=23", "subject", "Paging job " + i, "message", "Body");
        }
        // The loop below scrolls to the end once for each unit of res.total, so every page is
        // requested and the last scroll reaches the end footer.
        int pages = poster.call("ac=forumdisplay&fid=23&page=1").getJSONObject("res").getInt("total");
        Activity main = host.launchAs("pagereader", "13900030008", "secret1");
        Activity forum = openForum(main, 1, 2);
        assertEquals(20, titles(threads(forum)).size());
        for (int page = 1; page <= pages; page++) {
            host.scrollToEnd(threads(forum));
        }
        assertEquals("没有更多内容了", ((TextView) forum.findViewById(R.id.tv_foot_content)).getText().toString());
        // Exactly 21 matching rows means the pages were appended with no row lost or repeated.
        assertEquals(21, mine(threads(forum), "Paging job ").size());
        // Finishing this forum returns to the main screen before another forum is opened from it.
        forum.finish();
        host.settle();

        // Group 2, row 0 is a forum with no threads: its header shows the name and the notice, the
        // list stays empty, and the publish button is hidden.
        Activity empty = openForum(main, 2, 0);
        assertEquals("站务公告", ((TextView) empty.findViewById(R.id.forum_head_title)).getText().toString());
        assertTrue(host.texts().contains("论坛公告"));
        assertEquals(0, titles(threads(empty)).size());
        assertEquals(View.GONE, empty.findViewById(R.id.publish_froum).getVisibility());
    }
}
