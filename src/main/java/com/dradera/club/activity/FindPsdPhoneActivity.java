/*
 * Resets a forgotten password by phone in two round trips that must happen in order. Requesting a
 * code checks and stores the phone number, sends "ac=sendsms", and starts a 60-second lockout on
 * the code button. The response fills mRealAuth and mRcode. Submitting checks that a code was
 * received, compares it locally with the typed one, checks that both password fields match, and
 * posts "ac=member&op=getpasswd". A reply code of "0" marks the user logged in and opens the group
 * screen or the profile screen, depending on the stored access flag.
 */
package com.dradera.club.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SmsRes;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：找回手机方式
 * </p>
 */
public class FindPsdPhoneActivity extends BaseActivity {
	// 手机号码
	private String mPhone = null;
	private EditText mPhoneEt = null;
	// 验证按钮
	private Button mAuthBtn = null;
	private SmsRes mSms = null;
	/**
	 * SMS code returned by the server; registerID refuses to continue while it is empty, so
	 * checkAuth never sees it null.
	 */
	private String mRealAuth = null;
	// 验证码
	private EditText mAuthEt = null;
	// 注册按钮
	private CustomButton mNextBtn = null;
	/**
	 * Token from the SMS response, echoed back unchanged with the reset request.
	 */
	private String mRcode = null;
	private String mPsd = null;
	private EditText mPsdEt = null;
	private EditText mRePsdEt = null;
	private String mRePsd = null;
	private String mAuth = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_find_by_phone;
	}

	@Override
	public void initViews() {
		mAuthEt = (EditText) findView(R.id.register_auth);
		mNextBtn = (CustomButton) findView(R.id.register_btn);
		mPhoneEt = (EditText) findView(R.id.register_phone);
		mAuthBtn = (Button) findView(R.id.register_auth_btn);
		mPsdEt = (EditText) findView(R.id.register_psd);
		mRePsdEt = (EditText) findView(R.id.register_psd_re);
		mPsdEt.setVisibility(View.VISIBLE);
		mRePsdEt.setVisibility(View.VISIBLE);
	}

	@Override
	public void initListener() {
		mNextBtn.setOnClickListener(this);
		mAuthBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleTitle("找回密码");
		try {
			mNextBtn.setBackGroundColor(mAuthEt, mPhoneEt, mPsdEt, mRePsdEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_auth_btn:
			if (!checkPhoneNumber()) {
				toastError("请输入正确手机号");
				return;
			}
			getSmsAuth();
			// The lockout starts as soon as the request is sent, not on its response, so the
			// button stays disabled for the full minute even if the send fails.
			phoneTimer.start();
			mAuthBtn.setEnabled(false);
			mAuthBtn.setBackgroundResource(R.drawable.login_btn_cant_bg);
			break;
		case R.id.register_btn:
			registerID();
			break;
		// 返回
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Also stores the number in mPhone, which registerID later sends; edits made to the field
	 * after the code request are not re-read.
	 */
	private boolean checkPhoneNumber() {
		mPhone = Utils.getText(mPhoneEt);
		if (TextUtils.isEmpty(mPhone))
			return false;
		return Utils.isMobileNO(mPhone);
	}

	/**
	 * Ticks every second for 60 s; integer division truncates, so 45,300 ms left shows "剩余45秒".
	 */
	private CountDownTimer phoneTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Exceptions are swallowed so a tick arriving after the views are gone does nothing.
			try {
				mAuthBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
			} catch (Exception e) {
			}
		}

		@Override
		public void onFinish() {
			try {
				mAuthBtn.setEnabled(true);
				mAuthBtn.setText("短信验证");
				mAuthBtn.setBackgroundResource(R.drawable.login_btn_selector);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		// The action string passed to useHttp routes each response back to its handler branch.
		if (action.equals("ac=sendsms")) {
			JSONObject object = null;
			try {
				object = new JSONObject(response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If parsing failed, object is null and getSmsJson throws; the catch keeps mSms at its
			// earlier value, possibly null.
			try {
				getSmsJson(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mSms != null) {
				mRealAuth = mSms.getSmscode();
				mRcode = mSms.getRcode();
			}
		} else if (action.equals("ac=member&op=getpasswd")) {
			String code = null;
			try {
				code = new JSONObject(response.toString()).optString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only "0" counts as success; any other code or an unparsable reply leaves the screen
			// open.
			if ("0".equals(code)) {
				if (PreferenceUtils.getAccess()) {
					intentTo(this, GroupActivity.class, null);
				} else {
					intentTo(this, FinishInfoActivity.class, null);
				}
				PreferenceUtils.setLoginState(true);
				finish();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		stopWaite();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks from touching the button after the activity is destroyed.
		phoneTimer.cancel();
		super.onDestroy();
	}

	private void getSmsJson(JSONObject object) throws Exception {
		JSONObject res = object.optJSONObject("res");
		mSms = (SmsRes) JsonPraise.jsonToObj(res.toString(), SmsRes.class);
	}

	private boolean checkAuth() {
		mAuth = Utils.getText(mAuthEt);
		if (TextUtils.isEmpty(mAuth))
			return false;
		// Exact, case-sensitive match against the code from the last sendsms reply.
		return mRealAuth.equals(mAuth);
	}

	/**
	 * 获取短信验证
	 */
	private void getSmsAuth() {
		RequestParams params = new RequestParams();
		params.put("tel", mPhone);
		params.put("getsmssubmit", true);
		params.put("type", "pw");
		try {
			PMApplication.getInstance().useHttp(params, "ac=sendsms", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验验证码并重置密码
	 */
	private void registerID() {
		if (TextUtils.isEmpty(mRealAuth)) {
			toastError("请获取短信验证码");
			return;
		}

		if (!checkAuth()) {
			toastError("请输入正确验证码");
			return;
		}

		// 设置密码
		mPsd = Utils.getText(mPsdEt);
		mRePsd = Utils.getText(mRePsdEt);
		// Only equality is checked; other password rules are left to the server.
		if (!mPsd.equals(mRePsd)) {
			toastError("两次输入密码不一致");
			return;
		}

		startWaite();
		RequestParams params = new RequestParams();
		params.put("getpwsubmit", true);
		params.put("rcode", mRcode);
		params.put("smscode", mAuth);
		params.put("tel", mPhone);
		params.put("password", mPsd);
		params.put("password2", mRePsd);
		try {
			PMApplication.getInstance().useHttp(params,
					"ac=member&op=getpasswd", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
