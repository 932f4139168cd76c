/*
 * Loads the "url" extra into a ScrollWebView with JavaScript, file access, zoom and wide viewport
 * enabled, and intercepts link clicks to route app schemes, report, profile, journal and thread
 * links to other activities. URLs that VisWebviewSwipeActivity.isSiteUrl accepts get
 * PMApplication's cookie sync and extra headers; other URLs load plainly. The chrome client stores
 * the page title in mTitle, and onPageFinished copies it into the title bar. The waiting indicator
 * started in initOthers is stopped when a page finishes, or when a page starts while
 * webViewNoNetWork reports true. Downloads are handed to an ACTION_VIEW intent.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.view.ScrollWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;

/**
 * 内嵌webview
 * 
 *
 */
public class VisWebviewActivity extends BaseActivity {

	private ScrollWebView webView;
	private String webUrl;
	/**
	 * Null until the chrome client reports a title; onPageFinished sets the header only when it is
	 * non-empty.
	 */
	private String mTitle=null;
	
	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// Stored rather than shown here; the title bar is updated from it in onPageFinished.
			mTitle=title;
		
		}
	};
	@Override
	public Object setLayoutId() {

		return R.layout.activity_vis_web;
	}

	@Override
	public void initViews() {

		webView = (ScrollWebView) findView(R.id.info_webview);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initOthers() {

		webUrl = getIntent().getStringExtra("url");

		// A missing or empty url loads nothing, but the title button and waiting indicator are
		// still set up below.
		if (webUrl != null && !"".equals(webUrl))
			setWebView(webUrl);

		setTitleLeft(this);
		startWaite();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			 String action) {
		
		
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

	@SuppressWarnings("deprecation")
	private void setWebView(final String webUrl) {

		// 获得webview的设置
		WebSettings webSettings = webView.getSettings();
		// 设置支持javaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 支持file协议
		webSettings.setAllowFileAccess(true);
		// 显示控制
		webSettings.setBuiltInZoomControls(true);
		// 使用宽视口
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

	
		webView.setWebViewClient(new MyWebClient());
		webView.setWebChromeClient(wvcc);
		// 为WebView添加监听器,当文件下载触发时
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				//通过系统的浏览器,下载文件
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} 
		});

		
		// Site URLs get the cookie sync and extra headers; all other URLs load with the WebView
		// defaults.
		if (VisWebviewSwipeActivity.isSiteUrl(webUrl)) {
			PMApplication.getInstance().synCookies(this, webUrl);
			webView.loadUrl(webUrl,PMApplication.getHttpHeader());
		} else {
			webView.loadUrl(webUrl);
		}
		
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// A reload repeats the header choice made in setWebView but not the cookie sync.
		if (VisWebviewSwipeActivity.isSiteUrl(webUrl)) {
			webView.loadUrl(webUrl, PMApplication.getHttpHeader());
		} else {
			webView.loadUrl(webUrl);
		}
	}
	private class MyWebClient extends WebViewClient {
		
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String u) {
			// Returning true keeps the WebView from loading the URL itself; the branches that fall
			// back to super return WebViewClient's default instead.
			boolean boo = true;
			
			String url_=null;
			
			try {
				// The matches below test the decoded text; if a malformed escape throws, url_
				// stays null, no branch runs, and true is returned.
				url_=URLDecoder.decode(u,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		
			if (!TextUtils.isEmpty(url_)) {
				Log.d("test1", url_);
				// Branches are tested in this order, so a report link that also contains "space"
				// opens as a report in a new instance of this activity.
				if (url_.contains("http") && url_.contains("action=report")) {

					Intent intent = new Intent(VisWebviewActivity.this, VisWebviewActivity.class);
					intent.putExtra("url", url_);
					intent.putExtra("title", "举报帖子");
					startActivity(intent);

				} else if (url_.startsWith("zyj://dialog/")) {

					// zyj://dialog/?msg=抱歉，指定的主题不存在或已被删除或正在被审核
					
					String[] array = url_.split("msg=");
					
					if (array != null && array.length == 2)

					toastError(array[1]);

				} else if (url_.contains("space")) {

					// 进入个人资料，区分自己和别人

					Intent intent = new Intent();

					// With exactly one "uid=", the text after it is the uid, e.g.
					// "...space&uid=42" gives "42". The stored uid opens UserDetailActivity and
					// any other uid opens OtherUserDetailActivity; any other shape loads in place
					// through super.
					String [] array=url_.split("uid=");
					
					if(array!=null&&array.length==2){
						
						if (PreferenceUtils.getUid().equals(array[1])) {

							intent.setClass(VisWebviewActivity.this,
									UserDetailActivity.class);

						} else {

							intent.putExtra("uid", array[1]);

							intent.setClass(VisWebviewActivity.this,
									OtherUserDetailActivity.class);
						}
						
						startActivity(intent);
					} else {
						boo = super.shouldOverrideUrlLoading(view, u);
					}

				} else if (url_.contains("zyj://journal/detail?path=")) {

					// Strips the scheme prefix and passes the remaining path to SCIWebActivity as
					// its url.
					String url__ = url_.replace(
							"zyj://journal/detail?path=", "");

					Intent intent = new Intent(VisWebviewActivity.this,
							SCIWebActivity.class);
					intent.putExtra("url", url__);
					startActivity(intent);

				} else if (url_
						.contains("viewthread/view")) {

					// 帖子浏览
					Intent intent = new Intent();
					intent.setClass(VisWebviewActivity.this, NetWebviewActivity.class);
					intent.putExtra(
							"url",
							url_.replace(
									"zyj://viewthread/view?",
									""));
					startActivity(intent);
			
				}else{
					
					boo = super.shouldOverrideUrlLoading(view, u);
				}

			}
			
			return boo;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
			super.onPageStarted(view, url, favicon);
			
			// Stops the indicator as soon as a page starts when webViewNoNetWork reports true.
			if(webViewNoNetWork()){
				
				stopWaite();
			}
		}

		



		@Override
		public void onPageFinished(WebView view, String url) {
		

			super.onPageFinished(view, url);
			// Every finished page stops the indicator started in initOthers.
			stopWaite();
			
			if(!TextUtils.isEmpty(mTitle))
				
				setTitleTitle(mTitle);

		}
		
		

	}

}
