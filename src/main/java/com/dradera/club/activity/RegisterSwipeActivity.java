/*
 * Runs a registration form: it requests an SMS code for a typed phone number, then submits a
 * nickname and a password entered twice. Both requests go through PMApplication.useHttp with an
 * action string, and onSuccess branches on that string. "ac=sendsms" stores the code values from
 * the returned SmsRes, while "ac=r_in" with code "0" routes on to GroupActivity or
 * FinishInfoSwipeActivity, closes the login screen and saves login state. A 60-second
 * CountDownTimer keeps the SMS button disabled between requests and is cancelled in onDestroy. The
 * phone, tel_num and SMS code sent at registration come from the launching intent, not from the
 * form.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.SmsRes;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSwipeActivity extends BaseSwipeActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Phone number typed in the form, filled by checkPhoneNumber and sent only with the SMS
     * request.
     */
    private String mPhone = null;
    /**
     * 真实手机号码
     */
    private String mPhone1;
    /**
     * 真实手机号码
     */
    private String tel_num;
    private EditText mPhoneEt = null;
    /**
     * 短信验证码
     */
    private String mAuth;
    private EditText mAuthEt = null;
    private String mPsd = null;
    private EditText mPsdEt = null, mRePsdEt = null;
    private String mRePsd = null;
    /**
     * rcode from the "ac=sendsms" response, sent back with registration; null unless an SMS
     * response was parsed in this screen.
     */
    private String mRcode = null;
    private String mUserName = null;
    /**
     * 昵称
     */
    private EditText mUserNameEt = null;
    private Button mAuthBtn = null;
    private SmsRes mSms = null;
    private String mRealAuth = null;
    private String mMsg = null;
    private CheckBox mCheckBox = null;
    private TextView mChechTv = null;
    private Spinner mSpinner = null;
    /**
     * Email suffixes offered by the spinner; mEmail holds the chosen one.
     */
    private String[] mEmails = null;
    private String mEmail = null;

    private CustomButton mNextBtn = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        mAuthEt = (EditText) findView(R.id.register_auth);
        mPsdEt = (EditText) findView(R.id.register_psd);
        mRePsdEt = (EditText) findView(R.id.register_psd_re);
        mNextBtn = (CustomButton) findView(R.id.register_btn);
        mPhoneEt = (EditText) findView(R.id.register_phone);
        mUserNameEt = (EditText) findView(R.id.register_userName);
        mAuthBtn = (Button) findView(R.id.register_auth_btn);
        mCheckBox = (CheckBox) findView(R.id.register_use_cb);
        mChechTv = (TextView) findView(R.id.register_use_tv);
        mSpinner = (Spinner) findView(R.id.register_email);
    }

    @Override
    public void initListener() {
        mNextBtn.setOnClickListener(this);
        mAuthBtn.setOnClickListener(this);
        mChechTv.setOnClickListener(this);
        mSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        setTitleTitle("注册");
        Intent intent = getIntent();
        mPhone1 = intent.getStringExtra("mPhone");
        tel_num = intent.getStringExtra("tel_num");
        mAuth = intent.getStringExtra("mAuth");
        try {
            mNextBtn.setBackGroundColor(mPsdEt, mRePsdEt, mUserNameEt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Underlines the service-terms text so it reads as a link, with anti-aliased drawing.
        mChechTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mChechTv.getPaint().setAntiAlias(true);

        mEmails = new String[]{"@qq.com", "@126.com", "@sina.com", "@163.com", "@yeah.net", "@gmail.com", "@hotmail.com", "@yahoo.com", "@outlook.com"};
        // Default suffix until the spinner reports a selection.
        mEmail = mEmails[0];
        ArrayAdapter<String> _Adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mEmails);
        mSpinner.setAdapter(_Adapter);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        // The waiting indicator is stopped for either action before the response is parsed.
        stopWaite();
        if (action.equals("ac=sendsms")) {
            JSONObject object = null;
            try {
                // If parsing fails, object stays null, getSmsJson then throws and is caught, and
                // mSms keeps any earlier value.
                object = new JSONObject(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                getSmsJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // mSms may still hold an earlier response if this one could not be parsed.
            if (mSms != null) {
                mRealAuth = mSms.getSmscode();
                mRcode = mSms.getRcode();
            }
        } else if (action.equals("ac=r_in")) {
            String code = null;
            try {
                JSONObject object = new JSONObject(response.toString());
                // optString gives "" for a missing key, and "0".equals also copes with a null code
                // after a parse failure.
                code = object.optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("0".equals(code)) {
                // The stored access flag picks the next screen.
                if (PreferenceUtils.getAccess()) {
                    intentTo(RegisterSwipeActivity.this, GroupActivity.class, null);
                } else {
                    intentTo(this, FinishInfoSwipeActivity.class, null);
                }
                // Closing the login screen keeps Back from returning to it after a successful
                // registration.
                AppManager.getInstance().killActivity(LoginSwipeActivity.class);
                PreferenceUtils.setLoginState(true);
                // The nickname is saved as both user name and account, together with the password.
                PreferenceUtils.setUserName(mUserName);
                PreferenceUtils.setAccount(mUserName);
                PreferenceUtils.setPSD(mPsd);
                finish();
            } else {
                toastError("注册失败");
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_auth_btn:
                // An invalid number sends no request and starts no timer.
                if (!checkPhoneNumber()) {
                    toastError("请输入正确手机号");
                    return;
                }
                getSmsAuth();
                // The countdown starts as soon as the request is sent, whatever the response; the
                // button stays disabled until onFinish.
                phoneTimer.start();
                mAuthBtn.setEnabled(false);
                mAuthBtn.setBackgroundResource(R.drawable.login_btn_cant_bg);
                break;
            case R.id.register_btn:
                // Registration goes ahead only with the terms checkbox ticked.
                if (!mCheckBox.isChecked()) {
                    toastError("请同意服务条款后注册");
                    return;
                }
                registerID();

                break;
            case R.id.head_left:
                finish();
                break;
            case R.id.register_use_tv:
                Intent intentr = new Intent(this, VisWebviewSwipeActivity.class);
                // The terms page address is ActionURL.IP followed by the query for the clause
                // page.
                intentr.putExtra("url", ActionURL.IP + "ac=app&action=clause&_tpl=app");
                intentr.putExtra("title", "服务条款");
                startActivity(intentr);
                break;
        }
    }

    private void getSmsAuth() {
        RequestParams params = new RequestParams();
        params.put("tel", mPhone);
        params.put("smssubmit", true);
        params.put("type", "reg");
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=sendsms", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean checkPhoneNumber() {
        mPhone = Utils.getText(mPhoneEt);
        // The empty check comes before the mobile-number test.
        return TextUtils.isEmpty(mPhone) ? false : Utils.isMobileNO(mPhone);
    }


    /**
     * Runs 60000 ms, ticking each 1000 ms; with 45300 ms left, integer division shows 45 seconds.
     */
    private CountDownTimer phoneTimer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            try {
                mAuthBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {
            }
        }

        public void onFinish() {
            try {
                mAuthBtn.setEnabled(true);
                mAuthBtn.setText("短信验证");
                mAuthBtn.setBackgroundResource(R.drawable.login_btn_selector);
            } catch (Exception e) {
            }
        }
    };

    private void getSmsJson(JSONObject object) throws Exception {
        // When "res" is missing, optJSONObject gives null and res.toString() throws a
        // NullPointerException, which onSuccess catches.
        JSONObject res = object.optJSONObject("res");
        mSms = (SmsRes) JsonPraise.jsonToObj(res.toString(), SmsRes.class);
    }


    private void registerID() {
        mPsd = Utils.getText(mPsdEt);
        mRePsd = Utils.getText(mRePsdEt);
        mUserName = Utils.getText(mUserNameEt);
        // Only the two password fields are compared; matching values, including empty ones, pass
        // this check.
        if (!mPsd.equals(mRePsd)) {
            toastError("两次输入密码不一致");
        } else {
            // The waiting indicator started here is stopped in onSuccess.
            startWaite();
            RequestParams params = new RequestParams();
            params.put("regsubmit", true);
            params.put("rcode", mRcode);
            // The SMS code comes from the launching intent, not from the code field on this form.
            params.put("smscode", mAuth);
            params.put("username", mUserName);// 昵称
            params.put("password", mPsd);
            params.put("password2", mRePsd);
            params.put("tel", mPhone1);// 真实手机号
            params.put("tel_num", tel_num);// 真实手机号
            try {
                PMApplication.getInstance().useHttp(this, params, "ac=r_in", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes mEmails directly because the spinner's adapter was built from the same
        // array.
        mEmail = mEmails[pos];
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button of a destroyed screen.
        phoneTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
