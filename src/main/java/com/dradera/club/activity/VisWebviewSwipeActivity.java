package com.dradera.club.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.WebMoreAction;
import com.dradera.club.event.MoreAction;
import com.dradera.club.event.OtherLoginSuccess;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.SendHBSuccess;
import com.dradera.club.port.PaySuccess;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;

import zyj.xmc.com.foundation.image.ImageLoader;

public class VisWebviewSwipeActivity extends BaseSwipeActivity implements
		PaySuccess,OnLongClickListener {
	private WebView webView = null;
	// 网页标题
	private String mTitle = null;
	/**
	 * Kept so that onReLoadNetWork can reload the same address with the same header rule.
	 */
	private String webUrl;
	private ProgressBar mProGress = null;
	/**
	 * The title is only stored here; it reaches the title bar in onPageFinished, so a page that
	 * never finishes keeps the old title.
	 */
	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitle = title;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 40 the bar becomes visible if it was hidden and is set to 40; at 100 it is hidden
			// again.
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
	private Button mSaveImg = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_vis_web;
	}

	@Override
	public void initViews() {
		webView = findView(R.id.info_webview);
		mProGress = findView(R.id.web_progress);
		mSaveImg = findView(R.id.save_img);
	}

	@Override
	public void initListener() {
		mSaveImg.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		// Remote debugging of page content is turned on only from API 19 and only in debuggable
		// builds.
		if (Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webUrl = getIntent().getStringExtra("url");
		// With a missing or empty url nothing is configured or loaded, and the page stays blank.
		if (!TextUtils.isEmpty(webUrl)) {
			setWebView(webUrl);
		}
		// greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
		// repeated call harmless.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setTitleLeft(this);
		// Only theme types 0 and 1 set a background; any other value keeps the view's default.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			webView.setBackgroundColor(getResources().getColor(
					R.color.android_white));
			break;
		case 1:
			webView.setBackgroundColor(getResources().getColor(
					R.color.white_1_n));
			break;
		}
		// Stores this activity, as a PaySuccess, in the inherited paySuccess field.
		paySuccess=this;
	}

	@Override
	public void onFailure(int retcode, Header[] headers,
			Throwable throwable , String type) {
	}

	
	
	@Override
	public void onSuccess(int retcode, Header[] headers, Object responseString,
			String type) {

	}

	@Override
	public void onClick(View v) {
		// When exactly one action exists, the right title text gets that action as its tag, so the
		// tag check below runs it at once. Popup rows carry a tag too and use this listener.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_layout:
			showPop(v, mWas);
			break;
		case R.id.head_right_tv:
			if (null != mWas && mWas.size() == 1) {
				v.setTag(mWas.get(0));
			}
			break;
		}
		// Runs for any clicked view whose tag is a WebMoreAction. The popup is closed first so it
		// does not stay on screen after a choice.
		if (v.getTag() != null && v.getTag() instanceof WebMoreAction) {
			if (mSelectType != null && mSelectType.isShowing()) {
				mSelectType.dismiss();
			}
			WebMoreAction wa = (WebMoreAction) v.getTag();
			// A type string that is not a number throws NumberFormatException here. Type 1 opens a
			// new copy of this screen, type 2 loads in this view, type 3 asks the system to view
			// the URL, type 4 copies it, and type 5 hands it to Utils.getAction.
			int type = Integer.valueOf(wa.getType());
			switch (type) {
			case 1:
				Intent intent = new Intent(this,
						VisWebviewSwipeActivity.class);
				intent.putExtra("url", wa.getUrl());
				startActivity(intent);
				break;
			case 2:
				if (isSiteUrl(wa.getUrl())) {
					webView.loadUrl(wa.getUrl(), PMApplication.getInstance().getHttpHeader());
				} else {
					webView.loadUrl(wa.getUrl());
				}
				break;
			case 3:
				Uri uri = Uri.parse(wa.getUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			case 4:
				Utils.copy(wa.getUrl(), this);
				break;
			case 5:
				try {
					Utils.getAction(wa.getUrl(), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void setWebView(String webUrl) {
		
		// JavaScript and DOM storage are enabled, so page scripts, including the javascript: calls
		// in paySuccess, can run.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new MyWebClient());
		webView.setWebChromeClient(wvcc);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are passed to whatever app handles the URL. If no app can take it,
				// startActivity throws and an error toast is shown.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					toastError("下载失败,请重试");
				}
			}
		});
		// Site hosts get cookies synced and app headers added. Other hosts get every cookie
		// removed first, so site cookies are not sent to them.
		if(isSiteUrl(webUrl)){
			PMApplication.getInstance().synCookies(webUrl);
			webView.loadUrl(webUrl, PMApplication.getInstance().getHttpHeader());
		}else{
			CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
	        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
	        cookieManager.removeAllCookie();// Removes all cookies.
	        webView.loadUrl(webUrl);
		}
	}

	/**
	 * The host is lowercased and then matched against the ActionURL.IP host or one of six domains.
	 * A host such as a.b.<domain> matches through the dot suffix, but a host that only ends with
	 * the domain text and has no dot before it does not.
	 */
	static boolean isSiteUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		if (host.equalsIgnoreCase(Uri.parse(ActionURL.IP).getHost())) {
			return true;
		}
		String[] domains = { "keyan.cc", "laoguophp.com", "xmcimg.com",
				"kankan3d.com", "emuch.net", "muchong.com" };
		for (String domain : domains) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	private class MyWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The wait indicator from the base class is stopped on every finish, and the title
			// changes only if onReceivedTitle gave a non-empty one.
			stopWaite();
			if(!TextUtils.isEmpty(mTitle)){
				setTitleTitle(mTitle);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String ur) {
			String temlUrl = ur;
			String url = null;
			boolean result = true;
			try {
				url = URLDecoder.decode(ur, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("http") && url.contains("action=report")) {
					Intent intent = new Intent(VisWebviewSwipeActivity.this,
							VisWebviewSwipeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "举报帖子");
					startActivity(intent);
				}else if(url.contains("zyj://viewthread/detail")){
					finish();
				}else if (url.startsWith("zyj://dialog/")) {
					// A toast is shown only when "msg=" occurs exactly once; a message that
					// contains "msg=" again splits into more parts and shows nothing.
					String[] array = url.split("msg=");
					if (array != null && array.length == 2) {
						toastError(array[1]);
					}
				}else if (url.startsWith("zyj://space/info")) {
					Intent intent = new Intent();
					// Without exactly one "uid=" the intent has no target class. startActivity
					// then throws, and the empty catch ignores it.
					String array[] = url.split("uid=");
					if (array != null && array.length == 2) {
						intent.putExtra("uid", array[1]);
						intent.setClass(VisWebviewSwipeActivity.this,
								OtherUserDetailSwipeActivity.class);
					}
					try {
						startActivity(intent);
					} catch (Exception e) {
					}
				} else if (url.startsWith("zyj://journal/detail?path=")) {
					// Everything after the prefix becomes the url extra for SCIWebSwipeActivity.
					url = url.replace("zyj://journal/detail?path=", "");
					Intent intent = new Intent(
							VisWebviewSwipeActivity.this,
							SCIWebSwipeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (url.startsWith("zyj://viewthread/view")) {
					Intent intent = new Intent(
							VisWebviewSwipeActivity.this,
							NetWebviewActivity.class);
					intent.putExtra("url",
							url.replace("zyj://viewthread/view?", ""));
					// NetWebviewActivity gets the session cookie string from
					// PMApplication.synCookies().
					intent.putExtra("cookie", PMApplication.getInstance()
							.synCookies());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (url.contains("opennewwindow")) {
					Intent intent = new Intent();
					intent.setClass(VisWebviewSwipeActivity.this,
							VisWebviewSwipeActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (url.startsWith("http:")) {
					// Only plain "http:" links go to the default handling, which lets this WebView
					// load them. "https:" and other schemes fall through to Utils.getAction.
					result = super.shouldOverrideUrlLoading(view, ur);
				} else if (url.startsWith("zyj://webview/close")) {
					// SendHBSuccess is posted before closing, so subscribers hear of it while this
					// screen is being finished.
					EventBus.getDefault().post(new SendHBSuccess());
					finish();
				} else {
					try {
						// The undecoded original URL is passed on. A null intent means nothing is
						// started and the load stays blocked.
						Intent intent = Utils
								.getAction(temlUrl,
										VisWebviewSwipeActivity.this, true);
						if (intent != null)
							startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// On failure, forum/index and connect/kaoyan links close this screen.
						// Share, more-action and pay links stay blocked, and any other link goes
						// to default handling.
						if (url.contains("forum/index")||url.contains("connect/kaoyan")) {
							finish();
						}
						if (url.contains("xmc_share")
								|| url.contains("moreaction/option")||url.contains("pay/view")) {

						} else {
							result = super.shouldOverrideUrlLoading(view, ur);
						}
					}
				}
			}
			return result;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error cancels the request, so a page with a certificate problem does not
			// load.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// webViewNoNetWork comes from the base class; when it reports no network, the wait
			// indicator is stopped right away.
			if(webViewNoNetWork()){// 如果没有网络就停止加载
				stopWaite();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			webView.getSettings().setBuiltInZoomControls(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void paySuccess(PayResponse pay) {
		// The page-supplied function text is run as a javascript: URL; a null response or empty
		// text does nothing.
		if(null!=pay&&!TextUtils.isEmpty(pay.jsfunction)){
			webView.loadUrl("javascript:"+pay.jsfunction);
		}
	}
	
	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// Uses the same header rule as setWebView but does not sync cookies again.
		if (isSiteUrl(webUrl)) {
			webView.loadUrl(webUrl,PMApplication.getInstance().getHttpHeader());
		} else {
			webView.loadUrl(webUrl);
		}
	}
	/**
	 * A successful login elsewhere closes this screen.
	 */
	public void onEventMainThread(OtherLoginSuccess type) {
		if (type != null) {
			finish();
		}
	}
	private PopupWindow mSelectType = null;
	private ArrayList<WebMoreAction> mWas = null;
	/**
	 * Exactly one action shows its title as text; any other count, including zero, shows the more
	 * icon. A null list leaves the previous actions in place.
	 */
	public void onEventMainThread(MoreAction type) {
		if (null != type&&null!=type.was) {
			mWas = type.was;
			if (mWas.size() > 0&&mWas.size()==1) {
				setTitleRight(mWas.get(0).getTitle(), this);
			} else {
				setTitleRight(R.drawable.more_icon, this);
			}
		}
	}
	/**
	 * The popup is built once, on the first call that has a non-null list, and later calls show
	 * that same popup again. With a null list on the first call nothing is shown or cached.
	 */
	private void showPop(View viewDrorp, ArrayList<WebMoreAction> mActions) {
		if (null == mSelectType) {
			LinearLayout view = (LinearLayout) View.inflate(this,
					R.layout.hot_forum_type, null);
			if (null != mActions) {
				view.removeAllViews();
				for (int i = 0; i < mActions.size(); i++) {
					final TextView tv = (TextView) View.inflate(this,
							R.layout.moreaction_textview, null);
					tv.setText(mActions.get(i).getTitle());
					tv.setTag(mActions.get(i));
					tv.setOnClickListener(this);
					tv.setCompoundDrawablePadding(Utils.dip2px(10, this));
					// Icons load in the background and become each row's left drawable when done;
					// a failed load leaves the row without an icon.
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
							mActions.get(i).getImg(), ImageLoader.mMemmoryOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(loadedImage), null, null, null);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
						}
					});
					tv.setBackgroundResource(R.drawable.moreaction_bg);
					view.addView(tv);
					tv.setPadding(Utils.dip2px(10, this),
							Utils.dip2px(10, this), Utils.dip2px(10, this),
							Utils.dip2px(10, this));
				}
				mSelectType = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				mSelectType.setFocusable(true);
				// A non-null background, together with setOutsideTouchable, lets a touch outside
				// the popup close it.
				mSelectType.setBackgroundDrawable(new BitmapDrawable());
				mSelectType.setOutsideTouchable(true);
				mSelectType.update();
				mSelectType.showAsDropDown(viewDrorp);
			}
		} else {
			mSelectType.showAsDropDown(viewDrorp);
		}
	}
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so normal long-press handling still
		// happens.
		return false;
	}
}
