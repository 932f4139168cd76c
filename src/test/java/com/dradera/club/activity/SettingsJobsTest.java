/*
 * Robolectric tests for the settings screen, reached by tapping the settings row in the Me tab,
 * run at a screen height of 1000dp. Each test logs in a fresh user with launchAs, opens settings
 * through openSettings, and checks one group of behaviours: the rows the server sends, choices
 * that survive a restart, push notifications, the image cache and the update dialog. Switches are
 * changed through flip, which presses them the way a touch would. After each test the host closes
 * and the server's published release is cleared, so an update check made later sees no new
 * version.
 */
package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dradera.club.AppHost.fragment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.fragment.MineFragment;
import com.dradera.club.receiver.SinglePushReceiver;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.PreferencesConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the Me page: rows from ac=setting, stored choices, push, cache, update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsJobsTest {

    /**
     * Runs once before any test so the shared server exists before the first screen or client uses
     * it.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
        // Clearing the release means only the update test ever sees a newer version on offer.
        AppHost.server().publishRelease(null, null, null, false);
    }

    private Activity openSettings(Activity main) {
        host.click(R.id.mine_tv);
        // MineFragment is found inside the main screen, and its settings row is tapped there once
        // the Me tab is showing.
        Activity settings = host.tap(fragment(main, MineFragment.class).getView().findViewById(R.id.login_setting));
        assertTrue(String.valueOf(settings), settings instanceof SettingAcitivity);
        return settings;
    }

    /** Flips a settings switch by touch (the screen reacts only to pressed switches). */
    private ToggleButton flip(Activity settings, String name) {
        ToggleButton tb = (ToggleButton) settings.getWindow().getDecorView().findViewWithTag(name);
        // The press is released after the click, and settling lets any work the switch started
        // finish before the caller checks its state.
        tb.setPressed(true);
        tb.performClick();
        tb.setPressed(false);
        host.settle();
        return tb;
    }

    @Test
    public void settingsListTheServerRowsAndOpenTheTermsAndAboutPages() throws Exception {
        Activity settings = openSettings(host.launchAs("lin14s", "13900014101", "secret1"));
        // The phone row shows the number with its middle digits masked.
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("接收推送", "接收热帖推送", "夜间模式",
                "字体大小", "清除缓存", "手机号", "139****4101", "检查更新", "意见反馈", "关于我们", "使用条款")));

        // Each pair holds a row title and a piece its page URL must contain; the loaded page is
        // then fetched from the server and must itself contain the title.
        for (String[] page : new String[][] {{"使用条款", "action=clause"}, {"关于我们", "action=about"}}) {
            Activity web = host.tap(page[0]);
            assertTrue(String.valueOf(web), web instanceof NetWebviewActivity);
            String url = shadowOf((WebView) web.findViewById(R.id.net_webview)).getLastLoadedUrl();
            assertTrue(url, url.contains(page[1]));
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(page[0]));
            }
            web.finish();
            // Finishing the web page must bring settings back to the top.
            assertEquals(settings, host.settle());
        }
    }

    @Test
    public void nightModeAndTextSizeAreKeptAndAppliedToScreensOpenedAfter() throws Exception {
        Activity settings = openSettings(host.launchAs("lin14t", "13900014111", "secret1"));
        flip(settings, "nightmode");
        // Turning night mode on stores 1 as the theme type.
        assertEquals(1, (int) PreferencesConfig.THEME_TYPE.get());
        Activity sizes = host.tap("字体大小");
        assertTrue(String.valueOf(sizes), sizes instanceof SelectClassSwipeActivity);
        host.tap("大");
        // Going back returns to settings, whose font row now shows the chosen size.
        sizes.onBackPressed();
        assertEquals(settings, host.settle());
        assertTrue(host.texts().toString(), host.texts().contains("大"));

        // After a restart the size text and the night switch are still set, and the theme resolves
        // its background to the night colour.
        settings = openSettings(host.restart());
        assertTrue(host.texts().toString(), host.texts().contains("大"));
        assertTrue(((ToggleButton) settings.getWindow().getDecorView().findViewWithTag("nightmode")).isChecked());
        TypedValue background = new TypedValue();
        settings.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(settings.getResources().getColor(R.color.n_171717), background.data);
    }

    private int pushAndCount(String id) {
        Context app = RuntimeEnvironment.getApplication();
        // Each call gets its own message id, so every push is a separate message.
        String payload = "{\"title\":\"新回复\",\"alert\":\"有人回复了你\",\"url\":\"zyj://message/note\",\"messageid\":\"" + id + "\"}";
        app.sendBroadcast(new Intent(app, SinglePushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        host.settle();
        // Counts every notification posted during the test, not only this push's.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void pushSwitchDecidesWhetherPushesShow() throws Exception {
        Activity settings = openSettings(host.launchAs("lin14u", "13900014121", "secret1"));
        // The switch starts on, so one flip turns pushes off and the push that follows posts
        // nothing.
        assertFalse(flip(settings, "ispush").isChecked());
        assertEquals(0, pushAndCount("m14a"));

        settings = openSettings(host.restart());
        ToggleButton push = (ToggleButton) settings.getWindow().getDecorView().findViewWithTag("ispush");
        assertFalse(push.isChecked());
        flip(settings, "ispush");
        // The earlier push posted nothing, so one notification here means this push was shown.
        assertEquals(1, pushAndCount("m14b"));
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        Activity main = host.launchAs("lin14v", "13900014131", "secret1");
        // A 300 KB entry makes the cache size non-zero before settings reads it.
        ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/img/cached.png",
                new ByteArrayInputStream(new byte[300 * 1024]), null);
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        openSettings(main);
        assertFalse(host.texts().toString(), host.texts().contains("0.00 M"));
        host.tap("清除缓存");
        assertTrue(host.texts().toString(), host.texts().contains(" 0.00 M "));
        // Clearing also empties the cache directory on disk.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void updateCheckOffersANewReleaseToPutOffOrDownload() throws Exception {
        Activity settings = openSettings(host.launchAs("lin14w", "13900014141", "secret1"));
        host.tap("检查更新");
        // With no release published the check only shows a toast.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        String apk = AppHost.server().host() + "download/club-2.0.0.apk";
        // The release is not marked as forced, so the dialog offers to put it off.
        AppHost.server().publishRelease("2.0.0", "搜索更快了", apk, false);
        host.tap("检查更新");
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("新版本(2.0.0)", "搜索更快了", "以后再说")));
        host.tap("以后再说");
        // Putting it off closes the dialog without queuing a download.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        host.tap("检查更新");
        host.tap("立即升级");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download id is kept in preferences, and the queued request points at the published
        // APK.
        assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(PreferenceUtils.getDownloadId())).getUri().toString());
    }
}
