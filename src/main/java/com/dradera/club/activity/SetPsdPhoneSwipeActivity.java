/*
 * The final step of phone-based password recovery. It receives the phone number, rcode, SMS code
 * and tel_num as extras, reads the new password twice, and posts everything to
 * "ac=member&op=getpasswd". When the response code is "0" and no positive uid is stored, it opens
 * the login screen and closes. Otherwise it opens the login screen or FinishInfoSwipeActivity
 * depending on PreferenceUtils.getAccess, saves the login state and the password, and posts
 * ExitLogin.
 */
package com.dradera.club.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SmsRes;
import com.dradera.club.event.ExitLogin;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机找回密码设置新密码界面
 */
public class SetPsdPhoneSwipeActivity extends BaseSwipeActivity {

	private String mPhone = null;
	private SmsRes mSms = null;
	private String mRealAuth = null;
	private CustomButton mNextBtn = null;
	private String mRcode = null, mPsd = null;
	private EditText mPsdEt = null, mRePsdEt = null;
	private String mRePsd = null, mAuth = null;
	private String tel_num;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_set_by_phone;
	}

	@Override
	public void initViews() {
		mNextBtn = (CustomButton) findView(R.id.register_btn);
		mPsdEt = (EditText) findView(R.id.register_psd);
		mRePsdEt = (EditText) findView(R.id.register_psd_re);
	}

	@Override
	public void initListener() {
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleTitle("找回密码");
		try {
			// Ties the button's background to the two password fields; any exception is only
			// printed.
			mNextBtn.setBackGroundColor(mPsdEt, mRePsdEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A null extras bundle throws here and the screen closes. A missing key only leaves
			// its field null.
			Bundle bundle = getIntent().getExtras();
			mPhone = bundle.getString("mPhone");
			mRcode = bundle.getString("mRcode");
			mAuth = bundle.getString("mAuth");
			tel_num = bundle.getString("tel_num");
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		if (action.equals("ac=member&op=getpasswd")) {
			String mCode = null;

			try {
				// If parsing fails, mCode stays null and falls through to the failure toast.
				mCode = new JSONObject(response.toString()).optString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if ("0".equals(mCode)) {
				try {
					// An empty uid or one of 0 or less counts as not logged in. A non-numeric uid
					// throws, is caught below, and the flow goes on to the access check.
					if (TextUtils.isEmpty(PreferenceUtils.getUid())
							|| Integer.valueOf(PreferenceUtils.getUid()) <= 0) {// 表示未登陆
						intentTo(this, LoginSwipeActivity.class, null);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached only with a positive uid: getAccess true leads to login, and false leads
				// to FinishInfoSwipeActivity.
				if (PreferenceUtils.getAccess()) {
					intentTo(this, LoginSwipeActivity.class, null);
				} else {
					intentTo(this, FinishInfoSwipeActivity.class, null);
				}

				// These run only on the logged-in path, because the not-logged-in path returned
				// earlier.
				PreferenceUtils.setLoginState(true);
				PreferenceUtils.setPSD(mPsd);
				// 退出登录
				EventBus.getDefault().post(new ExitLogin());

			} else {
				toastError("密码重置失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			registerID();
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新密码
	 */
	private void registerID() {
		mPsd = Utils.getText(mPsdEt);
		mRePsd = Utils.getText(mRePsdEt);
		// The only check made on the client is that both entries match exactly.
		if (!mPsd.equals(mRePsd)) {
			toastError("两次输入密码不一致");
		} else {
			startWaite();
			RequestParams p = new RequestParams();
			// Sends getpwsubmit as true with the rcode, the SMS code and both passwords.
			p.put("getpwsubmit", Boolean.valueOf(true));
			p.put("rcode", mRcode);
			p.put("smscode", mAuth);
			p.put("tel", mPhone);
			// Both "tel" (from the "mPhone" extra) and "tel_num" (from the "tel_num" extra) are
			// sent.
			p.put("tel_num", tel_num);
			p.put("password", mPsd);
			p.put("password2", mRePsd);

			try {
				PMApplication.getInstance().useHttp(this, p,
						"ac=member&op=getpasswd", this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
