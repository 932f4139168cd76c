/*
 * Runs the launch screen: it shows a skippable countdown and a saved or SDK splash ad while it
 * fetches start-up settings with the "ac=first" request. The reply is read by getSpalshJson and
 * then chooses a notice dialog, a version-upgrade dialog or initOption. initOption routes to the
 * intro, login or main screens, or logs in in the background with a saved account. Most routes
 * stop the shared Timer first, so the countdown cannot open the main page over the chosen screen.
 * HTTP replies arrive through the HttpResponse callbacks, tagged by action string, and a
 * no-network dialog sets isRetry so onResume repeats the request.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.CustomDialog;
import com.dradera.club.entity.Index;
import com.dradera.club.entity.Splash;
import com.dradera.club.entity.UpdateInfo;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

public class SplashActivity extends Activity implements HttpResponse, View.OnClickListener,
		DialogInterface.OnClickListener {
	public String mVIPCode = null;
	/**
	 * Seconds left on the countdown. It is decremented from the UI thread and read on the timer
	 * thread, hence volatile; initOption lowers it to 1 or 3.
	 */
	volatile int time = 5;
	private boolean mModerate = false;
	private ArrayList<Splash> mSplashs = null;
	private UpdateInfo mUpdateInfo;
	/**
	 * Notice dialog parsed from the "dailog" object. When non-null it is shown before any upgrade
	 * check or routing.
	 */
	private NetDialog mNetDialogModel;
	private String mMsg = null;
	private Handler mHandler = new Handler();
	private TextView tv_splash_go;

	private boolean isRetry = false;
	private ImageView mConvertImg;
	private Timer mTimer;
	/**
	 * URL of the first server splash. A non-empty value enables the click-through on mConvertImg
	 * and is passed to the main page as "url".
	 */
	private String mGoUrl;
	// 存储指标
	private ArrayList<Index> mIndexes = null;
	// 是否是第一次启动
	private boolean isFirst = false;
	// 是否已切换线路
	private boolean changeIp = false;
	// 广告
	private RelativeLayout mAdLayout = null;
	/**
	 * Ad slot taken from the "showad" field. optString yields "" when the field is missing, which
	 * initOption treats as no SDK ad.
	 */
	private String mAdId = null;

	/**
	 * Forwarded to GroupActivity as the "position" extra.
	 */
	private String mPosition = null;
	private ImageView mSplashImg = null;

	/**
	 * Set when the saved splash lies within its time window; it then takes priority over the SDK
	 * ad.
	 */
	private boolean showLocalAd = false;

	/**
	 * Image, click URL and millisecond time window of the splash saved on the previous launch,
	 * filled by getLocalAdStatus.
	 */
	private String mImage = null;
	private String mUrl = null;
	private String mStart = null;
	private String mEnd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with it; other values keep
		// the manifest theme.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			this.setTheme(R.style.Theme_setting_day);
			break;
		case 1:
			this.setTheme(R.style.Theme_setting_night);
			break;
		default:
			break;
		}

		setContentView(R.layout.activity_splash);
		// The guard avoids EventBus throwing when the same subscriber registers a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// 切换线路
		if (PreferenceUtils.getServiceURL().contains("kybyun")) {
			PreferenceUtils.changeActionIP();
		}
		mConvertImg = (ImageView) findViewById(R.id.convertImg);
		tv_splash_go = (TextView) findViewById(R.id.tv_splash_go);
		mAdLayout = (RelativeLayout) findViewById(R.id.splash_ad);
		mSplashImg = (ImageView) findViewById(R.id.splasImg);

		isFirst = PreferenceUtils.isFirst();

		// The reply lands in onSuccess or onFailure under the "ac=first" action.
		try {
			PMApplication.getInstance()
					.useHttp(this, new RequestParams(), "ac=first", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSplashImg.setOnClickListener(this);
		getLocalAdStatus();
		initListener();
		mTimer = new Timer();
		// Fires at once and then every second; each tick shows the current value and then
		// decrements it. Left unchanged, the label runs 5, 4, 3, 2, 1. First launches are never
		// routed from here; initOption handles them.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_splash_go.setText((time--) + " 跳过");

					}
				});
				// This check runs on the timer thread and can read the value before the posted
				// decrement has run.
				if (time <= 0) {
					mTimer.cancel();
					if (!isFirst) {
						intoMianPage();
					}
				}
			}
		}, 0, 1000);

	}

	private void initListener() {
		tv_splash_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoMianPage();
			}
		});
		mConvertImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a server URL the image tap is ignored. With one, the main page receives
				// isClickAd true together with the URL.
				if (!TextUtils.isEmpty(mGoUrl)) {
					mHandler.removeMessages(0);
					goMianPage(true);
				}
			}
		});
	}

	// 获取闪屏图
	private void getLocalAdStatus() {
		// The saved string is "key=value" segments joined by "&&", as written by setSplashInfo in
		// initOption. Each segment goes to the first key it contains, checked in the order image,
		// url, startTime, endTime.
		String splash = PreferenceUtils.getSplashInfo();
		if (!TextUtils.isEmpty(splash)) {
			String[] content = splash.split("&&");
			if (content != null && content.length != 0) {
				for (String s : content) {
					if (s.contains("image=")) {
						mImage = s.replace("image=", "");
					} else if (s.contains("url=")) {
						mUrl = s.replace("url=", "");
					} else if (s.contains("startTime=")) {
						mStart = s.replace("startTime=", "");
					} else if (s.contains("endTime=")) {
						mEnd = s.replace("endTime=", "");
					}
				}
				// The ad shows only when now lies strictly between the saved times: with startTime
				// 100 and endTime 200, a now of 150 shows it, while 200 does not.
				if (!TextUtils.isEmpty(mImage) && !TextUtils.isEmpty(mUrl)) {
					long start, end, now;
					start = Long.valueOf(mStart);
					end = Long.valueOf(mEnd);
					now = System.currentTimeMillis();
					if (start < now && now < end) {
						showLocalAd = true;

						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mImage,
								mSplashImg, ImageLoader.mMemmoryOptions1);
					}
				}
			}
		}
	}

	// 添加广告
	private void addAD() {
		// The skip label stays visible over the SDK ad. The ad either closing or failing to load
		// moves on to the main page.
		tv_splash_go.setVisibility(View.VISIBLE);
		SplashAdListener listener = new SplashAdListener() {
			@Override
			public void onAdDismissed() {
				intoMianPage();
			}

			@Override
			public void onAdFailed(String reason) {
				intoMianPage();
			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdClick() {
			}
		};
		new SplashAd(this, mAdLayout, listener, mAdId, false);
	}

	// 跳转到主页
	private void intoMianPage() {
		goMianPage(false);
	}

	/**
	 * Passes whether the entry came from an ad click, plus the splash URL. Users with access go to
	 * GroupActivity with the position; all others go to FinishInfoSwipeActivity. The splash
	 * finishes 300 ms after the new screen is started.
	 */
	private void goMianPage(boolean isClickAd) {
		// Stops any further countdown ticks once navigation has begun.
		mTimer.cancel();
		Intent intent = new Intent();
		intent.putExtra("isClickAd", isClickAd);
		intent.putExtra("url", mGoUrl);
		if (PreferenceUtils.getAccess()) {
			intent.putExtra("position", mPosition);
			intent.setClass(SplashActivity.this, GroupActivity.class);
			startActivity(intent);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 300);
		} else {
			intent.setClass(SplashActivity.this,
					FinishInfoSwipeActivity.class);
			startActivity(intent);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 300);
		}

	}

	/**
	 * Stops the waiting indicator, started by the upgrade button, when a "cancelDialog" event
	 * arrives on the main thread.
	 */
	public void onEventMainThread(BaseEvent_ event) {
		if ("cancelDialog".equals(event.getAction())) {
			PMApplication.getInstance().stopWaite();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stores half the display width in the shared application as mHeight on every focus
		// change.
		PMApplication.getInstance().mHeight = Utils.getDisplayWidth(this) / 2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isRetry is set by the no-network dialog's settings button. Returning from system
		// settings therefore repeats the start-up request once.
		if (isRetry) {
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=first", this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRetry = false;
		}
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Failures of other actions, and failures while the device is offline, are ignored here.
		if ("ac=first".equals(action)
				&& Utils.isNetWorkConnected(getApplication())) {
			// A 503 or 403 on the first try switches the action IP once and retries. changeIp
			// blocks a second switch, so a repeated failure shows the network-error toast instead.
			if (!changeIp && (statusCode == 503 || statusCode == 403)) {
				changeIp = true;
				PreferenceUtils.changeActionIP();
				try {
					PMApplication.getInstance().useHttp(this, new RequestParams(),
							"ac=first", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Utils.toastError(this, "网络异常，请检查网络");
			}

		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		if (response != null) {
			JSONObject object = null;
			// A malformed body becomes an empty object. getSpalshJson then reads nothing, and
			// routing continues with whatever fields are already set.
			if ("ac=first".equals(action)) {
				try {
					object = new JSONObject(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					object = new JSONObject();
				}
				getSpalshJson(object);
				// The notice dialog comes first. Its agree button later calls initOption directly,
				// so the upgrade check does not run on that path.
				if (mNetDialogModel != null) {
					showNoticeDialog();
				} else {
					if (mUpdateInfo != null
							&& !TextUtils.isEmpty(mUpdateInfo.getIsnew())
							&& "1".equals(mUpdateInfo.getIsnew()))// 需要升级
					{
						updateVersion();
					} else {
						initOption();
					}
				}

			} else if ("ac=logging&action=login".equals(action)) {
				try {
					getJson(new JSONObject(response.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void getJson(JSONObject object) {
		// Any code other than "0" opens the login screen.
		if (!object.optString("code", "").equals("0")) {
			Intent intent = new Intent(SplashActivity.this,
					LoginSwipeActivity.class);
			startActivity(intent);
		} else {
			// A "qa" value of "1" in the "sys" object sends the user to ManagerAuthSwipeActivity
			// instead of the main screens.
			if (!TextUtils.isEmpty(object.optJSONObject("sys").optString("qa"))
					&& object.optJSONObject("sys").optString("qa").equals("1")) {
				Intent intent = new Intent(SplashActivity.this,
						ManagerAuthSwipeActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 绑定推送
				try {
					// A push-binding failure is printed and does not block routing.
					PMApplication.getInstance().bindToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success routes by access just as goMianPage does, but without the ad extras, and
				// records the login state.
				if (PreferenceUtils.getAccess()) {
					Intent intent = new Intent(SplashActivity.this,
							GroupActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SplashActivity.this,
							FinishInfoSwipeActivity.class);
					startActivity(intent);
				}
				PreferenceUtils.setLoginState(true);
				finish();
			}
		}
	}

	@Override
	public void onNetWorkError() {
		try {
			showNoNetWorkDlg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void showNoticeDialog() {
		// The countdown is stopped so the dialog must be answered. Both buttons go to
		// onClick(DialogInterface, int), and links in the message open in the in-app web view.
		mTimer.cancel();
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this)
				.setTitle(mNetDialogModel.title)
				.setMessage(getTextLinkOpenByWebView(mNetDialogModel.content))
				.setPositiveButton("同意", this)
				.setNegativeButton("不同意", this).setMessageLinkMode();
		customBuilder.create().show();
	}

	private void updateVersion() {
		// Stops the countdown. When coerce is "0", a later button continues to initOption;
		// otherwise the upgrade button is the only way on.
		mTimer.cancel();
		CustomDialog.Builder builder = new CustomDialog.Builder(SplashActivity.this);
		builder.setTitle("新版本(" + mUpdateInfo.getCv() + ")")
				.setMessage(mUpdateInfo.getDesc())
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The waiting indicator stays up until a "cancelDialog" event. If
								// starting the download throws, routing falls back to initOption.
								PMApplication.getInstance().startWaite(SplashActivity.this, 0);
								try{
								    Utils.initDownloadManager(SplashActivity.this,
								    		mUpdateInfo.getUrl());
								}catch(Exception e){
									e.printStackTrace();
									initOption();
								}
							}
						});

		if ("0".equals(mUpdateInfo.getCoerce())) {
			builder.setNegativeButton("以后再说",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							initOption();
						}
					});
		}
		builder.create().show();

	}

	private void initOption() {
		Intent intent = new Intent();
		// A uid of "0" is treated the same as an empty uid, meaning not logged in. A saved account
		// and password trigger a background login, whose reply is handled in getJson. The
		// countdown is stopped so it cannot open the main page over the screen chosen here.
		if (TextUtils.isEmpty(PreferenceUtils.getUid())
				|| PreferenceUtils.getUid().equals("0")) { // 判断是否已登录
			mTimer.cancel();
			if (!TextUtils.isEmpty(PreferenceUtils.getAccount())
					&& !(TextUtils.isEmpty(PreferenceUtils.getPSD()))) {// 取以前可登录帐号密码，后台登录
				RequestParams params = new RequestParams();
				params.put("loginsubmit", true);
				params.put("username", PreferenceUtils.getAccount());
				params.put("password", PreferenceUtils.getPSD());
				try {
					PMApplication.getInstance().useHttp(this, params, "ac=logging&action=login",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 第一次启动使用
				if (isFirst) {
					intent.setClass(SplashActivity.this, IntroduceActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 延迟般登录界面
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PMApplication.getInstance().cleanAll();
							PreferenceUtils.isFirst();
							Intent intent = new Intent();
							if (mIndexes != null) {
								intent.putExtra("index", mIndexes);
							}
							intent.setClass(SplashActivity.this,
									LoginSwipeActivity.class);
							intent.putExtra("hideBackBnt", true);
							startActivity(intent);
							finish();
						}
					}, 1000);
				}
			}
		}  else {
			// A logged-in first launch opens the intro and finishes the splash 500 ms later.
			if (isFirst) {
				intent.setClass(this, IntroduceActivity.class);
				startActivity(intent);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			} else {
				// 非第一次启动使用
				if (mSplashs != null && mSplashs.size() > 0) {
					Splash s = mSplashs.get(0);
					PreferenceUtils.setSplashInfo(s.getImage(), s.getUrl(),
							s.getStarttime(), s.getEndiime());
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(s.getImage(),
							mConvertImg, ImageLoader.mMemmoryOptions1);
				}
				// Without an SDK ad the countdown is cut short. It drops to 1 second with the skip
				// label hidden when no saved image exists, or to 3 seconds with the label shown;
				// the timer then opens the main page.
				if (showLocalAd || TextUtils.isEmpty(mAdId)) {
					if (TextUtils.isEmpty(mImage)) {
						tv_splash_go.setVisibility(View.GONE);
						time = 1;
					} else {
						time = 3;
						tv_splash_go.setVisibility(View.VISIBLE);
					}
				} else {
					addAD();
				}

			}

		}

	}

	/**
	 * Reads the "res" object: ad slot, position and moderate flag first, then the splash list and
	 * update info in one try. A failure while reading the splash list therefore also leaves
	 * mUpdateInfo unset.
	 */
	private void getSpalshJson(JSONObject object) {
		JSONObject resJson = object.optJSONObject("res");
		if (resJson != null) {
			mAdId = resJson.optString("showad");
			mPosition = resJson.optString("position");
			mModerate = resJson.optBoolean("moderate");
			JSONArray splashJson = resJson.optJSONArray("splash");
			try {
				mSplashs = (ArrayList<Splash>) JsonPraise.opt001ListData(splashJson,
						new TypeToken<List<Splash>>() {
						}.getType());
				mUpdateInfo = (UpdateInfo) JsonPraise.jsonToObj(
						resJson.optJSONObject("updateVer").toString(),
						UpdateInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// dailog is read in its own try, so a reply without updateVer still shows the
				// notice dialog. The splash list parsed above is kept either way.
				mNetDialogModel = (NetDialog) JsonPraise.jsonToObj(
						resJson.optJSONObject("dailog").toString(),
						NetDialog.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// mGoUrl and mMsg follow the first splash entry, if there is one.
		if (mSplashs != null && mSplashs.size() > 0) {
			mGoUrl = mSplashs.get(0).getUrl();
			mMsg = mSplashs.get(0).getImage();
		}
		// 获取指标类型
		try {
			// This empty list remains when the index array cannot be read, including when "res" is
			// absent and the call throws.
			mIndexes = new ArrayList<Index>();
			mIndexes = (ArrayList<Index>) JsonPraise.opt001ListData(resJson.optJSONArray("index"),
					new TypeToken<List<Index>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示请求网络错误对话框
	 * */
	public void showNoNetWorkDlg() {
		// Settings sets isRetry before opening system settings, which is the wireless settings
		// screen on API 10 and older, so onResume retries. Exit finishes the splash.
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("没有网络连接，请设置网络")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isRetry = true;
						Intent intent;
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent();
							intent.setClassName("com.android.settings",
									"com.android.settings.WirelessSettings");
						}
						startActivity(intent);
					}

				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							SplashActivity.this.finish();
						} catch (Exception e) {
							e.fillInStackTrace();
						}
					}

				}).show();
	}

	@Override
	public void onClick(View v) {
		try {
			// Tapping the saved splash image starts the intent that Utils.getAction builds from
			// the saved URL. Failures are printed.
			startActivity(Utils.getAction(mUrl, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED resumes the normal startup choice.
		if (resultCode == RESULT_CANCELED) {
			initOption();
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			finish();
		} else {
			initOption();
			mHandler.removeMessages(0);
			// Only the logged-in, non-first path without a Baidu ad waits on the stopped countdown.
			if (!isFirst && !TextUtils.isEmpty(PreferenceUtils.getUid())
					&& !PreferenceUtils.getUid().equals("0")
					&& (showLocalAd || TextUtils.isEmpty(mAdId))) {
				goMianPage(false);
			}
			// The agreement is posted with firstdailog and settingsubmit both set to 1, and the
			// reply is ignored.
			try {
				RequestParams param = new RequestParams();
				param.add("firstdailog", "1");
				param.add("settingsubmit", "1");
				PMApplication.getInstance().useHttp(this, param,
						mNetDialogModel.url, new HttpResponse() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									Object response, String action) {
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, String action) {
							}

							@Override
							public void onNetWorkError() {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Keep
	private static class NetDialog {
		String url, title, content;
	}

	/**
	 * 将达HTML文本内容中的超链接进行处理(点击超链接时在WebView中打开),并将超链接设置为可点击的
	 * 
	 * @param answerString
	 *            待处理的HTML文本
	 * @return 处理好超链接后可直接显示到TextView上的SpannableStringBuilder对象
	 */
	public static SpannableStringBuilder getTextLinkOpenByWebView(
			String answerString) {
		// Empty or null input yields null.
		if (TextUtils.isEmpty(answerString)) {
			return null;
		}
		// 将HTML格式的字符串转换为Spanned对象
		Spanned spanned = Html.fromHtml(answerString);
		SpannableStringBuilder spannableBuilder;
		// Any other Spanned type falls back to the raw HTML text in a plain builder, without
		// clickable links.
		if (spanned instanceof SpannableStringBuilder) {
			spannableBuilder = (SpannableStringBuilder) spanned;
			URLSpan[] urlSpans = spannableBuilder.getSpans(0,
					spannableBuilder.length(), URLSpan.class);
			if (urlSpans == null || urlSpans.length == 0) {
				return spannableBuilder;
			}
			for (Object span : urlSpans) {
				int start = spannableBuilder.getSpanStart(span);
				int end = spannableBuilder.getSpanEnd(span);
				if (span instanceof URLSpan) {
					URLSpan urlSpan = (URLSpan) span;
					String url = urlSpan.getURL();
					// Each URLSpan is swapped for a MyClickableSpan over the same range. A tap
					// then opens VisWebviewSwipeActivity instead of the default URL handler.
					spannableBuilder.removeSpan(span);
					// 创建自定义的隐藏真实超链接地址的ClickableSpan对象
					span = new MyClickableSpan(url);
					spannableBuilder.setSpan(span, start, end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		} else {
			spannableBuilder = new SpannableStringBuilder(answerString);
		}
		return spannableBuilder;
	}

	/**
	 * 将HTML超链接文本中的超链接隐藏真实地址(避免点击超链接时调用浏览器打开)并设置成可点击的，
	 * 点击后在WebView中打开这个被隐藏真实地址的超链接(即在自定义的ClickableSpan中直接弹出WebView)
	 * 这样就能在WebView中打开超链接
	 */
	private static class MyClickableSpan extends ClickableSpan {

		private String url;

		private MyClickableSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {

			// The web view activity is started from the tapped view's context, with the link in
			// the "url" extra.
			widget.getContext().startActivity(
					new Intent(widget.getContext(), VisWebviewSwipeActivity.class)
							.putExtra("url", url));

		}
	}
}
