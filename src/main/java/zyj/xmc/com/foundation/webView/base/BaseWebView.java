/*
 * A WebView subclass that sets up its settings, JavaScript bridge and link handling at
 * construction, then tracks the page URL, an error state and a one-shot loading indicator. Each
 * constructor runs initView, which installs the internal WebViewClient first. Later
 * setWebViewClient calls stack on top of it through SubWebViewClient, so the internal page-start
 * and page-finish steps keep running. Links with scheme mapbar and host embeddedWeb are handled
 * natively, and the disconnected path puts the view into an error state that onDraw paints over
 * the page and onTouchEvent clears by reloading.
 */
package zyj.xmc.com.foundation.webView.base;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.Field;

import zyj.xmc.com.foundation.R;
import zyj.xmc.com.foundation.webView.util.DialogProgress;
import zyj.xmc.com.foundation.webView.util.IntentWrapper;
import zyj.xmc.com.foundation.webView.util.Utils;

public class BaseWebView extends WebView {

    private String url;
    /**
     * When false, showLoading and hideLoading do nothing. Only loadUrl changes it, setting it to
     * false for file URLs; nothing in this class sets it back to true.
     */
    private boolean isShowDig = true;
    private static final int IMG_NET_ERROR_DEFAULT = R.mipmap.ui8_web_error;
    private int img_net_error = IMG_NET_ERROR_DEFAULT;
    /**
     * Error state: 0 draws the page normally, 2 is set by the disconnected link and waits for a
     * tap, and 1 marks a reload in progress. Both 1 and 2 make onDraw paint the error image, and
     * only onPageFinished returns 1 to 0.
     */
    private int isError = 0;
    /**
     * Moves only forward, from 0 to 1 in showLoading and from 1 to 2 in hideLoading, and nothing
     * here resets it, so the indicator is shown at most once per view.
     */
    private int loadingState = 0; // 0 untouched 1 showed 2 hided

