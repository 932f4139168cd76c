/*
 * Holds the app-wide state and one shared HTTP client with its persistent cookie store, both set
 * up in onCreate before any request can go out. Every server call goes through useHttp, which adds
 * the stored formhash, posts to the server base address and, on success, passes the reply's sys
 * block to readSys, so PreferenceUtils and the EventBus events are updated before the caller's
 * callback runs. The same client and cookies serve the push-token upload, the voice and picture
 * downloads, and the cookie hand-over to WebViews; cleanAll empties them on logout. A receiver
 * registered in onCreate closes the update wait dialog when the system download manager finishes
 * the stored download.
 */
package com.dradera.club.app;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.dradera.club.entity.ActionURL;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.event.DownVoice;
import com.dradera.club.event.LostUID;
import com.dradera.club.event.OnlyDownLoad;
import com.dradera.club.event.Visitor;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.port.VoiceDownLoadListener;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.PreferencesConfig;
import com.dradera.club.utils.UiUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zyj.xmc.com.foundation.image.ImageLoader;
import zyj.xmc.com.foundation.image.ImageManager;

/**
 * getInstance returns null until onCreate has started, so static code must not reach for the
 * instance before that.
 */
public class PMApplication extends Application {

    private static PMApplication mInstance = null;

    /**
     * Both option sets are read once from the foundation ImageLoader when the class loads and are
     * static, so screens can use them without the instance.
     */
    public static DisplayImageOptions mMemmoryOptions = ImageLoader.mMemmoryOptions;
    public static DisplayImageOptions mNoMemmoryOptions = ImageLoader.mNoMemmoryOptions;

    /**
     * Half the display width, stored by the splash screen.
     */
    public int mHeight = 0;
    /**
     * Restored from the saved preference in onCreate, replaced by any reply whose sys has a
     * visitor field, and cleared by cleanAll.
     */
    public boolean isVisitor = false;
    /**
     * Becomes true only when a token upload returns code "0"; it then stops bindToken() from
     * sending again until cleanAll resets it.
     */
    public boolean hasUploadToken = false;
    /**
     * The cached head url and nickname are only set from outside and are reset to null by
     * cleanAll.
     */
    private String mHeadUrl = null;
    private String mNickName = null;

    /**
     * Created in onCreate; requests and downloads all use it, so they share the same cookies.
     */
    private AsyncHttpClient mClient = null;
    private PersistentCookieStore mCookieStore = null;
    /**
     * Handle of the latest voice download only; each new download overwrites it, so interrDownLoad
     * can stop just that one.
     */
    private RequestHandle mDownLoad = null;

