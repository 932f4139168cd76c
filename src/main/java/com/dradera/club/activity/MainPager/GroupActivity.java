/*
 * Hosts the main screen's four tabs as fragments stacked in one container, showing one and hiding
 * the rest when a bottom tab view is clicked. mIndexPage records the shown tab and indexes mTvs,
 * so each switch first resets the old tab's drawable and then highlights the new one. initOthers
 * needs the views from initViews; it sets tab indexes, themes the bar, drops restored fragments,
 * creates the fragments and registers for EventBus before goIndexPage adds them. EventBus handlers
 * update tab red points, switch themes, close the screen on logout, jump to the forum tab, or
 * start a QQ login whose result otherLogin posts to the server.
 */
package com.dradera.club.activity.MainPager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.BaseFragmentActivity;
import com.dradera.club.activity.SettingAcitivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.ExitLogin;
import com.dradera.club.event.HotPost;
import com.dradera.club.event.LostUID;
import com.dradera.club.event.QQLogin;
import com.dradera.club.event.SetNickName;
import com.dradera.club.event.StopAudio;
import com.dradera.club.fragment.DiscoverFragment;
import com.dradera.club.fragment.FirstFragment;
import com.dradera.club.fragment.MiddleFragment;
import com.dradera.club.fragment.MineFragment;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.NavigationTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class GroupActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, PlatformActionListener {
	/*
	 * 首页-0， 论坛-1， 发现-2 我—3
	 */
	public int mIndexPage = 0;// 首页
	public static final int FirstPage = 0;
	public static final int HostListPage = 1;// 热帖
	/**
	 * Tab indexes double as positions in mTvs; the Discover tab has no constant and is written as
	 * the literal 2.
	 */
	public static final int MinePage = 3;// 我

	private FirstFragment mFirst = null;
	private MiddleFragment mSecond = null;
	private NavigationTextView mFirstTv = null;// 首页
	private NavigationTextView mMessageTv = null;// 论坛
	private NavigationTextView mFindTv = null;// 发现
	private NavigationTextView mMineTv = null;// 我
	private NavigationTextView[] mTvs = null;
	private DiscoverFragment mDiscoverFragment = null;// 发现
	private MineFragment mMineFragment = null;// 我
	private LinearLayout mBottomLayout = null;
	/**
	 * Read in goIndexPage from the launching Intent's "position" extra.
	 */
	private String mPosition = null;
	/**
	 * Stays false until the home tab is first clicked; until then a home click runs the full
	 * switch even though mIndexPage is already 0.
	 */
	private boolean flag;
	/**
	 * True when the last red-point update gave a nonzero home count; a switch back to home then
	 * refreshes mFirst.
	 */
	private boolean isHasRed;

	@Override
	public int setLayoutId() {
		/**初始化主题**/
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

		return R.layout.activity_group;
	}

	@Override
	public void initViews() {
		mFirstTv = (NavigationTextView) findView(R.id.first_tv);
		mMessageTv = (NavigationTextView) findView(R.id.message_tv);
		mFindTv = (NavigationTextView) findView(R.id.find_tv);
		mMineTv = (NavigationTextView) findView(R.id.mine_tv);

		mBottomLayout = (LinearLayout) findView(R.id.group_bottom);
	}

	@Override
	public void initListener() {
		mFirstTv.setOnClickListener(this);
		mMessageTv.setOnClickListener(this);
		mFindTv.setOnClickListener(this);
		mMineTv.setOnClickListener(this);
	}

	@Override
	public void initOthers() {

		// Each tab view gets the index that matches its place in mTvs, built next.
		mFirstTv.setItem(FirstPage);
		mMessageTv.setItem(HostListPage);
		mFindTv.setItem(2);
		mMineTv.setItem(MinePage);

		mTvs = new NavigationTextView[]{mFirstTv, mMessageTv, mFindTv, mMineTv};

		changeTheme(XMCSesion.getInstance().THEME_TYPE);

		// Fragments restored from saved state are removed so the four tabs are added only once.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction restoredFt = fm.beginTransaction();
		for (String tag : new String[]{"one", "two", "three", "four"}) {
			Fragment restored = fm.findFragmentByTag(tag);
			if (restored != null) {
				restoredFt.remove(restored);
			}
		}
		// Committed allowing state loss, like every transaction here, so it still goes through if
		// state was already saved.
		restoredFt.commitAllowingStateLoss();

		mFirst = new FirstFragment();
		mSecond = new MiddleFragment();
		mDiscoverFragment = new DiscoverFragment();
		mMineFragment = new MineFragment();
		// Guarded because registering the same subscriber twice makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		goIndexPage(getIntent());
	}

	/**
	 * 根据position判断跳转首页
	 */
	private void goIndexPage(Intent intent) {
		// Only an Intent carrying "position" sets mPosition; if isClickAd is also true, the "url"
		// extra is opened through Utils.getAction, and failures are only logged.
		if (null != intent && intent.hasExtra("position")) {
			mPosition = intent.getStringExtra("position");
			String mGoUrl = intent.getStringExtra("url");
			boolean isClickAd = intent.getBooleanExtra("isClickAd", false);
			if (isClickAd) {
				try {
					Intent actionIntent = Utils.getAction(mGoUrl, this);
					startActivity(actionIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Fragment currFrag = null;
		final TextView clickedTv;

		if (!TextUtils.isEmpty(mPosition)) {
			int index = 0;
			try {
				// A non-numeric position leaves index at 0, which falls to the default branch and
				// shows the home tab.
				index = Integer.valueOf(mPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Positions here are one-based: 2 opens the forum tab (index 1), 3 Discover (2) and 4
			// Mine (3); anything else, 1 included, shows home.
			switch (index) {
				case 2:// 论坛
					currFrag = mSecond;
					clickedTv = mMessageTv;
					mMessageTv.setNextDrawable();
					break;
				case 3:// 发现
					currFrag = mDiscoverFragment;
					clickedTv = mFindTv;
					mFindTv.setNextDrawable();
					break;
				case 4:
					currFrag = mMineFragment;
					clickedTv = mMineTv;
					mMineTv.setNextDrawable();
					break;
				default:
					currFrag = null;
					clickedTv = null;
					break;
			}
		} else {
			currFrag = null;
			clickedTv = null;
		}

		// Both branches add all four fragments so the hide/show calls in onClick always find them;
		// this branch leaves only mFirst visible.
		if (currFrag == null || clickedTv == null) {
			mFirstTv.setNextDrawable();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.first_viewPager, mFirst, "one")
					.add(R.id.first_viewPager, mSecond, "two")
					.add(R.id.first_viewPager, mDiscoverFragment, "three")
					.add(R.id.first_viewPager, mMineFragment, "four")
					.hide(mSecond).hide(mDiscoverFragment).hide(mMineFragment)
					.commitAllowingStateLoss();
		} else {
			// Shows the requested fragment at once, then clicks its tab 100 ms later so onClick
			// does the full switch; because mIndexPage is still 0, that click is not treated as a
			// repeat.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.first_viewPager, mFirst, "one")
					.add(R.id.first_viewPager, mSecond, "two")
					.add(R.id.first_viewPager, mDiscoverFragment, "three")
					.add(R.id.first_viewPager, mMineFragment, "four")
					.hide(mSecond).hide(mFirst).hide(mDiscoverFragment)
					.hide(mMineFragment).show(currFrag).commitAllowingStateLoss();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clickedTv.performClick();
				}
			}, 100);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Any later Intent returns to the home tab through onClick; its extras are not read.
		mFirstTv.performClick();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object object,
			String action) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

	}

	@Override
	public void onClick(View v) {
		// Each tab branch hides the other three fragments, shows its own, moves the highlight from
		// mTvs[mIndexPage] to the new tab and then updates mIndexPage; the drawable reset has to
		// come before mIndexPage changes.
		switch (v.getId()) {
			case R.id.first_tv:
				// Switches when coming from another tab or on the first home click; a repeat click
				// on the shown home tab only refreshes it.
				if (mIndexPage != FirstPage || !flag) {
					if (isHasRed) {
						mFirst.refreshData();
					}
					if (!flag) {
						flag = true;
					}
					MobclickAgent.onEvent(this, "first_navi", "首页");
					// 停止音频播放
					EventBus.getDefault().post(new StopAudio());
					mTvs[mIndexPage].setPreDrawable();
					mTvs[FirstPage].setNextDrawable();
					mIndexPage = FirstPage;

					getSupportFragmentManager().beginTransaction().hide(mSecond)
							.hide(mDiscoverFragment).hide(mMineFragment)
							.show(mFirst).

							commitAllowingStateLoss();

				} else {
					mFirst.refreshData();
				}

				break;
			case R.id.message_tv:
				// The forum tab reloads its data on every switch to it; a click while it is
				// already shown does nothing.
				if (mIndexPage != HostListPage) {
					MobclickAgent.onEvent(this, "first_navi", "论坛");
					getSupportFragmentManager().beginTransaction().hide(mFirst)

							.hide(mDiscoverFragment)
							.hide(mMineFragment)

							.show(mSecond).commitAllowingStateLoss();
					mTvs[mIndexPage].setPreDrawable();
					mTvs[HostListPage].setNextDrawable();
					mSecond.getData();
					mIndexPage = HostListPage;
				}
				break;
			case R.id.find_tv:// 发现
				if (mIndexPage != 2) {
					MobclickAgent.onEvent(this, "first_navi", "发现");
					// 停止音频播放
					EventBus.getDefault().post(new StopAudio());
					mTvs[mIndexPage].setPreDrawable();
					mTvs[2].setNextDrawable();
					mIndexPage = 2;
					// Discover reloads on each switch, after mIndexPage is updated.
					mDiscoverFragment.getData();

					getSupportFragmentManager().beginTransaction().hide(mFirst)
							.hide(mSecond).hide(mMineFragment)
							.show(mDiscoverFragment)

							.commitAllowingStateLoss();

				}
				break;
			case R.id.mine_tv:// 我
				if (mIndexPage != MinePage) {
					MobclickAgent.onEvent(this, "first_navi", "我");
					// 停止音频播放
					EventBus.getDefault().post(new StopAudio());
					getSupportFragmentManager().beginTransaction().hide(mFirst)
							.hide(mSecond).hide(mDiscoverFragment)
							.show(mMineFragment).commitAllowingStateLoss();
					mTvs[mIndexPage].setPreDrawable();
					mTvs[MinePage].setNextDrawable();
					mIndexPage = MinePage;
					// Mine reloads on each switch, after its fragment is shown.
					mMineFragment.getData();
				}
				break;
		}
	}

	/**
	 * 静默刷新接收（刷新bottom）
	 *
	 * @param redPoint
	 */
	public void onEventMainThread(String[] redPoint) {
		// Counts come in tab order home, forum, discover, mine; arrays of any other length are
		// dropped. Example: {"3","0","0","1"} sets isHasRed and puts red points on home and mine.
		if (null != redPoint && redPoint.length == 4) {
			if (Integer.parseInt(redPoint[0]) != 0) {
				isHasRed = true;
			} else {
				isHasRed = false;
			}
			mFirstTv.setRedPoint(Integer.parseInt(redPoint[0]));
			mMessageTv.setRedPoint(Integer.parseInt(redPoint[1]));
			mFindTv.setRedPoint(Integer.parseInt(redPoint[2]));
			mMineTv.setRedPoint(Integer.parseInt(redPoint[3]));
		}
	}

	/**
	 * Logout and a lost uid both close the main screen.
	 */
	public void onEventMainThread(ExitLogin login) {
		finish();
	}

	public void onEventMainThread(LostUID post) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	//-----------------------------------------------------------------------

	/** 记录是否已经按过一次返回键 **/
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key skips the superclass handling; back presses go to exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// isExit is static, so the two-second window is shared by all instances; a second back
		// press inside it finishes, and the Timer clears the flag on its own thread afterwards.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出小木虫", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	//-----------------------------------------------------------------------

	/***
	 * 接收到消息后改变主题样式
	 **/
	public void onEventMainThread(ChangeTheme event) {
		// The bottom bar is restyled here, and MineFragment receives the event itself.
		if (null != event) {
			/**改变bottom背景**/
			changeTheme(event.getThemeType());
			/**对应改变**/
			if (mMineFragment != null)
				mMineFragment.onChangeTheme(event);
		}

	}


	/************************************
	 * 切换主题
	 *
	 * @param themeType 0：日间，1:夜间；
	 */
	private void changeTheme(int themeType) {
		/**改变bottom背景**/
		switch (themeType) {
			// Only 0 and 1 change the bar background, but all four tab views receive every value.
			case 0:
				mBottomLayout.setBackgroundResource(R.drawable.bottom_bg);
				break;
			case 1:
				mBottomLayout.setBackgroundResource(R.drawable.bottom_bg_n);
				break;
			default:
				break;
		}
		/**对应改变**/
		mMessageTv.changeTheme(themeType);
		mFirstTv.changeTheme(themeType);
		mFindTv.changeTheme(themeType);
		mMineTv.changeTheme(themeType);
	}

	private void otherLogin(int type, String openId, String openName,
							String openToken, String avadar, String gender) {
		RequestParams params = new RequestParams();
		// opentype is sent as a string; onComplete passes 1 for QQ.
		params.put("opentype", type + "");
		params.put("openid", openId);
		params.put("openuname", openName);
		params.put("opentoken", openToken);
		params.put("avatar", avadar);

		// 男 maps to 1 and 女 to 2, an empty or null gender sends 0, and any other non-empty value
		// sends no gender field.
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equals("男")) {
				params.put("gender", 1);
			} else if (gender.equals("女")) {
				params.put("gender", 2);
			}
		} else {
			params.put("gender", 0);
		}

		try {
			// The sign is Utils.Md5_16 of openId, token, type, trimmed name and a fixed suffix,
			// joined in that order; if hashing throws, the request goes out without a sign.
			params.put("sign", Utils.Md5_16(openId + openToken + type
					+ openName.trim() + "YOUR_SIGN_SALT"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("thirdloginsubmit", true);
		try {
			// This activity is passed as the callback for the reply.
			PMApplication.getInstance().useHttp(this, params,
					"ac=logging&action=connect", this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/***
	 * 响应QQ登陆！
	 *
	 * @param event
	 */
	public void onEventMainThread(QQLogin event) {
		if (null != event) {
			// Only QQLogin events raised for SettingAcitivity start a login; removeAccount clears
			// stored QQ authorization first, so showUser asks the user again.
			if (event.cls.getName().equals(SettingAcitivity.class.getName())) {
				MobclickAgent.onEvent(this, "qq_login_onclick");
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				qq.removeAccount();
				// 使用SSO授权，通过客户单授权
				qq.SSOSetting(false);
				qq.setPlatformActionListener(this);

				qq.showUser(null);
			}
		}
	}

	/***
	 * 响应热帖，切换到论坛！
	 *
	 * @param event
	 */
	public void onEventMainThread(HotPost event) {
		if (null != event) {
			try {
				// Goes through onClick, so nothing happens if the forum tab is already shown.
				mMessageTv.performClick();
				MobclickAgent.onEvent(this, "first_into_hot");
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	}


	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> userInfo) {
		MobclickAgent.onEvent(this, "qq_auth_seccess");

		// Sends the login request and the nickname event from the UI thread, using the user data
		// stored on the platform.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				otherLogin(1, platform.getDb().getUserId(),
						platform.getDb().getUserName(), platform.getDb()
								.getToken(), platform.getDb().getUserIcon(),
						platform.getDb().getUserGender());

				// 通知昵称
				EventBus.getDefault().post(
						new SetNickName(platform.getDb().getUserName()));
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}
}
