/*
 * Hosts one server page in a WebView with JavaScript and DOM storage on, and routes the page's
 * special links to native screens. initOthers resolves the address, sets up the forums drawer
 * fragment and the first-visit guide, registers for EventBus and payment callbacks, then loads.
 * Every reload goes through load(), which stops when there is no network and otherwise syncs
 * cookies and sends the app's headers. Back presses unwind, in order, the open drawer, a pending
 * file input, the page history and finally the activity.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.activity.forums.ForumsDrawerFragment;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.RefreshWebView;
import com.dradera.club.event.SendHBSuccess;
import com.dradera.club.port.PaySuccess;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.PreferencesConfig;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;

/**
 * Thread page and general server page. The "url" extra is a full address or a query after the
 * server base; "title" is optional (the page title is used otherwise). The right drawer lists the
 * forums next to the thread's fid. A file input of the page is answered with a photo: the camera
 * button shows while the page waits for one.
 */
public class NetWebviewActivity extends BaseSwipeActivity implements PaySuccess {
    /**
     * Request code that ties onActivityResult back to useCamera.
     */
    private static final int CAMERA = 0x6e;
    FrameLayout mFlDrawerContainer;
    DrawerLayout mDrawerForums;
    FrameLayout mFlForumGruide;
    private WebView mWebView = null;
    private ProgressBar mProGress = null;
    private View mCamera = null;
    private String mUrl = null;
    private String mFid = null;
    private boolean mHasTitle = false;
    private ForumsDrawerFragment mDrawerFragment = null;
    /**
     * Held between onShowFileChooser and its answer, one at a time. Each callback should get a
     * single onReceiveValue call, where null means cancelled.
     */
    private ValueCallback<Uri[]> mFileCallback = null;
    /**
     * Where the camera writes the photo; its Uri is handed to mFileCallback once the capture
     * succeeds.
     */
    private File mTempFile = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_net_webview;
    }

    @Override
    public void initViews() {
        mWebView = findView(R.id.net_webview);
        mProGress = findView(R.id.web_progress);
        mCamera = findView(R.id.chat_camera);
    }

    @Override
    public void initListener() {
        setTitleLeft(this);
        setTitleRight(R.drawable.drawer, this);
        mFlForumGruide.setOnClickListener(this);
        mDrawerForums.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerFragment.getSearchData(mFid, null);
            }
        });
    }

    @Override
    public void initOthers() {
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // A relative value such as a query is appended to ActionURL.IP. Anything beginning with
        // "http", https included, is used as given.
        if (!mUrl.startsWith("http")) {
            mUrl = ActionURL.IP + mUrl;
        }
        String title = getIntent().getStringExtra("title");
        // Remembers whether the caller fixed the title, so MyChromeClient shows the page's own
        // title only when none was given.
        mHasTitle = !TextUtils.isEmpty(title);
        setTitleTitle(title);
        // fid comes from the resolved address's query: an address ending in ?fid=12&tid=5 gives
        // "12". Without it fid is null and the drawer fragment gets no arguments.
        mFid = Uri.parse(mUrl).getQueryParameter("fid");

        mDrawerFragment = new ForumsDrawerFragment();
        if (!TextUtils.isEmpty(mFid)) {
            Bundle bundle = new Bundle();
            bundle.putString("fid", mFid);
            mDrawerFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_drawer_container, mDrawerFragment, "forumsDrawer").commit();
        // The guide overlay shows only on the first visit ever, because the flag is cleared as
        // soon as it is shown.
        if (PreferencesConfig.IS_POST_DETAILS_FIRST.get()) {
            mFlForumGruide.setVisibility(View.VISIBLE);
            PreferencesConfig.IS_POST_DETAILS_FIRST.set(false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Points the inherited paySuccess hook at this activity, so a finished payment reaches
        // paySuccess(PayResponse) below.
        paySuccess = this;

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new MyChromeClient());
        load();
    }

    private void load() {
        // A true result from webViewNoNetWork skips the load; onReLoadNetWork calls load() again.
        if (webViewNoNetWork()) {
            return;
        }
        // synCookies runs before loadUrl, so whatever it sets for mUrl is in place when the
        // request goes out.
        PMApplication.getInstance().synCookies(mUrl);
        mWebView.loadUrl(mUrl, PMApplication.getInstance().getHttpHeader());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_layout:
                mDrawerForums.openDrawer(Gravity.RIGHT);
                break;
            case R.id.fl_forum_gruide:
                mFlForumGruide.setVisibility(View.GONE);
                break;
        }
    }

    /** Takes a photo into the image cache for the page's waiting file input. */
    void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
                .getDiskCache().getDirectory().getPath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutFileUri(mTempFile));
        try {
            startActivityForResult(intent, CAMERA);
        } catch (Exception e) {
            toastError("无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture answers the page. A cancelled camera leaves mFileCallback
        // pending, so the camera button stays visible and back can still cancel the request.
        if (requestCode == CAMERA && resultCode == RESULT_OK && mFileCallback != null) {
            mFileCallback.onReceiveValue(new Uri[]{Uri.fromFile(mTempFile)});
            mFileCallback = null;
            mCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerForums.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerForums.closeDrawer(Gravity.RIGHT);
        } else if (mFileCallback != null) {
            mFileCallback.onReceiveValue(null);
            mFileCallback = null;
            mCamera.setVisibility(View.GONE);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        load();
    }

    /** Logged in from this page: reload it with the new session. */
    public void onEventMainThread(RefreshWebView refresh) {
        load();
    }

    /** A red packet was sent from a page opened here: reload to show it. */
    public void onEventMainThread(SendHBSuccess success) {
        load();
    }

    @Override
    public void paySuccess(PayResponse pay) {
        if (pay != null && !TextUtils.isEmpty(pay.jsfunction)) {
            // The server names the JavaScript to run, and it is executed in the current page
            // through a javascript: URL.
            mWebView.loadUrl("javascript:" + pay.jsfunction);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!mHasTitle) {
                setTitleTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProGress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            mProGress.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A second request that arrives before the first is answered cancels the first with
            // null, so mFileCallback only holds the newest one.
            if (mFileCallback != null) {
                mFileCallback.onReceiveValue(null);
            }
            mFileCallback = filePathCallback;
            mCamera.setVisibility(View.VISIBLE);
            // Returning true tells the WebView the request is handled here. The answer comes later
            // from onActivityResult or onBackPressed.
            return true;
        }
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
            String url;
            // Matching uses the decoded form, but the photo branch passes rawUrl on. openPhotos
            // decodes allpath itself, and an already decoded "&" inside it would split the query
            // in the wrong places. The action branch also passes rawUrl.
            try {
                url = URLDecoder.decode(rawUrl, "UTF-8");
            } catch (Exception e) {
                url = rawUrl;
            }
            if (url.startsWith("zyj://dialog/") && url.contains("msg=")) {
                toastError(url.substring(url.indexOf("msg=") + 4));
            } else if (url.startsWith("zyj://viewthread/pic")) {
                openPhotos(rawUrl.replace("zyj://viewthread/pic?", ""));
            } else if (url.startsWith("http") && url.contains("action=report")) {
                open(url, "举报帖子");
            } else if (url.contains("opennewwindow")) {
                open(url, null);
            } else if (url.startsWith("http")) {
                // false lets the WebView load the address itself. Every other branch returns true
                // and keeps the page where it is.
                return false;
            } else {
                try {
                    // Other schemes are mapped to a screen by Utils.getAction, and a result with
                    // no target component is ignored.
                    Intent intent = Utils.getAction(rawUrl, NetWebviewActivity.this);
                    if (intent != null && intent.getComponent() != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /** A report or new-window link opens in the plain web screen, as SCIWebSwipeActivity does. */
    private void open(String url, String title) {
        Intent intent = new Intent(this, VisWebviewSwipeActivity.class);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    /** path=..&num=..&allpath=a|b|c: opens the pictures at num. */
    private void openPhotos(String query) {
        // Example: path=x&num=2&allpath=a.jpg%7Cb.jpg%7Cc.jpg gives num 2 and imgs {a.jpg, b.jpg,
        // c.jpg}. A num that fails to parse throws out of the loop, so any arguments after it go
        // unread. Without allpath nothing opens.
        int num = 0;
        String[] imgs = null;
        try {
            for (String arg : query.split("&")) {
                if (arg.startsWith("num=")) {
                    num = Integer.valueOf(arg.substring(4));
                } else if (arg.startsWith("allpath=")) {
                    imgs = URLDecoder.decode(arg.substring(8), "UTF-8").split("\\|");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imgs != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo", new ImagePhoto(num, imgs));
            intentTo(this, PhotoActivity.class, bundle);
        }
    }
}
