/*
 * Builds a settings screen from a server-supplied list of grouped items and reacts to taps and
 * toggles on its rows. Each onResume requests "ac=setting". onSuccess reads the quit-button flag
 * and the "list" array, praiseJson stores each inner array as a group keyed by its index, and
 * addGroup rebuilds the container with themed rows and a spacer after each group. Every row
 * carries its setting name as a view tag, which onClick and onCheckedChanged pass to findTouchView
 * to get the Setting back. The same HTTP callback also handles the version-check and logout
 * replies, while EventBus events restyle rows or update their labels in place.
 */
package com.dradera.club.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.CustomDialog;
import com.dradera.club.dialog.OutDailog;
import com.dradera.club.entity.Setting;
import com.dradera.club.entity.UpdateInfo;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.ExitLogin;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.event.SetNickName;
import com.dradera.club.utils.ExecutorsManager;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.PreferencesConfig;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 设置信息
 */

public class SettingAcitivity extends BaseSwipeActivity implements  CompoundButton.OnCheckedChangeListener, PlatformActionListener{
	/**
	 * Last measured disk-cache size; a worker thread writes it and a UI-thread runnable reads it
	 * to format the label.
	 */
	private double mCacheSize = 0;
	private TextView mExitTv = null;
	private OutDailog mDialog = null;
	/**
	 * onSuccess ignores settings replies while this is false; it starts as true.
	 */
	private boolean isFirst = true;
	private RelativeLayout mHeadLayout = null;
	private LinearLayout mLayout = null;
	/**
	 * Groups keyed by their position in the server's "list" array; addGroup and findTouchView read
	 * keys 0 up to size-1 in that order.
	 */
	private HashMap<Integer, ArrayList<Setting>> mSettings = null;
	private LinearLayout mContainer = null;
	/**
	 * The description label of the "qq" row, kept so SetNickName events can rewrite it; it stays
	 * null when that row has no description.
	 */
	private TextView mNickName = null;
	/**
	 * addGroup makes the exit button visible when this is true; it never hides the button again.
	 */
	private boolean mQuitBtnVis = false;
	
	@Override
	public Object setLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViews() {
		mExitTv =  (TextView) findView(R.id.setting_exit);
		mHeadLayout = (RelativeLayout)findView(R.id.headView);
		mLayout = (LinearLayout)findView(R.id.setting_layout);
		mContainer = (LinearLayout)findView(R.id.setting_container);
	}

	@Override
	public void initListener() {
		mExitTv.setOnClickListener(this);
	}

