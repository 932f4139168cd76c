/*
 * Robolectric tests that drive the app from a cold launch, through the introduction pager to the
 * login screen, and then submit credentials to see where the app lands. Each test gets a fresh
 * AppHost, which is closed after it, while the class hook starts the shared server once. Accounts
 * are registered through an AppHost.Client before the UI is driven, so the login form meets a user
 * that already exists.
 */
package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash, the introduction, the login screen and the main screen's home feed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginTest {

    /**
     * Runs once for the whole class, so every test talks to the same server; the tests keep apart
     * by registering different names and phones.
     */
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
     * Launch must land on IntroduceActivity. The pager is moved to its third page (index 2) before
     * the start click, and settle returns the activity then on top, which must be the login
     * screen.
     */
    private Activity loginScreen() {
        Activity intro = host.launch();
        assertTrue(intro instanceof IntroduceActivity);
        ((ViewPager) intro.findViewById(R.id.introduce_pager)).setCurrentItem(2);
        intro.findViewById(R.id.introduce_start).performClick();
        Activity login = host.settle();
        assertTrue(login instanceof LoginSwipeActivity);
        return login;
    }

    /**
     * Fills both fields and clicks login, then returns whatever host.settle reports as on top, so
     * callers learn from its type whether the login went through.
     */
    private Activity logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_psd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return host.settle();
    }

    @Test
    public void firstLaunchReachesTheHomeFeedAfterLogin() throws Exception {
        // The thread is posted to forum 11 by a separate client before the app logs in, so finding
        // its subject among the visible texts shows the feed was filled from the server.
        new AppHost.Client().register("lena", "13900000101", "secret1").completeProfile()
                .call("ac=post&action=newthread&fid=11", "subject", "Thread stored on the server", "message", "Body");
        Activity main = logIn(loginScreen(), "lena", "secret1");
        assertTrue(main instanceof GroupActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Thread stored on the server"));
    }

    @Test
    public void emptyOrWrongPasswordStaysOnLogin() throws Exception {
        new AppHost.Client().register("mona", "13900000102", "secret1");
        Activity login = loginScreen();
        // The empty password keeps the login screen on top with the toast checked next; the same
        // login activity is reused for the wrong password, which must also leave it in place.
        assertTrue(logIn(login, "mona", "") instanceof LoginSwipeActivity);
        assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn(login, "mona", "wrong-pw") instanceof LoginSwipeActivity);
    }
}