    public BaseWebView(Context context) {
        super(context);
        // mContext is set before initView because initView reads it for the cache path, the
        // connectivity check and the bridge.
        mContext = context;
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public Context mContext;

    public Context getMyContext() {
        return mContext;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In either error state the page is not drawn. The error image is centred horizontally at
        // a quarter of the free height, with a grey hint 100 px below it. For a 1080x1920 view and
        // a 400x300 image, left = (1080-400)/2 = 340, top = (1920-300)/4 = 405, and the text
        // baseline is at 405+300+100 = 805.
        if (isError == 1 || isError == 2) {
            Paint paint = new Paint();
            Bitmap bp = BitmapFactory.decodeResource(this.getResources(), img_net_error);
            int left = (this.getWidth() - bp.getWidth()) / 2;
            int top = (getHeight() - bp.getHeight()) / 4;
            canvas.drawBitmap(bp, left, top, paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(40);
            String hint = "网络不佳，点击重试";
            float wid = paint.measureText(hint);
            canvas.drawText(hint, (getWidth() - wid) / 2, top + bp.getHeight() + 100, paint);
        } else
            super.onDraw(canvas);
    }

    public int getNetErrorImg() {
        return img_net_error;
    }

    public void setNetErrorImg(int imgRes) {
        this.img_net_error = imgRes;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state;
        // A finger lift in state 2 while a network is linked starts a retry. The state becomes 1,
        // so the error image stays until onPageFinished clears it, and the event is consumed. Any
        // other touch, including one while offline, gets normal WebView handling.
        if (event.getAction() == MotionEvent.ACTION_UP && isError == 2
                && Utils.isNetLinked(mContext)) {
            isError = 1;
            reload();
            state = true;
        }
        else
            state = super.onTouchEvent(event);
        return state;
    }

    public void initView() {

        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        // auto adapt to web page
        webSetting.setUseWideViewPort(true);
        // it will adapt screen width with zoomviewport with specific attribute
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSetting.setDomStorageEnabled(true);
        // 8M
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        requestFocus();
        requestFocusFromTouch();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The cache mode is chosen once, from connectivity at construction. Online pages load
        // normally, and offline ones come from the cache when present. The mode is not updated
        // when connectivity later changes.
        boolean link = Utils.isNetLinked(mContext);
        if (link) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSetting.setDomStorageEnabled(true);

        // Installed before any caller can set a client, so the internal client becomes the first
        // entry of the chain that setWebViewClient builds.
        initWebViewClient();

        setWebChromeClient();

        // Exposes BasicJavaScript to page scripts as the global object mapbar; only its
        // @JavascriptInterface methods are callable from the page.
        addJavascriptInterface(new BasicJavaScript(this, mContext), "mapbar");

        // Downloads started by the page are handed to IntentWrapper as an intent for their URL
        // rather than fetched inside the view.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                new IntentWrapper(mContext).generateIntent(4096, url)
                        .tryStartActivity();
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                // Copies the current scale into WebView's private mDefaultScale field by
                // reflection, then relayouts. If that field is missing or cannot be set, the
                // exception is swallowed and the focus change does nothing more.
                try {
                    float mDefaultScale = getScale();
                    Field mDefaultScale2;
                    mDefaultScale2 = WebView.class.getDeclaredField("mDefaultScale");
                    mDefaultScale2.setAccessible(true);
                    mDefaultScale2.setFloat(BaseWebView.this, mDefaultScale);
                    requestLayout();
                    invalidate();
                } catch (Exception e) {
                }
            }
        });
    }

    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        if (null != url) {
            String[] fileHead = url.split(":");
            if (fileHead[0].equalsIgnoreCase("file"))
                isShowDig = false;
        }
        this.url = url;
        super.loadUrl(this.url);
    }

    @Override
    public String getUrl() {
        // Returns the URL last passed to loadUrl or reported by onPageStarted, not the value
        // WebView tracks, so it is null before the first load.
        return url;
    }

    private WebViewClient webViewClient;

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The first client is used as is; each later one is wrapped with the current chain so both
        // receive callbacks. With internal client A and callers adding B then C, the chain is
        // Sub(Sub(A, B), C).
        if (null == webViewClient) {
            webViewClient = client;
        } else {
            webViewClient = new SubWebViewClient(webViewClient, client);
        }
        super.setWebViewClient(webViewClient);
    }

    private WebViewDialogListener webviewDialogListener;

    public interface WebViewDialogListener {
        void onWebViewLoadStart();

        void onWebViewLoadEnd();

    }

    /**
     * Synchronized with hideLoading so the state check and update happen together. Without a
     * dialog listener it toggles DialogProgress; with one, the listener gets the start event
     * instead.
     */
    public synchronized void showLoading() {
        if (loadingState == 0) {
            if (isShowDig == true) {
                if (this.webviewDialogListener == null) {
                    DialogProgress.isProgressVisible(mContext, true);
                } else {
                    webviewDialogListener.onWebViewLoadStart();

                }
                loadingState = 1;
            }
        }

    }

    public synchronized void hideLoading() {
        if (1 == loadingState) {
            if (isShowDig == true) {
                if (this.webviewDialogListener == null) {
                    DialogProgress.isProgressVisible(mContext, false);
                } else {
                    webviewDialogListener.onWebViewLoadEnd();
                }
                loadingState = 2;
            }
        }
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean finished = false;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("mapbar".equals(scheme)) {
                    String host = uri.getHost();
                    if ("embeddedWeb".equals(host)) {
                        String path = uri.getPath();
                        if ("/system/copy".equals(path)) {
                            String text = uri.getQueryParameter("text");
                            ClipboardManager cmb = (ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(text);
                        } else if ("/system/browser".equals(path)) {
                            String urlN = uri.getQueryParameter("url");
                            new IntentWrapper(mContext).generateIntent(4096,
                                    urlN).tryStartActivity();
                        } else if ("/browser".equals(path)) {
                            String urlN = uri.getQueryParameter("url");
                            String title = uri.getQueryParameter("title");
                            if (Utils.isNetLinked(mContext)) {
                                startUrlForNewView(urlN, title);
                            } else {
                                Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else if ("/parts/title".equals(path)) {
                            String text = uri.getQueryParameter("text");
                            // The title is forwarded only when a config listener is set and the
                            // text passes Utils.isNull; otherwise the link is consumed with no
                            // effect.
                            if (onActivityConfigChangeListener != null && !Utils.isNull(text)) {
                                onActivityConfigChangeListener.onActivityTitleChange(text);
                            }
                        } else if ("/parts/title/right".equals(path)) {
                            String text = uri.getQueryParameter("text");
                            String json = uri.getQueryParameter("action");
                            if (onActivityConfigChangeListener != null && !Utils.isNull(text)
                                    && !Utils.isNull(json)) {
                                onActivityConfigChangeListener.onTitleRightTextChange(text, json);
                            }
                        } else if ("/parts/webview/disconnected".equals(path)) {
                            // Enters the tap-to-retry state and redraws so onDraw paints the error
                            // image over the page.
                            isError = 2;
                            invalidate();
                        }

                        finished = true;
                    }
                } else if ("mailto".equals(scheme) || "geo".equals(scheme)
                        || "tel".equals(scheme)) {
                    new IntentWrapper(mContext).generateIntent(4096, url)
                            .tryStartActivity();
                    finished = true;
                }
                System.out.println("url = " + url);
                return finished;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps getUrl in step with navigations and redirects that did not pass through
                // loadUrl.
                BaseWebView.this.url = url;
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the retry state is cleared here. State 2 survives a finished load, so the
                // error image stays until the user taps.
                if (isError == 1) {
                    isError = 0;
                }
                hideLoading();
                requestFocus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    /**
     * Does nothing here. Both the /browser link and the bridge's openWebPage reach it, so a new
     * view opens only in a subclass that overrides it.
     */
    public void startUrlForNewView(String urlN, String title) {

    }

    public interface OnActivityConfigChangeListener {

        void onTitleRightTextChange(String text, String json);

        void onActivityTitleChange(String text);
    }

    private OnActivityConfigChangeListener onActivityConfigChangeListener;

    public void setOnActivityConfigChangeListener(
            OnActivityConfigChangeListener onActivityConfigChangeListener) {
        // A null argument is ignored, so a listener, once set, cannot be cleared through this
        // method.
        if (onActivityConfigChangeListener != null) {
            this.onActivityConfigChangeListener = onActivityConfigChangeListener;
        }
    }

    public void setWebViewDialogListener(WebViewDialogListener webviewDialogListener) {
        this.webviewDialogListener = webviewDialogListener;
    }
}