	/**
	 * Registration is guarded because EventBus rejects a second registration of the same
	 * subscriber.
	 */
	@Override
	public void initOthers() {
		mSettings = new HashMap<Integer, ArrayList<Setting>>();
		setTitleLeft(this);
		setTitleTitle("个人设置");
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Settings are fetched again every time the screen comes to the front, so server-side changes
	 * show on return; the reply arrives in onSuccess under the action "ac=setting".
	 */
	@Override
	public void onResume() {
		super.onResume();
		startWaite();
		try {
			PMApplication.getInstance().useHttp(this, null, "ac=setting", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only hides the wait indicator and logs, so the screen keeps whatever rows it had already
	 * built.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		stopWaite();
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Replies are told apart by their action string: an exact match for "ac=setting", and
	 * substring matches for the version check and the logout request (which carries a random
	 * suffix). Any other action, such as a toggle submit, is ignored here.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		if (response != null) {
			if(action.equals("ac=setting")){
				if(!isFirst){
					return;
				}
				// The default is to show the button; a reply that fails to parse before praiseJson
				// never reaches addGroup.
				mQuitBtnVis = true;
				try {
					JSONObject json = new JSONObject(response.toString());
					json = json.optJSONObject("res");
					String vis = json.optString("hidequitbtn");
					if(TextUtils.isEmpty(vis)){
						mQuitBtnVis = true;
					}else{
						// Only "1" hides the button, so "0", "2" or any other non-empty value
						// gives true.
						mQuitBtnVis = vis.equals("1") ? false : true;
					}
					praiseJson(json.optJSONArray("list"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(action.contains("ac=first")){
				UpdateInfo mUpdateInfo = null;
				try {
					JSONObject json = new JSONObject(response.toString());
					// The version payload sits at res.updateVer; if parsing fails, mUpdateInfo
					// stays null and updateVersion treats that as already up to date.
					json = json.optJSONObject("res").optJSONObject("updateVer");
					mUpdateInfo = (UpdateInfo) JsonPraise.jsonToObj(json.toString(), UpdateInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateVersion(mUpdateInfo);
			} else if(action.contains("ac=logging&action=logout&r=")){
				exit();
			}
		} 
	}
	
	/**
	 * A null info or isnew "0" only shows a toast. Otherwise a dialog titled with the new version
	 * offers to upgrade now through Utils.initDownloadManager. The "later" button is added only
	 * when coerce is "0", so any other coerce value leaves upgrading as the only choice.
	 */
	private void updateVersion(final UpdateInfo mUpdateInfo) {
		if(mUpdateInfo == null || "0".equals(mUpdateInfo.getIsnew())){
			Toast.makeText(SettingAcitivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("新版本("+mUpdateInfo.getCv()+")")
			.setMessage(mUpdateInfo.getDesc())
			.setPositiveButton("立即升级",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PMApplication.getInstance().startWaite(SettingAcitivity.this, 0);
							try {
								Utils.initDownloadManager(SettingAcitivity.this, mUpdateInfo.getUrl());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			if ("0".equals(mUpdateInfo.getCoerce())) {
				builder.setNegativeButton("以后再说",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} 
			builder.create().show();
		}
	}

	/**
	 * Each element of res is itself an array of Setting objects, parsed with a Gson TypeToken. The
	 * map is cleared first so a reload replaces the old groups instead of merging with them.
	 */
	private void praiseJson(JSONArray res){
		mSettings.clear();
		int length = res.length();
		for(int i=0; i<length; i++){
			JSONArray array = res.optJSONArray(i);
			try {
				// An anonymous TypeToken subclass is needed so the generic element type
				// List<Setting> survives erasure for Gson.
				java.lang.reflect.Type type = new TypeToken<List<Setting>>() { }.getType();
				ArrayList<Setting> setts = (ArrayList<Setting>) JsonPraise.opt001ListData(array, type);
				mSettings.put(i, setts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addGroup();
	}

	/**
	 * Rebuilds every row from mSettings, so it is used both after a fresh reply and when only the
	 * theme changes. THEME_TYPE 0 and 1 pick the light and dark resources; any other value leaves
	 * the previous styling.
	 */
	private void addGroup(){
		mContainer.removeAllViews();
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			mLayout.setBackgroundResource(R.color.white_1);
			mHeadLayout.setBackgroundResource(R.drawable.top_bg);
			mExitTv.setBackgroundResource(R.drawable.login_btn_selector);
			mExitTv.setTextColor(getResources().getColor(R.color.android_white));
			mTitle.setTextColor(getResources().getColor(R.color.black_1));
			break;
		case 1:
			mLayout.setBackgroundResource(R.color.n_171717);
			mHeadLayout.setBackgroundResource(R.drawable.top_bg_n);
			mExitTv.setBackgroundResource(R.drawable.login_btn_selector_n);
			mExitTv.setTextColor(getResources().getColor(R.color.black_1_n));
			mTitle.setTextColor(getResources().getColor(R.color.black_1_n));
			break;
		}
		if(mSettings != null && mSettings.size() > 0 ){
			// A 13dp spacer follows every group, including the last one and a group whose list is
			// null or empty.
			for(int i=0; i<mSettings.size(); i++){
				ArrayList<Setting> settings = mSettings.get(i);
				addItem(settings);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(13, this));
				View view = new View(this);
				view.setLayoutParams(params);
				mContainer.addView(view);
			}
		}
		if(mQuitBtnVis){
			mExitTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The row kind comes from the setting type, and only the last item of a group skips its
	 * divider. For example, a group of three gets dividers after items 0 and 1. Types other than
	 * switch, native and openh5 produce no row.
	 */
	private void addItem(ArrayList<Setting> settings){
		if(settings == null || settings.size() == 0){
			return;
		}
		int length = settings.size();
		for(int i=0; i<length; i++){
			Setting setting = settings.get(i);
			if(setting.getType().equals("switch")){
				if(length-1 == i){
					addSwitch(setting,false);
				} else {
					addSwitch(setting,true);
				}
			} else if(setting.getType().equals("native")){
				if(length-1 == i){
					addNative(setting,false);
				} else{
					addNative(setting,true);
				}
			} else if(setting.getType().equals("openh5")){
				if(length-1 == i){
					addHtml(setting,false);
				} else {
					addHtml(setting,true);
				}
			}
		}
	}
	
	/**
	 * A val of "0" means checked, the reverse of the usual 1-is-on. The night-mode row ignores val
	 * and mirrors THEME_TYPE instead. The listener is attached after setChecked, so setting the
	 * initial state does not fire onCheckedChanged.
	 */
	private void addSwitch(Setting setting, boolean hasLine){
		LinearLayout lin = (LinearLayout)View.inflate(this, R.layout.item_switch, null);
		TextView tv = (TextView)lin.findViewById(R.id.switch_tv);
		ToggleButton tb = (ToggleButton)lin.findViewById(R.id.switch_tb);
		if(setting.getVal().equals("0")){
			tb.setChecked(true);
		} else{
			tb.setChecked(false);
		}
		if(setting.getName().equals("nightmode")){
			switch (XMCSesion.getInstance().THEME_TYPE) {
			case 0:
				tb.setChecked(false);
				break;
			case 1:
				tb.setChecked(true);
				break;
			}
		}
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			lin.setBackgroundResource(R.color.android_white);
			tv.setTextColor(getResources().getColor(R.color.black_1));
			tb.setBackgroundResource(R.drawable.togglebtn_selector);
			break;
		case 1:
			lin.setBackgroundResource(R.color.white_1_n);
			tv.setTextColor(getResources().getColor(R.color.black_1_n));
			tb.setBackgroundResource(R.drawable.togglebtn_selector_n);
			break;
		}
		// The tag is the setting name; onCheckedChanged uses it to find the Setting again.
		tb.setTag(setting.getName());
		tb.setOnCheckedChangeListener(this);
		tv.setText(setting.getText());
		mContainer.addView(lin);
		if(hasLine){
			// A 0.7dp themed divider separates this row from the next one in the same group.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(0.7f, this));
			View view = new View(this);
			view.setLayoutParams(params);
			switch (XMCSesion.getInstance().THEME_TYPE) {
			case 0:
				view.setBackgroundResource(R.color.gray_3);
				break;
			case 1:
				view.setBackgroundResource(R.color.line_n);
				break;
			}
			mContainer.addView(view);
		}
	}
	
	/**
	 * A native "nightmode" entry is drawn as a switch instead, and the arrow layout inflated above
	 * is then not added. fontsize, upgrade and clearcache get extra handling. The other names
	 * become plain arrow rows that onClick resolves by tag.
	 */
	@SuppressWarnings("deprecation")
	private void addNative(Setting setting, boolean hasLine){
		RelativeLayout lin = (RelativeLayout)View.inflate(this, R.layout.item_arrow, null);
		final TextView tv_1 = (TextView)lin.findViewById(R.id.arrow_tv1);
		final TextView tv_2 = (TextView)lin.findViewById(R.id.arrow_tv2);
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			tv_1.setBackgroundResource(R.drawable.white_selector);
			tv_1.setTextColor(getResources().getColor(R.color.black_1));
			tv_2.setTextColor(getResources().getColor(R.color.gray_2));
			tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_rig), null);
			break;
		case 1:
			tv_1.setBackgroundResource(R.drawable.white_selector_n);
			tv_1.setTextColor(getResources().getColor(R.color.black_1_n));
			tv_2.setTextColor(getResources().getColor(R.color.gray_636363));
			tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_rig_n), null);
		}
		if(setting.getName().equals("nightmode")){
			addSwitch(setting, hasLine);
		} else{
			if(setting.getName().equals("fontsize")){
				// The "size__" tag lets findPointView find this label when a SelectInfoType event
				// arrives; TEXT_SIZE values 1 to 3 map to the small, standard and large labels,
				// and any other value leaves the label empty.
				tv_2.setTag("size__");
				tv_2.setVisibility(View.VISIBLE);
				switch (XMCSesion.getInstance().TEXT_SIZE) {
				case 1:
					tv_2.setText("小");
					break;
				case 2:
					tv_2.setText("标准");
					break;
				case 3:
					tv_2.setText("大");
					break;
				}
			} else if(setting.getName().equals("mobileunbind")){
				tv_2.setText(setting.getDesc());
				tv_2.setVisibility(View.VISIBLE);
			} else if(setting.getName().equals("upgrade")){
				tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
			} else if(setting.getName().equals("clearcache")){
				// The "clean__" tag lets onClick reset this label to zero after clearing the
				// cache.
				tv_2.setTag("clean__");
				tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				// Measure the image disk cache off the UI thread, then show its size
				ExecutorsManager.getInsence().execute(new Runnable() {
					@Override
					public void run() {
						try {
							mCacheSize = Utils.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The pattern always keeps at least one integer digit and
									// exactly two decimals, so 3.456 shows as "3.46 M" and 0 as
									// "0.00 M".
									DecimalFormat df=new DecimalFormat("######0.00");
									tv_2.setText(df.format(mCacheSize)+" M");
									tv_2.setVisibility(View.VISIBLE);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// findPointView searches only the direct children of each row, so both tagged labels
			// must stay direct children of the inflated layout.
			tv_1.setTag(setting.getName());
			tv_1.setOnClickListener(this);
			tv_1.setText(setting.getText());
			mContainer.addView(lin);
			if(hasLine){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(0.7f, this));
				View view = new View(this);
				view.setLayoutParams(params);
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					view.setBackgroundResource(R.color.gray_3);
					break;
				case 1:
					view.setBackgroundResource(R.color.line_n);
					break;
				}
				mContainer.addView(view);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void addHtml(Setting setting, boolean hasLine){
		RelativeLayout lin = (RelativeLayout)View.inflate(this, R.layout.item_arrow, null);
		final TextView tv_1 = (TextView)lin.findViewById(R.id.arrow_tv1);
		TextView tv_2 = (TextView)lin.findViewById(R.id.arrow_tv2);
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			tv_1.setBackgroundResource(R.drawable.white_selector);
			tv_1.setTextColor(getResources().getColor(R.color.black_1));
			tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_rig), null);
			break;
		case 1:
			tv_1.setBackgroundResource(R.drawable.white_selector_n);
			tv_1.setTextColor(getResources().getColor(R.color.black_1_n));
			tv_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_rig_n), null);
		}
		// The description label appears only when the description is non-empty; for the "qq" row
		// it is also remembered as mNickName.
		if(!TextUtils.isEmpty(setting.getDesc())){
			tv_2.setVisibility(View.VISIBLE);
			tv_2.setText(setting.getDesc());
			if(setting.getName().equals("qq")){
				mNickName = tv_2;
			}
		}
		tv_1.setTag(setting.getName());
		tv_1.setOnClickListener(this);
		tv_1.setText(setting.getText());
		mContainer.addView(lin);
		if(hasLine){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(0.7f, this));
			View view = new View(this);
			view.setLayoutParams(params);
			switch (XMCSesion.getInstance().THEME_TYPE) {
			case 0:
				view.setBackgroundResource(R.color.gray_3);
				break;
			case 1:
				view.setBackgroundResource(R.color.line_n);
				break;
			}
			mContainer.addView(view);
		}
	}
	
	/**
	 * The fixed ids come first: the title back button, the exit button, and the two buttons of the
	 * OutDailog, which reports its clicks back here. Any other clicked view is treated as a
	 * settings row and is resolved through its tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.setting_exit:
			if(mDialog == null){
				mDialog = new OutDailog(this);
			}
			mDialog.showDialog(null, this);		
			break;
		case R.id.umeng_update_id_cancel:
			try {
				// A random digit from 0 to 9 is appended to the action, which is why onSuccess
				// matches the logout reply with contains on the prefix.
				PMApplication.getInstance().useHttp(this, new RequestParams(), "ac=logging&action=logout&r="+new Random().nextInt(10), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.umeng_update_id_ok:
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			break;
		default:
			// Views without a string tag, or whose tag matches no setting, are ignored.
			final String tag_ = (String)v.getTag();
			if(TextUtils.isEmpty(tag_)){
				return;
			}
			Setting setting = null;
			try {
				setting = findTouchView(tag_);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(setting == null){
				return;
			}
			String url = setting.getUrl();
			if(setting.getType().equals("openh5")){
				// The parameter list in val may be separated by "|" or "<". For example,
				// "uid|version" becomes ["uid","version"], which appends "&uid=..." and then
				// "&ver=..." in that order. The replacement is written back into the stored
				// Setting.
				setting.setVal(setting.getVal().replace("|", "<"));
				String[] args = setting.getVal().split("<");
				if(args != null && args.length >0){
					for(int i=0; i<args.length; i++){
						if(args[i].equals("cindtype")){
							url += "&type=android";
						} else if(args[i].equals("version")){
							url += "&ver="+PMApplication.getVersion(getApplicationContext());
						} else if(args[i].equals("uid")){
							url += "&uid="+PreferenceUtils.getUid();
						}
					}
				}
				try {
					startActivity(Utils.getAction(url, this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(setting.getType().equals("native")) {
				// A native row with a URL opens it directly; only rows with no URL fall through to
				// the name-based actions below.
				if(!TextUtils.isEmpty(url)){
					try {
						startActivity(Utils.getAction(url, this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else{
					if(setting.getName().equals("clearcache")){
						try {
							// File deletion runs on the worker pool while the cache clear and the
							// label reset to "0.00 M" happen at once, without waiting for the
							// deletion to finish.
							ExecutorsManager.getInsence().execute(new Runnable() {
								@Override
								public void run() {
									Utils.delAllFile(ImageLoader.getInstance().getDiskCache().getDirectory().getPath());
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						ImageLoader.getInstance().getDiskCache().clear();
						try {
							TextView tv = (TextView)findPointView("clean__");
							tv.setText(" 0.00 M ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(setting.getName().equals("upgrade")){
						try {
							// The reply comes back to onSuccess under "ac=first" and goes on to
							// updateVersion.
							PMApplication.getInstance().useHttp(SettingAcitivity.this, new RequestParams(), "ac=first", SettingAcitivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(setting.getName().equals("feedback")){
						intentTo(this,FeedbackSwipeActivity.class,null);
					} else if(setting.getName().equals("fontsize")){
						Bundle bundle = new Bundle();
						bundle.putInt("any",7);
						intentTo(this, SelectClassSwipeActivity.class, bundle);
					}
				}
			} 
			break;
		}
	}

	/**
	 * Order matters here. ExitLogin also reaches this activity and finishes it, GroupActivity is
	 * closed, the saved login is cleared, QQ authorization is removed, and then login opens
	 * without a back button.
	 */
	private void exit(){
		//发消息退出程序
		EventBus.getDefault().post(new ExitLogin());
		//结束分组页面
		AppManager.getInstance().killActivity(GroupActivity.class);
		PMApplication.getInstance().cleanAll();
		//是QQ登录，需要清除授权
		Platform qq = ShareSDK.getPlatform(SettingAcitivity.this, QQ.NAME);
		if (qq != null) {
			qq.removeAccount();
		}
		Bundle b = new Bundle();
		b.putBoolean("hideBackBnt", true);
		intentTo(this, LoginSwipeActivity.class, b);
		finish();
	}
	
	/**
	 * The PlatformActionListener callbacks are empty, so ShareSDK results do not change this
	 * screen.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}
	
	/**
	 * Collects third-party login fields into request parameters. The gender value "男" maps to 1
	 * and "女" to 2, an empty value gives 0, and any other non-empty value leaves gender out.
	 */
	private void otherLogin(int type, String openId, String openName, String openToken, String imgURL, String sex){
		RequestParams params = new RequestParams();
		params.put("opentype", type+"");
		params.put("openid", openId);
		params.put("openuname", openName);
		params.put("opentoken", openToken);
		params.put("avatar", imgURL);
		if(!TextUtils.isEmpty(sex)){
			if(sex.equals("男")){
				params.put("gender", 1);
			} else if(sex.equals("女")){
				params.put("gender", 2);
			} 
		} else{
			params.put("gender", 0);
		}
		params.put("thirdloginsubmit", true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed filters out programmatic checked changes, so only a real user toggle saves or
		// submits anything.
		if(buttonView.isPressed()){
			final String tag_ = (String)buttonView.getTag();
			if(TextUtils.isEmpty(tag_)){
				return;
			}
			if(tag_.equals("nightmode")){
				// Night mode is stored locally, and the posted ChangeTheme also reaches this
				// activity, which then rebuilds its rows.
				PreferencesConfig.THEME_TYPE.set(isChecked ? 1 : 0);
				EventBus.getDefault().post(new ChangeTheme(isChecked ? 1 : 0));
			} else{
				Setting setting = null;
				try {
					setting = findTouchView(tag_);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(setting == null){
					return;
				}
				// The stored val and the submitted parameter both use 0 for on. Checking a switch
				// named "push" stores "0" and posts push=0 with settingsubmit=1 to the setting's
				// URL plus "&ui=ui".
				setting.setVal(isChecked ? "0":"1");
				RequestParams params = new RequestParams();
				params.put("settingsubmit", 1);
				params.put(setting.getName(), !isChecked ? 1:0);
				
				try {
					PMApplication.getInstance().useHttp(this, params, setting.getUrl()+"&ui=ui", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	/**
	 * Walks the groups in key order and returns the first Setting whose name matches, so with
	 * duplicate names the earliest one wins; it returns null when no name matches.
	 */
	private Setting findTouchView(String name) throws Exception{
		int length = mSettings.size();
		for(int i=0; i<length; i++){
			ArrayList<Setting> settings = mSettings.get(i);
			int size = settings.size();
			for(int j=0; j<size; j++){
				if(settings.get(j).getName().equals(name)){
					return settings.get(j);
				}
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds all rows so they pick up the current XMCSesion theme.
	 */
	public void onEventMainThread(ChangeTheme event){
		if(event != null){
			addGroup();
		}
	}
	
	/**
	 * Updates the font-size label found through its "size__" tag; if no such row exists, the
	 * lookup returns null and the failing setText is caught and logged.
	 */
	public void onEventMainThread(SelectInfoType type){
		if(type != null){
			try {
				TextView tv = (TextView)findPointView("size__");
				tv.setText(type.getmName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When no "qq" row with a description was built, mNickName is null and the resulting exception
	 * is caught and logged.
	 */
	public void onEventMainThread(SetNickName type){
		if(type != null){
			try {
				mNickName.setText(type.getNickName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Searches only one level deep: the direct children of each container child that is a
	 * ViewGroup. Plain spacer and divider views are skipped, and the first child whose tag matches
	 * is returned, or null if none does.
	 */
	private View findPointView(String tag_) throws Exception{
		for(int i=0; i<mContainer.getChildCount(); i++){
			View view = mContainer.getChildAt(i);
			if(view instanceof ViewGroup){
				for(int a=0; a<((ViewGroup)view).getChildCount(); a++){
					View view_ = ((ViewGroup)view).getChildAt(a);
					String tag = (String)view_.getTag();
					if(TextUtils.isEmpty(tag)){
						continue;
					} else{
						if(tag.equals(tag_)){
							return view_;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * exit posts ExitLogin before calling finish itself, so this handler also closes the screen
	 * during logout.
	 */
	@Override
	public void onEventMainThread(ExitLogin point) {
		finish();
	}

}
