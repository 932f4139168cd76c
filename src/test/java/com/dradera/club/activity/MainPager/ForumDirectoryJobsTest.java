/*
 * Robolectric tests of the main screen's forum tab. The tab is a two-column directory in which
 * tapping a group in the parent list fills the child list with its forums, each with a follow
 * toggle; a publish shortcut leads through a choice of category to the post form. Each test logs a
 * fresh account in with host.launchAs and moves between tabs with host.tap. Follow state is read
 * from the icons' drawable resources and from the texts of the other tab.
 */
package com.dradera.club.activity.MainPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.AllCatePublishActivity;
import com.dradera.club.activity.bbs.PublishSwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forum tab's directory: groups and forums, following, and the add-category shortcut. */
@RunWith(RobolectricTestRunner.class)
public class ForumDirectoryJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Returns the drawable resource the row's follow icon was built from, so follow state is
     * checked on screen; row counts the RecyclerView's visible children.
     */
    private static int followIcon(RecyclerView forums, int row) {
        View icon = forums.getChildAt(row).findViewById(R.id.second_list_attention);
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void groupsListTheirForumsAndFollowingShowsAtOnce() throws Exception {
        Activity main = host.launchAs("director", "13900020001", "secret1");
        // message_tv opens the forum directory, listing groups and the first group's forums
        // together.
        host.tap(main.findViewById(R.id.message_tv));
        assertTrue(host.texts().containsAll(Arrays.asList("学术交流", "校园生活", "站务", "论文写作", "实验技术", "数据分析")));

        RecyclerView forums = main.findViewById(R.id.rv_parts_childlist);
        // Tapping the icon must switch it from attention_add to attention_cancel_ at once, before
        // any tab change.
        assertEquals(R.drawable.attention_add, followIcon(forums, 1));
        host.tap(forums.getChildAt(1).findViewById(R.id.second_list_attention));
        assertEquals(R.drawable.attention_cancel_, followIcon(forums, 1));
        host.tap(main.findViewById(R.id.find_tv));
        // The other tab must now show the followed-forums heading with a count of 1, and the next
        // tap back on the forum tab unfollows.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("我关注的版块", "1")));
        host.tap(main.findViewById(R.id.message_tv));
        host.tap(forums.getChildAt(1).findViewById(R.id.second_list_attention));
        assertEquals(R.drawable.attention_add, followIcon(forums, 1));

        RecyclerView groups = main.findViewById(R.id.rv_parts_parentlist);
        // Tapping the second group replaces the child list, so child 2 is now its third forum,
        // whose title the forum screen heads with.
        host.tap(groups.getChildAt(1));
        assertTrue(host.texts().containsAll(Arrays.asList("考研考博", "留学申请", "求职招聘")));
        Activity forum = host.tap(forums.getChildAt(2));
        assertTrue(forum instanceof ForumsListSwipeActivity);
        assertEquals("求职招聘", ((TextView) forum.findViewById(R.id.forum_head_title)).getText().toString());
    }

    @Test
    public void addCategoryLeadsToPostingInAChosenForum() throws Exception {
        Activity main = host.launchAs("categorist", "13900020002", "secret1");
        host.tap(main.findViewById(R.id.message_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_forum_publish).getVisibility());
        Activity add = host.tap(main.findViewById(R.id.iv_forum_publish));
        assertTrue(add instanceof AddCateActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("发帖", "反馈")));

        GridView buttons = add.findViewById(R.id.add_grid);
        // Position 0 of the add grid is the posting entry; the position is also passed as the item
        // id.
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        Activity cates = host.settle();
        assertTrue(cates instanceof AllCatePublishActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("选择版块", "学术交流", "数据分析", "校园生活")));

        ListView groups = cates.findViewById(R.id.allCate_list);
        GridView academic = groups.getChildAt(0).findViewById(R.id.cate_grid);
        // The third forum of the first group is chosen, and its fid must reach the publish screen
        // as the string extra "13".
        academic.performItemClick(academic.getChildAt(2), 2, 2);
        Activity publish = host.settle();
        assertTrue(publish instanceof PublishSwipeActivity);
        assertEquals("13", publish.getIntent().getStringExtra("fid"));
    }
}
