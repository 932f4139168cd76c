/*
 * Shows a thread page in a WebView, with a native input box whose text is passed to the page's
 * sendMessage script. The page URL and title come from the intent extras. Links are intercepted:
 * dialog links become toasts, and profile links open a native profile screen. All other links fall
 * through to the default WebView handling.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.ScrollWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class TalkWebviewActivity extends BaseActivity {
	
	private ScrollWebView webView;
	
	private String webUrl;
	private String title;
	
	private EditText mInputEt = null;
	
	private Button mSendBtn = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_talk_webview;
	}

	@Override
	public void initViews() {
		webView = (ScrollWebView) findView(R.id.info_webview);
		mInputEt = (EditText) findView(R.id.webview_input);
		mSendBtn = (Button) findView(R.id.webview_send);
	}

	@Override
	public void initListener() {
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		// The WebView is configured and loaded only when a non-empty url extra is present.
		webUrl = this.getIntent().getStringExtra("url");
		if (webUrl != null && !"".equals(webUrl)) {
			setWebView(webUrl);
		}

		title = this.getIntent().getStringExtra("title");
		if (title != null && !"".equals(title)) {
			setTitleTitle(title);
		} else {
			setTitleTitle("帖子全文");
		}
		setTitleLeft(this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
			
		case R.id.webview_send:
			//获取输入框内容
			String content = Utils.getText(mInputEt);
			// Empty input shows an error toast. Otherwise the text is quoted by JSONObject.quote,
			// so input a"b is passed as sendMessage("a\"b"), and the box is then cleared.
			if(TextUtils.isEmpty(content)){
				toastError("请输入内容");
			}else{
				//内容作为转义后的字符串字面量传入脚本
				webView.loadUrl("javascript:sendMessage(" + JSONObject.quote(content) + ")", PMApplication.getHttpHeader());
				mInputEt.setText("");
			}
			break;

		default:
			break;
		}
		
	}
	
	
	private void setWebView(String webUrl) {
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be enabled for the send button's javascript: call to run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebClient());
		//同步cookie
		PMApplication.getInstance().synCookies(this, webUrl);
		// Cookies are synced before this load so the first request carries them, along with the
		// app's HTTP headers.
		webView.loadUrl(webUrl, PMApplication.getHttpHeader());
	}
	
	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// Reloads the original url extra, not whatever page is currently shown.
		webView.loadUrl(webUrl, PMApplication.getHttpHeader());
	}
	
	private class MyWebClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Starts true so intercepted links are consumed; only the last branch uses the default
			// result.
			boolean flag = true;
			
			//解码后的地址
			String temp = url;
			try {
				// If decoding fails, the raw url is used for matching.
				temp = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if(temp.startsWith("zyj://dialog/")){
				// Everything after "msg=" becomes the toast text. If "msg=" appears more than
				// once, nothing is shown, but the link is still consumed.
				String[] array = temp.split("msg=");
				if(null != array && array.length == 2){
					toastError(array[1]);
				}
			}else if(temp.contains("space")){
				//个人空间
				Intent intent = new Intent();
				// Any decoded URL containing "space" is treated as a profile link. For example,
				// "...&uid=42" splits into two parts, and 42 is compared with the logged-in uid to
				// choose the own-profile or other-profile screen.
				String[] tempss = temp.split("uid=");
				if(null != tempss && tempss.length==2){
					if(PreferenceUtils.getUid().equals(tempss[1])){
						intent.setClass(TalkWebviewActivity.this, UserDetailActivity.class);
					}else{
						intent.putExtra("uid", tempss[1]);
						intent.setClass(TalkWebviewActivity.this, OtherUserDetailActivity.class);
					}
					startActivity(intent);
				}
			}else{
				flag = super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Stops the wait indicator when webViewNoNetWork() returns true.
			if(webViewNoNetWork()){
				stopWaite();
			}
		}
	}

}