    public static PMApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // PreferenceUtils and PreferencesConfig read the instance in their static initialisers.
        mInstance = this;
        super.onCreate();
        // A system property, when set, replaces the server base address before any request is
        // built.
        String server = System.getProperty("xmc.server");
        if (!TextUtils.isEmpty(server)) {
            ActionURL.IP = server;
        }
        ImageManager.init(this);
        mCookieStore = new PersistentCookieStore(this);
        // Cookies kept from an earlier run are dropped when PreferenceUtils reports that the first
        // clean is due.
        if (PreferenceUtils.isFirstCleanCookie()) {
            mCookieStore.clear();
        }
        mClient = new AsyncHttpClient();
        // With the persistent store attached, cookies set by replies survive restarts and go out
        // with later requests.
        mClient.setCookieStore(mCookieStore);
        isVisitor = PreferenceUtils.getVisitorMode();
        BroadcastReceiver updateDone = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The update download has ended: the wait dialog started with it closes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == PreferenceUtils.getDownloadId()) {
                    EventBus.getDefault().post(new BaseEvent_("cancelDialog"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Context.RECEIVER_EXPORTED exists only from API 33, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(updateDone, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(updateDone, filter);
        }
    }

    public void useHttp(RequestParams params, String action, HttpResponse callback) {
        useHttp(this, params, action, callback);
    }

    /**
     * Posts params to ActionURL.IP + action (or to action itself when it is a full address). The
     * callback gets, on the main thread, the reply as a JSONObject with the very action string
     * given here, or the HTTP status of a failure; with no network it gets onNetWorkError and
     * nothing is sent. The reply's sys object is stored before the callback runs.
     */
    public void useHttp(Context context, RequestParams params, final String action, final HttpResponse callback) {
        // Checked first, so callers get onNetWorkError at once and no params are built or sent.
        if (getNetworkType(this) == 0) {
            callback.onNetWorkError();
            return;
        }
        if (params == null) {
            params = new RequestParams();
        }
        // The stored formhash is added only when the caller has not put one, so an explicit value
        // wins.
        String formhash = PreferenceUtils.getFormhash();
        if (!TextUtils.isEmpty(formhash) && !params.has("formhash")) {
            params.put("formhash", formhash);
        }
        // Example: action "ac=token" becomes ActionURL.IP + "ac=token"; an action starting with
        // "http" is used as it is.
        String url = action.startsWith("http") ? action : ActionURL.IP + action;
        // The handler is bound to the main looper, so both callbacks run on the UI thread
        // whichever thread called useHttp.
        mClient.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JSONObject json;
                try {
                    // A body that is not a JSON object becomes onFailure with the parse exception
                    // and the success status, and readSys is skipped.
                    json = new JSONObject(new String(body, "UTF-8"));
                } catch (Exception e) {
                    callback.onFailure(statusCode, headers, e, action);
                    return;
                }
                // A reply without "code" passes "" here, which readSys treats as a refusal when
                // the user is a visitor.
                readSys(json.optJSONObject("sys"), json.optString("code"), action);
                callback.onSuccess(statusCode, headers, json, action);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                callback.onFailure(statusCode, headers, error, action);
            }
        });
    }

    /**
     * Stores the login state the server reports. Apart from the replies to logging in or out, a
     * logged-in uid that comes back empty or "0" means the session is lost, and a visitor refused
     * by the server (a code other than "0") is sent to log in.
     */
    private void readSys(JSONObject sys, String code, String action) {
        // Replies without a sys object leave all stored state alone.
        if (sys == null) {
            return;
        }
        // Any action containing "ac=logging" anywhere in its text counts as a login or logout
        // reply.
        boolean logging = action.contains("ac=logging");
        boolean lost = false;
        if (sys.has("uid")) {
            String uid = sys.optString("uid");
            // Compared with the stored uid before it is overwritten: stored "123" and reply "0"
            // gives lost; stored "0" with reply "0", or a logging reply, does not.
            lost = isUid(PreferenceUtils.getUid()) && !isUid(uid) && !logging;
            PreferenceUtils.setUid(uid);
        }
        if (sys.has("formhash")) {
            PreferenceUtils.setFormhash(sys.optString("formhash"));
        }
        if (sys.has("access")) {
            // A boolean true, the text "true" or "1" stores true; any other value stores false.
            PreferenceUtils.setAccess(sys.optBoolean("access") || "1".equals(sys.optString("access")));
        }
        if (sys.has("auth")) {
            PreferenceUtils.setLoginAuth(sys.optString("auth"));
        }
        String tips = sys.optString("tips");
        // A missing tips field gives "" and posts nothing; "3,0,1,5" is posted as a String[] of
        // four entries, so subscribers receive the array type itself.
        if (!TextUtils.isEmpty(tips)) {
            // The bottom bar's counts: home, forum, discover, me.
            EventBus.getDefault().post(tips.split(","));
        }
        if (sys.has("visitor")) {
            // Only "1" means visitor; the flag is saved so the next onCreate restores it.
            isVisitor = "1".equals(sys.optString("visitor"));
            PreferenceUtils.setVisitorMode(isVisitor);
            // Example: visitor "1" with code "1" on a non-login action posts Visitor; with code
            // "0" the visitor was served and nothing is posted.
            if (isVisitor && !"0".equals(code) && !logging) {
                EventBus.getDefault().post(new Visitor());
            }
        }
        // Handled last, after the new uid and formhash are saved, so LostUID subscribers read the
        // updated preferences.
        if (lost) {
            PreferenceUtils.setLoginState(false);
            EventBus.getDefault().post(new LostUID());
        }
    }

    /**
     * Null, empty and "0" all count as no logged-in user.
     */
    private static boolean isUid(String uid) {
        return !TextUtils.isEmpty(uid) && !"0".equals(uid);
    }

    /**
     * Sends the push ids (typeid 2, and 3 for the second push service) with the device details,
     * once until hasUploadToken is reset.
     */
    public void bindToken() {
        // A successful reply to either upload sets the flag, which then stops both uploads on
        // later calls.
        if (!hasUploadToken) {
            bindToken(PreferenceUtils.getPushId(), 2);
            bindToken(PreferenceUtils.getXMPushId(), 3);
        }
    }

    private void bindToken(String token, int typeid) {
        // A push service with no id yet sends nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("rtokensubmit", true);
        params.put("typeid", typeid);
        params.put("token", token);
        params.put("device", getDeviceModel());
        params.put("sysver", getSoftNo(this));
        params.put("appver", getVersion(this));
        params.put("network", getNetWorkState(this));
        // The screen size in pixels goes out as text.
        params.put("s_width", getResources().getDisplayMetrics().widthPixels + "");
        params.put("s_height", getResources().getDisplayMetrics().heightPixels + "");
        params.put("carrier", getSIMGroup(this));
        params.put("longitude", PreferenceUtils.getJingDu());
        params.put("latitude", PreferenceUtils.getWeiDu());
        useHttp(params, "ac=token", new HttpResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
                // Only code "0" counts; failures and the offline case are ignored, so the next
                // bindToken() call sends again.
                if ("0".equals(((JSONObject) response).optString("code"))) {
                    hasUploadToken = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
            }

            @Override
            public void onNetWorkError() {
            }
        });
    }

    /**
     * Back to logged out: the saved settings and login data, cookies and the cached user.
     */
    public void cleanAll() {
        PreferencesConfig.cleanup();
        XMCSesion.getInstance().cleanUp();
        // Both the HTTP store and the WebView cookies are cleared, so neither side keeps the old
        // session.
        mCookieStore.clear();
        CookieManager.getInstance().removeAllCookie();
        isVisitor = false;
        // Reset so the next login uploads the push ids again.
        hasUploadToken = false;
        mHeadUrl = null;
        mNickName = null;
    }

    /**
     * Copies the HTTP session cookies into the WebView's cookie manager for url.
     */
    public void synCookies(String url) {
        synCookies(this, url);
    }

    public void synCookies(Context ctx, String url) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Each cookie is set on url by name and value only; its domain, path and expiry are not
        // carried over.
        for (Cookie cookie : mCookieStore.getCookies()) {
            manager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        // From API 21 CookieManager.flush writes the cookies out; earlier versions need
        // CookieSyncManager, created here when needed.
        if (Build.VERSION.SDK_INT >= 21) {
            manager.flush();
        } else {
            CookieSyncManager.createInstance(ctx).sync();
        }
    }

    /**
     * The HTTP session cookies as one "name=value; name=value" string.
     */
    public String synCookies() {
        // Example: cookies sid=1 and lang=2 give "sid=1; lang=2"; an empty store gives "".
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : mCookieStore.getCookies()) {
            if (cookies.length() > 0) {
                cookies.append("; ");
            }
            cookies.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return cookies.toString();
    }

    /**
     * Extra headers for the server's web pages: the login auth.
     */
    public static Map<String, String> getHttpHeader() {
        // A new map on each call; without a stored auth it is empty.
        Map<String, String> headers = new HashMap<>();
        String auth = PreferenceUtils.getLoginAuth();
        if (!TextUtils.isEmpty(auth)) {
            headers.put("auth", auth);
        }
        return headers;
    }

    public void startWaite(Activity activity, int type) {
        UiUtil.startWaite(activity);
    }

    public void stopWaite() {
        UiUtil.dismiss();
    }

    /**
     * Downloads a voice clip into the image cache directory and posts DownVoice.
     */
    public void downLoadFile(String url, String pid) {
        downLoadVoice(url, pid, false, new VoiceDownLoadListener() {
            @Override
            public void downLoadFinish(DownVoice down) {
                EventBus.getDefault().post(down);
            }
        });
    }

    /**
     * Downloads a voice clip ahead of playing and posts OnlyDownLoad.
     */
    public void downLoadFile(Context ctx, String url, String pid, boolean onlyDownload) {
        downLoadVoice(url, pid, onlyDownload, new VoiceDownLoadListener() {
            @Override
            public void downLoadFinish(DownVoice down) {
                // Repacked as OnlyDownLoad, so its subscribers are kept apart from those of
                // DownVoice.
                EventBus.getDefault().post(new OnlyDownLoad(down.success, down.pid, down.path, down.onlyDownload));
            }
        });
    }

    public void downLoadFile(Context ctx, String url, String pid, boolean onlyDownload, VoiceDownLoadListener listener) {
        downLoadVoice(url, pid, onlyDownload, listener);
    }

    /**
     * The file is named as the screens look for it: the url without the voice host, "/" as "_".
     * It is written under a temporary name, so an interrupted download leaves no clip behind.
     */
    private void downLoadVoice(final String url, final String pid, final boolean onlyDownload,
                               final VoiceDownLoadListener listener) {
        final File clip = new File(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                .getDirectory(), url.replace("http://voice.example/", "").replace("/", "_"));
        final File temp = new File(clip.getPath() + ".tmp");
        // The handle replaces any earlier one, so interrDownLoad reaches only this latest
        // download.
        mDownLoad = mClient.get(url, new FileAsyncHttpResponseHandler(temp) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // success is the result of the rename, so a rename that fails reports false though
                // the body arrived.
                listener.downLoadFinish(new DownVoice(temp.renameTo(clip), pid, clip.getPath(), onlyDownload, url));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                temp.delete();
                // The clip path is still reported with pid and url, so listeners can tell which
                // request failed.
                listener.downLoadFinish(new DownVoice(false, pid, clip.getPath(), onlyDownload, url));
            }

            @Override
            public void onCancel() {
                // A cancelled download calls no listener.
                temp.delete();
            }
        });
    }

    /**
     * Stops the voice download started last.
     */
    public void interrDownLoad() {
        if (mDownLoad != null) {
            mDownLoad.cancel(true);
            // Cleared so a second call does nothing.
            mDownLoad = null;
        }
    }

    /**
     * Saves a picture into the gallery folder and has it scanned.
     */
    public void downLoadPic(String imageUrl) {
        // Saved under the external storage root, named by the current time in milliseconds so
        // saves in a row don't collide.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "emuch_download");
        dir.mkdirs();
        final File file = new File(dir, System.currentTimeMillis() + ".jpg");
        mClient.get(imageUrl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // The scan broadcast makes the gallery list the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(PMApplication.this, "图片保存为" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                // A partly written file is removed on failure.
                file.delete();
                Toast.makeText(PMApplication.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getmHeadUrl() {
        return mHeadUrl;
    }

    public void setmHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String nickName) {
        mNickName = nickName;
    }

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A failed lookup or a missing versionName gives "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline, which useHttp uses to
        // skip the request.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, ethernet and any other connected type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getNetWorkState(Context context) {
        switch (getNetworkType(context)) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "无网络";
        }
    }

    /**
     * The SIM operator's name.
     */
    public static String getSIMGroup(Context context) {
        // A null name becomes "", so the token request never gets a null carrier.
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The Android version.
     */
    public static String getSoftNo(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
