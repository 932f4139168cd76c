/*
 * Hosts a tabbed web page screen whose tab URLs and titles arrive packed into one intent string,
 * and which routes custom in-page links to native screens, sharing or an action menu. initOthers
 * unpacks the intent into parallel URL and title arrays, loads the first URL and registers for
 * EventBus events. A HotForumKind event switches the WebView to another tab's URL, and a
 * MoreAction event, also raised from a page's render link, replaces the header action list.
 * onClick then runs the chosen action from either the header text or the cached popup menu.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.bbs.ReplySwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.WebMoreAction;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.event.MoreAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PagerSlidingTabStrip;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * Acts as the activity, the click listener for header and menu views, and an EventBus subscriber;
 * the pull-to-refresh callbacks are left empty.
 */
public class SCIWebSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<WebView> {

    private static String TAG = SCIWebSwipeActivity.class.getSimpleName();
    private PagerSlidingTabStrip mStrip = null;
    private WebView mWebView = null;
    /**
     * Holds the tab URLs; index i matches index i of mTypesTitle, and a HotForumKind index selects
     * from it.
     */
    private String[] mTypes = null;
    private String[] mTypesTitle = null;
    /**
     * Last page title reported by the chrome client, copied into the header when a page finishes
     * loading.
     */
    private String mTitle = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_sci_web;
    }

    private ProgressBar mProGress = null;

    @Override
    public void initViews() {
        mStrip = (PagerSlidingTabStrip) findView(R.id.sci_strip);
        mWebView = (WebView) findView(R.id.sci_web);
        mProGress = (ProgressBar) findView(R.id.web_progress);
    }

    @Override
    public void initListener() {

    }

    /**
     * Keeps the title for onPageFinished and drives the progress bar from load progress.
     */
    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTitle = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is shown if hidden and set to the value; at 100 it is hidden, so a
            // run of loads reuses one bar.
            if (newProgress < 100) {
                if (mProGress.getVisibility() == View.GONE)
                    mProGress.setVisibility(View.VISIBLE);
                mProGress.setProgress(newProgress);
            } else {
                mProGress.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };


    @Override
    public void initOthers() {
        setTitleLeft(this);
        // A malformed "url" extra makes getIntentData throw, which closes the screen.
        try {
            getIntentData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Both arrays are needed before the strip can show titles or events can index URLs;
        // otherwise the screen finishes.
        if (mTypesTitle != null && mTypes != null) {
            mStrip.notifyDataSetChanged(mTypesTitle);
            // The guard avoids registering twice, which EventBus would reject.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Theme 0 and 1 pick a background colour; any other value leaves the layout default.
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    mWebView.setBackgroundColor(getResources().getColor(R.color.android_white));
                    break;
                case 1:
                    mWebView.setBackgroundColor(getResources().getColor(R.color.white_1_n));
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {

    }

    /**
     * Actions from the latest MoreAction event; null until a page or event supplies them.
     */
    private ArrayList<WebMoreAction> mWas = null;

    @Override
    public void onClick(View v) {
        // The switch only prepares the view; the tag check below runs the action for the
        // single-action header text and for menu items, whose tags were set in showPop.
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_layout:
                try {
                    showPop(v, mWas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.head_right_tv:
                // With exactly one action the header shows its title as text, so a tap on that
                // text tags itself with that action and falls through to the dispatch.
                if (mWas != null && mWas.size() == 1) {
                    v.setTag(mWas.get(0));
                }
                break;
        }
        if (v.getTag() != null && v.getTag() instanceof WebMoreAction) {
            // Closes the menu before acting so it does not stay over the next screen.
            if (mSelectType != null && mSelectType.isShowing()) {
                mSelectType.dismiss();
            }
            WebMoreAction wa = (WebMoreAction) v.getTag();
            // The action type is a numeric string; a non-numeric value makes Integer.valueOf
            // throw.
            int type = Integer.valueOf(wa.getType());
            switch (type) {
                //站内链接
                case 1:
                    Intent intent =new Intent(this,NetWebviewActivity.class);
                    intent.putExtra("url", wa.getUrl());
                    startActivity(intent);
                    break;
                //html
                case 2:
                    // Type 2 loads inside this WebView with the app's HTTP headers, unlike type 6,
                    // which syncs cookies for the URL and loads it without the headers.
                    mWebView.loadUrl(wa.getUrl(), PMApplication.getInstance().getHttpHeader());
                    break;
                //外部连接
                case 3:
                    // Type 3 hands the URL to whatever app handles ACTION_VIEW.
                    Uri muri = Uri.parse(wa.getUrl());
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, muri);
                    startActivity(intent1);
                    break;
                //copy到剪贴板
                case 4:
                    Utils.copy(wa.getUrl(), this);
                    break;
                case 5:
                    //点击事件
                    try {
                        // Type 5 passes the stored string to Utils.getAction; failures are printed
                        // and swallowed.
                        Utils.getAction(wa.getUrl(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    PMApplication.getInstance().synCookies(wa.getUrl());
                    mWebView.loadUrl(wa.getUrl());
                    break;
            }
        }
    }

    /**
     * Cached action menu, built once and reused; the MoreAction handler sets it to null so the
     * next tap rebuilds it from the new list.
     */
    private PopupWindow mSelectType = null;

    /**
     * Builds the menu only when none is cached and a list exists; with a null list nothing is
     * created or shown, and later taps try again.
     */
    private void showPop(View viewDrorp, ArrayList<WebMoreAction> was) throws Exception {
        if (mSelectType == null) {
            LinearLayout view = (LinearLayout) View.inflate(this, R.layout.hot_forum_type, null);
            if (was != null) {
                // Drops the layout's own children so only one row per action remains.
                view.removeAllViews();
                for (int i = 0; i < was.size(); i++) {
                    final TextView tv = (TextView) View.inflate(this, R.layout.moreaction_textview, null);
                    tv.setText(was.get(i).getTitle());
                    // The tag lets onClick treat a menu row like the header text and run its
                    // action.
                    tv.setTag(was.get(i));
                    tv.setOnClickListener(this);
                    tv.setCompoundDrawablePadding(Utils.dip2px(10, this));
                    // Icons load asynchronously and are attached on the left when ready, so rows
                    // first appear without images and failures leave them without one.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
                            was.get(i).getImg(), ImageLoader.mMemmoryOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(loadedImage), null, null, null);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                    tv.setBackgroundResource(R.drawable.moreaction_bg);
                    view.addView(tv);
                    tv.setPadding(Utils.dip2px(10, this), Utils.dip2px(10, this), Utils.dip2px(10, this), Utils.dip2px(10, this));
                }
                mSelectType = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Focusable with a background drawable and outside touch lets a tap outside or
                // Back close the popup.
                mSelectType.setFocusable(true);
                mSelectType.setBackgroundDrawable(new BitmapDrawable());
                mSelectType.setOutsideTouchable(true);
                mSelectType.update();
                mSelectType.showAsDropDown(viewDrorp);
            }

        } else {
            mSelectType.showAsDropDown(viewDrorp);
        }
    }


    /**
     * Worked example: "a|A>>>b|B" becomes "a>A>>>b>B", splits on ">>>" into "a>A" and "b>B", and
     * each splits on ">" into a URL and a title. An entry with no title makes args[1] throw, and
     * initOthers then finishes. After parsing it loads the first URL.
     */
    private void getIntentData() throws Exception {
        // "url" holds entries of the form "url|title" separated by ">>>"
        String url = getIntent().getStringExtra("url").replace("|", ">");
        String[] urls = url.split(">>>");
        mTypes = new String[urls.length];
        mTypesTitle = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            String[] args = urls[i].split(">");
            mTypes[i] = args[0];
            mTypesTitle[i] = args[1];
        }
        setWebView(mTypes[0]);
    }

    /**
     * Loads the tab at the event's index with the app headers; an index outside mTypes throws.
     */
    public void onEventMainThread(HotForumKind type) {
        if (type != null) {
            String url = mTypes[type.getIndex()];
            mWebView.loadUrl(url, PMApplication.getInstance().getHttpHeader());

            // URLs containing "type=qus" show in landscape and all others in portrait; the current
            // orientation is checked first so it is requested only when it changes.
            if (url.contains("type=qus")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public int getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    /**
     * Every value goes to the superclass unchanged.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        switch (requestedOrientation) {
            default:
                super.setRequestedOrientation(requestedOrientation);
                break;
        }
    }

    /**
     * JavaScript, file access, zoom and wide-viewport fitting are set before the clients are
     * attached and the first load starts. Cookies are synced for the URL first so the initial
     * request carries the session.
     */
    private void setWebView(String webUrl) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        //当加载的网页需要重新布局，比如有一些控件想知道网页的宽度的时候，webview就会回调这个方法；
        webSettings.setUseWideViewPort(true);// 关键点
        //适应内容大小的方式如果是true的话，webview就会以正常尺寸显示网页，并且如果网页内容超过了webview的尺寸，webview就启用缩放机制；
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(wvcc);
        PMApplication.getInstance().synCookies(webUrl);
        mWebView.loadUrl(webUrl, PMApplication.getInstance().getHttpHeader());
    }

    /**
     * Intercepts page navigation; one instance serves every load in this WebView.
     */
    private class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the base class's waiting state on each finished load and shows the title that
            // onReceivedTitle stored.
            stopWaite();
            if (!TextUtils.isEmpty(mTitle))
                setTitleTitle(mTitle);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String u) {
            String url_ = u;
            // The link is percent-decoded for matching; a malformed escape throws
            // IllegalArgumentException and the raw link is kept.
            try {
                url_ = URLDecoder.decode(u, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url_ = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Branches are tested in order and the first match wins, so a link with
            // "opennewwindow" goes to the new-window screen even if it also names a thread reply.
            // Every matched branch returns true so the WebView does not load it; only unmatched
            // links go to the default handling.
            if (url_.startsWith("zyj://dialog/")) {
                // Everything after "msg=" is shown as a toast, but only when the link holds
                // exactly one "msg=".
                String[] array = url_.split("msg=");
                if (array != null && array.length == 2) {
                    toastError(array[1]);
                }
            } else if (url_.contains("zyj://journal/comment?")) {// 收到点评

            } else if (url_.contains("zyj://webview/msg?")) {// 收到消息
                Intent intent = new Intent();
                intent.setClass(SCIWebSwipeActivity.this, TalkSwipeActivity.class);
                intent.putExtra("action", url_);
                startActivity(intent);
            } else if (url_.contains("opennewwindow")) {
                Intent intent = new Intent();
                intent.setClass(SCIWebSwipeActivity.this, VisWebviewSwipeActivity.class);
                intent.putExtra("url", url_);
                startActivity(intent);
            } else if (url_.contains("zyj://viewthread/reply")) {// 回复
                String tid = null, pid = null;
                Intent intent = new Intent(SCIWebSwipeActivity.this, ReplySwipeActivity.class);
                String[] one = url_.split("reply?");
                if (one == null)

                    return true;
                String[] values = one[1].split("&");
                if (values == null)

                    return true;
                for (int i = 0; i < values.length; i++) {
                    if (values[i].contains("tid")) {
                        tid = (values[i].split("="))[1];
                    } else if (values[i].contains("pid")) {
                        pid = (values[i].split("="))[1];
                    }
                }
                // pid is added only when present, while tid is always put, even if null. The
                // result comes back to this activity under request code 1.
                if (!TextUtils.isEmpty(pid))
                    intent.putExtra("pid", pid);
                intent.putExtra("tid", tid);
                startActivityForResult(intent, 1);
            } else if (url_.contains("forumdisplay/view")) {// 进入版块
                Intent intent = new Intent(SCIWebSwipeActivity.this, ForumsListSwipeActivity.class);
                String[] array = url_.split("fid=");
                if (array == null)
                    return true;
                // The text after the last "fid=" is passed on as the forum id, including any later
                // query parameters.
                intent.putExtra("fid", array[array.length - 1]);
                startActivity(intent);
            } else if (url_.contains("http") && url_.contains("action=report")) {
                Intent intent = new Intent(SCIWebSwipeActivity.this, VisWebviewSwipeActivity.class);
                intent.putExtra("url", url_);
                intent.putExtra("title", "举报帖子");
                startActivity(intent);
            } else if (url_.startsWith("http") && url_.contains("image")) {
                Intent intent = new Intent(SCIWebSwipeActivity.this, VisWebviewSwipeActivity.class);
                intent.putExtra("url", url_);
                intent.putExtra("title", "图片详情");
                startActivity(intent);
            } else if (url_.startsWith("zyj://dialog/")) {
                String[] array = url_.split("msg=");
                if (array != null && array.length == 2) {
                    toastError(array[1]);
                }
            } else if (url_.contains("space/detail")) {// 他的个人动态
                Intent intent = new Intent();
                // The user id is passed only when "uid=" occurs exactly once.
                String[] array = url_.split("uid=");
                if (array != null && array.length == 2) {
                    intent.putExtra("uid", array[1]);
                    intent.setClass(SCIWebSwipeActivity.this, OtherUserDetailSwipeActivity.class);
                    startActivity(intent);
                }
            } else if (u.contains("xmc_share")) {
                String content = null, title = null, message = null, url = null, image = null, type = null;
                // As a regular expression "content?" matches "conten" with an optional "t".
                // Example: "...xmc_share/content?title=Hi&type=1" leaves "?title=Hi&type=1",
                // giving title "Hi" and type "1".
                String[] array = u.split("xmc_share/content?");
                if (array != null && array.length >= 2)
                    content = array[1];
                if (TextUtils.isEmpty(content))

                    return true;
                String[] contents = content.split("&");
                if (contents == null)

                    return true;
                for (String str : contents) {
                    // Checks run in this order per pair, so a pair such as "subtitle=x" also
                    // counts as a title; each value is the text after the first "=" up to the next
                    // one.
                    if (str.contains("title=")) {
                        String[] values = str.split("=");
                        if (values == null)

                            return true;
                        if (values.length >= 2)
                            title = values[1];
                    } else if (str.contains("message=")) {
                        String[] values = str.split("=");
                        if (values == null)

                            return true;
                        if (values.length >= 2)
                            message = values[1];

                    } else if (str.contains("url=")) {
                        // The url field is split on "url=" instead of "=", so text after a later
                        // "=" in the value is kept.
                        String[] values = str.split("url=");
                        if (values == null)

                            return true;
                        if (values.length >= 2)
                            url = values[1];

                    } else if (str.contains("image=")) {
                        String[] values = str.split("=");
                        if (values == null)

                            return true;
                        if (values.length >= 2)
                            image = values[1];

                    } else if (str.contains("type=")) {
                        String[] values = str.split("=");
                        if (values == null)

                            return true;
                        if (values.length >= 2)
                            type = values[1];
                    }
                }
                try {
                    // Exceptions from decoding or the share library are printed, and the link
                    // still counts as handled.
                    showShare(title, message, image, url, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url_.contains("viewthread/view")) {// 帖子详情
                try {
                    Intent intent = new Intent(SCIWebSwipeActivity.this, NetWebviewActivity.class);
                    // The thread link loses its scheme prefix and goes with the current cookies to
                    // a web screen; CLEAR_TOP reuses an existing copy of that screen in the task.
                    intent.putExtra("url", url_.replace("zyj://viewthread/view?", ""));
                    intent.putExtra("cookie", PMApplication.getInstance().synCookies());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url_.contains("zyj://callapp/render?")) {
                try {
                    // The JSON text follows "jsonstr="; its "option" array is parsed into actions
                    // and passed through the MoreAction handler, so pages can set the header
                    // actions.
                    String content = url_.replace("zyj://callapp/render?jsonstr=", "");
                    JSONObject json = new JSONObject(content);
                    if (json.has("option")) {
                        JSONArray moreA = json.optJSONArray("option");
                        try {
                            ArrayList<WebMoreAction> was = (ArrayList<WebMoreAction>) JsonPraise.opt001ListData(moreA, new TypeToken<List<WebMoreAction>>() {
                            }.getType());
                            onEventMainThread(new MoreAction(was, SCIWebSwipeActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                return super.shouldOverrideUrlLoading(view, u);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate problems are not shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // When the base class reports no network, the waiting state ends at once instead of on
            // page finish.
            if (webViewNoNetWork())
                stopWaite();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

    }

    /**
     * Accepts only events aimed at this activity and with a list, replaces the actions, and
     * discards any open or cached menu so showPop rebuilds it.
     */
    public void onEventMainThread(MoreAction type) {
        if (type != null) {
            if (type.was != null) {
                if (type.ac == this) {
                    mWas = type.was;
                    if (mSelectType != null && mSelectType.isShowing())
                        mSelectType.dismiss();
                    mSelectType = null;
                    // One action shows its title as header text; zero or several show the more
                    // icon, which opens the menu.
                    if (mWas.size() > 0 && mWas.size() == 1)
                        setTitleRight(mWas.get(0).getTitle(), this);
                    else
                        setTitleRight(R.drawable.more_icon, this);
                }
            }
        }
    }

    /**
     * Builds and shows a one-key share from fields that are still percent-encoded. Decoding
     * exceptions other than those caught for the URL reach the caller, which catches them.
     */
    private void showShare(String title, String msg, String image, String url_, String platform) throws Exception {
        final OnekeyShare oks = new OnekeyShare();

        // An empty message becomes a single space, so the text and comment below are always set.
        final String message = TextUtils.isEmpty(msg) ? " " : msg;
        // If decoding fails the URL stays a single space, so the share still has a link field.
        String url = " ";
        try {
            url = URLDecoder.decode(url_, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        oks.disableSSOWhenAuthorize();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        String title_ = URLDecoder.decode(title, "UTF-8");
        oks.setTitle(title_);
        oks.setTitleUrl(url);

        if (!TextUtils.isEmpty(message)) oks.setText(URLDecoder.decode(message, "UTF-8"));
        // Without an image the fixed default share image is used.
        if (!TextUtils.isEmpty(image))
            oks.setImageUrl(URLDecoder.decode(image, "UTF-8"));
        else
            oks.setImageUrl("http://images.club.example/data/app/share.png");
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://club.example");

        if (!TextUtils.isEmpty(message)) oks.setComment(URLDecoder.decode(message, "UTF-8"));
        // Silent mode with a set platform shares directly; with no or an unknown type the share UI
        // lets the user pick.
        oks.setSilent(true);
        if (!TextUtils.isEmpty(platform)) {
            // "1" maps to WeChat chat, "2" to WeChat Moments, and both "3" and "4" to QQ.
            if (platform.equals("1")) {
                oks.setPlatform(Wechat.NAME);
            } else if (platform.equals("2")) {
                oks.setPlatform(WechatMoments.NAME);
            } else if (platform.equals("3")) {
                oks.setPlatform(QQ.NAME);
            } else if (platform.equals("4")) {
                oks.setPlatform(QQ.NAME);
            }
        }
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Each completed share logs a "share_title" analytics event carrying the
                // still-encoded title, then shows a toast.
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("title", title);
                MobclickAgent.onEvent(SCIWebSwipeActivity.this, "share_title", event);
                toastError("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                toastError("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                toastError("分享取消");
            }
        });

        oks.show(this);
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        if (mTypes != null && mTypes.length >= 1)
            mWebView.loadUrl(mTypes[0], PMApplication.getInstance().getHttpHeader());
    }
}
