/*
 * These Robolectric tests drive the app through AppHost against a server that is started once for
 * the class, and they check what a reader sees when opening a thread. A second user registered
 * through AppHost.Client posts a thread with one uploaded picture. The app, logged in as another
 * user, opens that thread from the home feed. The thread page's HTML is fetched with load, and its
 * links are handed to the WebView's client through follow. Each step then asserts which activity
 * is on top and what extras it carries. Every helper ends in host.settle, so the next step sees
 * the screen the previous action led to.
 */
package com.dradera.club.activity;

import static com.dradera.club.AppHost.link;
import static com.dradera.club.AppHost.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.bbs.ReplySwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading a thread: the server's page in NetWebviewActivity and what its links lead to. */
@RunWith(RobolectricTestRunner.class)
public class ThreadReadingJobsTest {

    /**
     * The server is shared by every test in the class, so each test registers its own users under
     * distinct phone numbers.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * JUnit builds a new instance for each test, so every test gets its own AppHost, and close
     * releases it afterwards.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** A thread with one picture, posted by a new user; returns its tid. */
    private static String postPictured(String user, String tel, String subject) throws Exception {
        AppHost.Client author = new AppHost.Client().register(user, tel, "secret1").completeProfile();
        // The upload answers with res.aid, and passing that id as pics[] in the post attaches
        // exactly one picture to the thread.
        String aid = author.upload("ac=upload&type=forum", "pic.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'})
                .getJSONObject("res").getString("aid");
        // The returned tid is what the viewthread URL and the reply screen's extra are later
        // compared against.
        return author.call("ac=post&action=newthread&fid=11", "subject", subject, "message", "Look", "pics[]", aid)
                .getJSONObject("res").getString("tid");
    }

    /** Opens the newest thread from the home feed, as a tap on its row. */
    private Activity openNewest(Activity main) {
        // The feed is wrapped in a pull-to-refresh view, so the inner ListView is unwrapped first.
        ListView feed = ((PullToRefreshListView) main.findViewById(R.id.first_list)).getRefreshableView();
        // Position getHeaderViewsCount skips the header rows and points at the first real row. The
        // row is built from the adapter and clicked, so it does not depend on the list having been
        // laid out.
        feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).performClick();
        Activity thread = host.settle();
        assertTrue(thread instanceof NetWebviewActivity);
        return thread;
    }

    /** The page's link handed to the app as the WebView does; true when the app took it over. */
    private boolean follow(Activity thread, String url) {
        WebView web = thread.findViewById(R.id.net_webview);
        // The shadow exposes the WebViewClient the activity installed, so a link can be offered to
        // it exactly as a tap inside the page would.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the app took the URL over itself rather than letting the WebView navigate to
        // it.
        boolean handled = client.shouldOverrideUrlLoading(web, url);
        host.settle();
        return handled;
    }

    private void back(Activity a) {
        // Finishing and then settling makes the previous screen the top one again before the next
        // link is followed.
        a.finish();
        host.settle();
    }

    @Test
    public void theThreadPageLoadsWithTheSessionAndItsLinksOpenTheirScreens() throws Exception {
        String tid = postPictured("painter", "13900040001", "Pictured thread");
        Activity thread = openNewest(host.launchAs("viewer", "13900040002", "secret1"));
        String page = AppHost.server().base() + "ac=viewthread&tid=" + tid;
        WebView web = thread.findViewById(R.id.net_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page request must carry an auth header equal to the login token saved in
        // preferences.
        assertEquals(PreferenceUtils.getLoginAuth(), shadowOf(web).getLastAdditionalHttpHeaders().get("auth"));
        // The page is fetched separately so that link can pick the hrefs out of the same HTML the
        // WebView received.
        String html = load(page);
        assertTrue(html.contains("Pictured thread") && html.contains(">收藏<"));

        // Each link after this one follows the same pattern: it must be taken over by the app, the
        // screen it opens is checked, and back returns to the thread page.
        assertTrue(follow(thread, link(html, "forumdisplay/view")));
        assertTrue(host.top() instanceof ForumsListSwipeActivity);
        assertEquals("论文写作", ((TextView) host.top().findViewById(R.id.forum_head_title)).getText().toString());
        back(host.top());

        assertTrue(follow(thread, link(html, "viewthread/pic")));
        assertTrue(host.top() instanceof PhotoActivity);
        // The photo extra holds a single image because one picture was uploaded, and that image is
        // served under the server host's attach path.
        ImagePhoto photo = (ImagePhoto) host.top().getIntent().getSerializableExtra("photo");
        assertEquals(1, photo.getImgs().length);
        assertTrue(photo.getImgs()[0].startsWith(AppHost.server().host() + "attach/"));
        back(host.top());

        assertTrue(follow(thread, link(html, "space/detail")));
        Activity author = host.top();
        assertTrue(author instanceof OtherUserDetailSwipeActivity);
        assertTrue(host.texts().contains("painter"));
        // Tapping the author's avatar opens the enlarged image, whose url extra points at the
        // server's avatar images.
        Activity big = host.tap(author.findViewById(R.id.login_head));
        assertTrue(big instanceof BigImgActivity);
        assertTrue(big.getIntent().getStringExtra("url").startsWith(AppHost.server().host() + "img/avatar-"));
        back(big);
        back(author);

        // The report link opens a separate web screen, which must load exactly that URL.
        String report = link(html, "action=report");
        assertTrue(follow(thread, report));
        assertTrue(host.top() instanceof VisWebviewSwipeActivity);
        assertEquals(report, shadowOf((WebView) host.top().findViewById(R.id.info_webview)).getLastLoadedUrl());
        assertTrue(load(report).contains("Pictured thread"));
        back(host.top());
        // Fetching the favourites link directly with the app's cookies returns a page that shows
        // the '>取消收藏<' label.
        assertTrue(load(link(html, "action=favorites")).contains(">取消收藏<"));

        // The newpost link opens the reply screen for this thread, passing its tid as an extra.
        assertTrue(follow(thread, link(html, "forum/newpost")));
        assertTrue(host.top() instanceof ReplySwipeActivity);
        assertEquals(tid, host.top().getIntent().getStringExtra("tid"));
    }

    @Test
    public void favouriteIsStoredForTheReaderAndShareStaysOnThePage() throws Exception {
        postPictured("collector", "13900040003", "Favourite thread");
        Activity main = host.launchAs("keeper", "13900040004", "secret1");
        Activity thread = openNewest(main);
        String page = shadowOf((WebView) thread.findViewById(R.id.net_webview)).getLastLoadedUrl();
        // The login must have placed a sid cookie for the page's URL, and load relies on that
        // cookie.
        assertTrue(CookieManager.getInstance().getCookie(page).startsWith("sid="));
        String html = load(page);

        String fav = link(html, "action=favorites");
        // Unlike the other links, the favourites link is not taken over: the WebView loads it
        // itself, and a later fetch shows that the favourite was stored.
        assertFalse(follow(thread, fav));
        assertTrue(load(fav).contains(">取消收藏<"));

        // The share link is taken over, but no new screen opens, so the thread stays on top.
        assertTrue(follow(thread, link(html, "xmc_share/content")));
        assertEquals(thread, host.top());
        back(thread);

        // The fifth cell of the home header grid opens the reader's collection, which must list
        // the thread that was just favourited.
        Activity collection = host.tap(((RecyclerView) main.findViewById(R.id.rv_first_head)).getChildAt(4));
        assertTrue(collection instanceof MyCollectSwipeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Favourite thread"));
    }
}
