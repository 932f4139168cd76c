package com.dradera.club.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.view.LargeWebView;
import com.dradera.club.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;

public class SCIWebActivity extends BaseActivity {

	private static String TAG="SCIWebActivity";
	private PagerSlidingTabStrip mStrip = null;
	private LargeWebView mWebView = null;
	/**
	 * Parallel arrays: index i in both belongs to tab i.
	 */
	private String[] mTypes=null;
	private String[] mTypesTitle=null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_sci_web;
	}

	@Override
	public void initViews() {
		mStrip = (PagerSlidingTabStrip) findView(R.id.sci_strip);
		mWebView = (LargeWebView) findView(R.id.sci_web);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initOthers() {

		setTitleLeft(this);

		// Any failure while parsing the extra, such as a missing extra or an entry without a
		// title, finishes the activity.
		try{
			getIntentData();
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
		if(mTypesTitle==null||mTypes==null){
			
			finish();
		}else{
			mStrip.notifyDataSetChanged(mTypesTitle);
			Log.d("log_wen", "--------");
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}
	
	private void getIntentData() throws Exception{
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		Log.d("log_wen", "getIntentData() +++ "+url);
		// For example, "u1|t1>>>u2|t2" becomes "u1>t1>>>u2>t2", splits into "u1>t1" and "u2>t2",
		// and gives URLs u1, u2 and titles t1, t2.
		url=url.replace("|", ">");
		String[] strings=url.split(">>>");
		mTypes=new String[strings.length];
		mTypesTitle=new String[strings.length];
		for(int i=0;i<strings.length;i++){
			// An entry without ">" has no s[1] and throws, which initOthers catches.
			String[] s=strings[i].split(">");
			Log.d("log_wen", "---"+s[1]);
			mTypes[i]=s[0];
			mTypesTitle[i]=s[1];
		}
		// Also installs the clients and settings that later tab loads rely on.
		setWebView(mTypes[0]);
	}

	public void onEventMainThread(HotForumKind type) {
		Log.d(TAG, "onEventMainThread TYPE = " + type.getIndex());
		if (type != null) {
			// The event's index selects the tab's URL; an index outside mTypes throws.
			String url = mTypes[type.getIndex()];
			mWebView.loadUrl(url, PMApplication.getHttpHeader());
			// Pages with "type=qus" are shown in landscape, all others in portrait; the request is
			// skipped when already set.
			if(url.contains("type=qus")){
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}else{
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The switch has no cases, so the call goes straight to the superclass.
		switch(requestedOrientation){
		
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	
	@Override
	public int getRequestedOrientation() {
		return super.getRequestedOrientation();
	}

	/**
	 * WebView设置
	 */
	private void setWebView(String webUrl) {
		// Applied once; URLs loaded later on tab change reuse these settings and clients.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);// 设置可以访问文件
		settings.setBuiltInZoomControls(true);// 设置支持缩放
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new MyWebClient());
		mWebView.setWebChromeClient(wvcc);
		// Cookies are synced only here, for the first tab's URL.
		PMApplication.getInstance().synCookies(this, webUrl);
		mWebView.loadUrl(webUrl, PMApplication.getHttpHeader());
		Log.d(TAG, "loadUrl = " + webUrl);
	}

	/**
	 * 处理WebView内部请求
	 */
	private class MyWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The title stored by the chrome client's onReceivedTitle is shown once the page
			// finishes.
			if (!TextUtils.isEmpty(mTitle))
				setTitleTitle(mTitle);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String url_ = url;
			// If decoding fails, the raw URL is used for matching.
			try {
				//解码
				url_ = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			Log.d("test1111", url_);
			// true stops the WebView from loading the URL; only the final branch may let it load.
			boolean b = true;
			if (url_.startsWith("zyj://dialog/")) {
				Log.d("test1111", "1");
				String[] array = url_.split("msg=");
				if (array != null) {
					// The toast appears only when "msg=" occurs exactly once.
					if (array.length == 2) {
						toastError(array[1]);
					}
				}
			} else if(url_.contains("zyj://journal/comment?")){
				// 拦截，不做处理
			}else if(url_.contains("viewthread/view")){
				Intent intent=new Intent();
				intent.setClass(SCIWebActivity.this, NetWebviewActivity.class);
				
				// The scheme prefix is stripped so the next screen gets a plain URL.
				url_=url_.replace("zyj://viewthread/view?", "");
				intent.putExtra("url", url_);
				SCIWebActivity.this.startActivity(intent);
			}else if(url_.contains("zyj://webview/msg?")){
				Log.d("test1111", "zyj://webview/msg? is called");
				Intent intent=new Intent();
				intent.setClass(SCIWebActivity.this, TalkActivity.class);
				// The full decoded URL is passed as "action", not a stripped one.
				intent.putExtra("action", url_);
				SCIWebActivity.this.startActivity(intent);
			}else if(url_.contains("opennewwindow")){
				Intent intent=new Intent();
				intent.setClass(SCIWebActivity.this, VisWebviewActivity.class);
				intent.putExtra("url", url_);
				SCIWebActivity.this.startActivity(intent);
			}else {
				Log.d("log_wen", "-----"+url_);
				// The base WebViewClient lets the WebView load the page itself.
				b = super.shouldOverrideUrlLoading(view, url);// 使用WebView打开网页
				
			}

			return b;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/*
		 * 开始加载网页
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The wait indicator is stopped when webViewNoNetWork() reports true.
			if (webViewNoNetWork()) {
				stopWaite();
			}
		}
	}

	/**
	 * Written by wvcc's onReceivedTitle and read in MyWebClient.onPageFinished.
	 */
	private String mTitle = null;
	// 记录网页标题
	WebChromeClient wvcc = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitle = title;
		}
	};

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// Reloads the first tab's URL, whichever tab was showing.
		if(mTypes!=null&&mTypes.length>=1){
			mWebView.loadUrl(mTypes[0], PMApplication.getHttpHeader());
		}
		
	}
}
