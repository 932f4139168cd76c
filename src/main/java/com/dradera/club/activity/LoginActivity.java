/*
 * Signs the user in with an account and password posted as "ac=logging&action=login". A reply with
 * code "0" either sends the user to ManagerAuthActivity when sys.qa is "1", or registers the push
 * token and opens the main or profile-completion screen. The login state and user name are saved
 * before this screen closes. The password-recovery choice opens a two-option dialog whose buttons
 * report back to this activity's onClick.
 */
package com.dradera.club.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView mRegister = null;
	private CustomButton mLoginBtn = null;
	private EditText mAccountEt = null;
	private String mAccount = null;
	private String mPsd = null;

	private EditText mPsdEt = null;
	private TextView mFindPsd = null;
	/**
	 * Created lazily on the first tap of the recovery link and reused after that; it is given this
	 * activity as its click listener.
	 */
	private SelectPhotoDailg mDialog = null;
	private String mManagerAuth = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initViews() {
		mRegister = (TextView) findView(R.id.login_register);
		mLoginBtn = (CustomButton) findView(R.id.login_btn);

		mAccountEt = (EditText) findView(R.id.login_account);

		mPsdEt = (EditText) findView(R.id.login_psd);

		mFindPsd = (TextView) findView(R.id.login_find);

	}

	@Override
	public void initListener() {
		mRegister.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mFindPsd.setOnClickListener(this);

	}

	@Override
	public void initOthers() {
		setTitleTitle("登录");
		try {
			mLoginBtn.setBackGroundColor(mAccountEt, mPsdEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		((PMApplication) getApplication()).cleanAll();
		PreferenceUtils.isFirst();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (response != null) {
			// Only the login reply is parsed; the reply to the "ac=token" request from bindToken
			// falls through with nothing done.
			if (action.equals("ac=logging&action=login")) {

				try {
					getJson(new JSONObject(response.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			intentTo(LoginActivity.this, RegisterActivity.class, null);
			break;
		case R.id.login_find:
			// The dialog buttons dialog_one, dialog_two and dialog_three arrive back in this same
			// switch, because the dialog was built with this as its listener.
			if (mDialog == null) {
				mDialog = new SelectPhotoDailg(this, this);
			}
			mDialog.showDialog("邮箱找回密码", "手机找回密码");
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.dialog_one:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			intentTo(LoginActivity.this, FindPsdEmailActivity.class, null);
			break;
		case R.id.dialog_two:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			intentTo(LoginActivity.this, FindPsdPhoneActivity.class, null);
			break;
		case R.id.dialog_three:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			break;
		}

	}

	private void login() {
		mAccount = Utils.getText(mAccountEt);
		mPsd = Utils.getText(mPsdEt);
		// Both fields must be non-empty; otherwise no request is sent and only a toast is shown.
		if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPsd)) {
			RequestParams params = new RequestParams();
			// loginsubmit marks the post as a form submission next to the credentials.
			params.put("loginsubmit", true);
			params.put("username", mAccount);
			params.put("password", mPsd);
			startWaite();
			try {
				PMApplication.getInstance().useHttp(params, "ac=logging&action=login", this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toastError("请输入账号密码");
		}

	}

	private void getJson(JSONObject object) {

		// Any code other than "0", or a missing code, leaves the user on this screen with no
		// message.
		if (object.optString("code", "").equals("0")) {

			// A sys.qa value of "1" means a security question must be answered first. If sys is
			// missing, the exception this throws is caught in onSuccess and nothing happens.
			if (!TextUtils.isEmpty(object.optJSONObject("sys").optString("qa")) && object.optJSONObject("sys").optString("qa").equals("1")) {
				intentTo(this, ManagerAuthActivity.class, null);
				finish();
			} else {
				Log.d("aaaaaa","登录调用");
				bindToken();

				// PreferenceUtils.getAccess decides between the main screen and the
				// profile-completion screen; ManagerAuthActivity makes the same choice.
				if (PreferenceUtils.getAccess()) {
					intentTo(LoginActivity.this, GroupActivity.class, null);
				} else {
					intentTo(LoginActivity.this, FinishInfoActivity.class, null);
				}
				PreferenceUtils.setLoginState(true);

				PreferenceUtils.setUserName(mAccount);
				finish();
			}

		}
	}

	/**
	 * Posts the stored push id with device, system, network, screen, carrier and location details
	 * to "ac=token". It is skipped when no push id has been stored.
	 */
	private void bindToken() {

		String cid = PreferenceUtils.getPushId();
		if (!TextUtils.isEmpty(cid)) {
			RequestParams params = new RequestParams();
			params.put("rtokensubmit", true);
			params.put("typeid", 2);
			params.put("token", PreferenceUtils.getPushId());
			params.put("device", PMApplication.getDeviceModel());
			params.put("sysver", PMApplication.getSoftNo(this));
			params.put("appver", "");
			params.put("network", PMApplication.getNetWorkState(this));
			params.put("s_width", getResources().getDisplayMetrics().widthPixels + "");
			params.put("s_height", getResources().getDisplayMetrics().heightPixels + "");
			params.put("carrier", PMApplication.getSIMGroup(this));
			params.put("longitude", PreferenceUtils.getJingDu());
			params.put("latitude", PreferenceUtils.getWeiDu());
			params.put("carrier", PMApplication.getSIMGroup(this));
			// Failures here are swallowed silently, so the login flow goes on even if token
			// binding fails.
			try {
				PMApplication.getInstance().useHttp(params, "ac=token", this);
			} catch (Exception e) {

			}
		}

	}

}
