/*
 * Runs phone registration as two requests through the shared HTTP helper, with this activity as
 * the callback for both. The SMS button checks the phone number, posts "ac=sendsms" and starts a
 * 60-second countdown that locks the button, and the reply's smscode and rcode are kept in fields.
 * The register button needs the terms checkbox, a non-empty code and phone and matching passwords,
 * then posts "ac=r_in" with the stored rcode. onSuccess tells the replies apart by their exact
 * action, and a code of "0" saves login state and username, closes the login screen and moves on.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * @ClassName: RegisterActivity
 * @Description: 注册
 */
public class RegisterActivity extends BaseActivity {

    // 存储电话号码与验证码
    private String mPhone = null;
    private EditText mPhoneEt = null;
    private String mAuth = null;
    private EditText mAuthEt = null;

    // 用于存储密码与确认密码
    private String mPsd = null;
    private EditText mPsdEt = null;
    private EditText mRePsdEt = null;
    private String mRePsd = null;

    // 注册
    private CustomButton mNextBtn = null;

    // 用于存储Code
    private String mRcode = null;

    // 用于存储用户名
    private String mUserName = null;

    private EditText mUserNameEt = null;

    // 获取短信验证
    private Button mAuthBtn = null;

    // 用于存储解析数据
    private SmsRes mSms = null;

    /**
     * The smscode value from the latest parsed sendsms reply, kept alongside mRcode.
     */
    private String mRealAuth = null;

    private String mMsg = null;

    private CheckBox mCheckBox = null;

    private TextView mChechTv = null;

    // 设置倒计时60s
    private CountDownTimer phoneTimer = new CountDownTimer(60000, 1000) {
        // Ticks every 1000 ms over 60000 ms; integer division gives whole seconds, so 42300 ms
        // left shows "剩余42秒".
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                mAuthBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {
            }

        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the label and background that the click handler
            // changed when the countdown began.
            try {
                mAuthBtn.setEnabled(true);
                mAuthBtn.setText("短信验证");
                mAuthBtn.setBackgroundResource(R.drawable.login_btn_selector);
            } catch (Exception e) {
            }
        }

    };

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
    }

    @Override
    public void initListener() {
        mNextBtn.setOnClickListener(this);
        mAuthBtn.setOnClickListener(this);
        mChechTv.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        setTitleTitle("注册");
        try {
            // All five input fields are passed to the register button's setBackGroundColor; an
            // exception from it is printed and setup continues.
            mNextBtn.setBackGroundColor(mAuthEt, mPsdEt, mRePsdEt, mUserNameEt, mPhoneEt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Underlines the terms label, which onClick uses to open the terms page.
        mChechTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mChechTv.getPaint().setAntiAlias(true);
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, Object response, String action) {
        stopWaite();
        // Actions are compared with equals, so each branch fires only for the exact action string
        // that was sent. If parsing fails, object stays null, getSmsJson throws on it and the
        // exception is printed, so mSms keeps its earlier value.
        if (action.equals("ac=sendsms")) {
            JSONObject object = null;
            try {
                object = new JSONObject(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                getSmsJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // mSms is null until a reply has parsed; each later reply overwrites both codes, so
            // registration sends the rcode of the latest parsed reply.
            if (mSms != null) {
                mRealAuth = mSms.getSmscode();
                mRcode = mSms.getRcode();
            }
        } else if (action.equals("ac=r_in")) {
            String code = null;
            try {
                code = new JSONObject(response.toString()).optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Writing "0".equals(code) also covers a null code from a failed parse, which falls
            // through to the error toast.
            if ("0".equals(code)) {
                // The saved access flag picks the next screen: GroupActivity when it is set,
                // otherwise FinishInfoActivity.
                if (PreferenceUtils.getAccess()) {
                    intentTo(RegisterActivity.this, GroupActivity.class, null);
                } else {
                    intentTo(RegisterActivity.this, FinishInfoActivity.class, null);
                }
                // The login screen is closed, and the login state and username are saved before
                // this screen finishes.
                AppManager.getInstance().killActivity(LoginActivity.class);
                PreferenceUtils.setLoginState(true);
                PreferenceUtils.setUserName(mUserName);
                this.finish();
            } else {
                toastError("注册失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks from updating the button after the activity is
        // destroyed.
        phoneTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_auth_btn:
                // checkPhoneNumber also stores the entered number in mPhone, which getSmsAuth
                // sends next.
                if (!checkPhoneNumber()) {
                    toastError("请输入正确手机号");
                } else {
                    getSmsAuth();
                    // The countdown starts and the button is disabled right after the post,
                    // whether or not the request later succeeds; only onFinish re-enables it.
                    phoneTimer.start();
                    mAuthBtn.setEnabled(false);
                    mAuthBtn.setBackgroundResource(R.drawable.login_btn_cant_bg);
                }
                break;
            case R.id.register_btn:
                // The terms checkbox gates registration; the field checks happen in registerID.
                if (mCheckBox.isChecked()) {
                    registerID();
                } else {
                    toastError("请同意服务条款后注册");
                }
                break;
            case R.id.head_left:
                finish();
                break;
            case R.id.register_use_tv:
                Intent intentr = new Intent(RegisterActivity.this, VisWebviewActivity.class);
                // The terms URL is ActionURL.IP followed by this query string, opened in
                // VisWebviewActivity under a fixed title.
                String url = ActionURL.IP + "ac=app&action=clause&_tpl=app";
                intentr.putExtra("url", url);
                intentr.putExtra("title", "服务条款");
                startActivity(intentr);
                break;
            default:
                break;
        }
    }

    // 用于获取验证
    private void getSmsAuth() {
        // Posts tel, smssubmit=true and type=reg; mPhone must already have been set by
        // checkPhoneNumber.
        RequestParams params = new RequestParams();
        params.put("tel", mPhone);
        params.put("smssubmit", Boolean.valueOf(true));
        params.put("type", "reg");
        try {
            PMApplication.getInstance().useHttp(params, "ac=sendsms", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 校验手机号码
    private boolean checkPhoneNumber() {
        // Stores the field's text in mPhone; empty input is rejected before Utils.isMobileNO runs.
        mPhone = Utils.getText(mPhoneEt);
        if (TextUtils.isEmpty(mPhone)) {
            return false;
        } else {
            return Utils.isMobileNO(mPhone);
        }
    }

    // 校验验证码
    private boolean checkAuth() {
        // An empty mAuth yields false without reading mRealAuth.
        if (TextUtils.isEmpty(mAuth)) {
            return false;
        } else {
            return mRealAuth.equals(mAuth);
        }
    }

    private void getSmsJson(JSONObject object) throws Exception {
        // Maps the "res" object onto SmsRes; a missing "res" leaves res null, and toString throws
        // to the caller.
        JSONObject res = object.optJSONObject("res");
        mSms = (SmsRes) JsonPraise.jsonToObj(res.toString(), SmsRes.class);
    }

    private void registerID() {
        // Checks run in order and stop at the first failure: empty code, then empty phone, then
        // mismatched passwords. The phone is read again here, so the number in the field now is
        // what gets sent, even if it was edited after the SMS request.
        if (TextUtils.isEmpty(Utils.getText(mAuthEt))) {
            toastError("请获取短信验证码");
        } else if (TextUtils.isEmpty(mPhone = Utils.getText(mPhoneEt))) {
            toastError("输入手机号码");
        } else {
            mPsd = Utils.getText(mPsdEt);
            mRePsd = Utils.getText(mRePsdEt);
            mUserName = Utils.getText(mUserNameEt);
            // Only equality is checked, so two empty passwords pass this step.
            if (!mPsd.equals(mRePsd)) {
                toastError("两次输入密码不一致");
            } else {
                mAuth = Utils.getText(mAuthEt);
                // The wait indicator is stopped by onSuccess or onFailure.
                startWaite();
                RequestParams params = new RequestParams();

                params.put("regsubmit", Boolean.valueOf(true));
                // mRcode comes from the latest parsed SMS reply and is null if none has been
                // parsed.
                params.put("rcode", mRcode);
                params.put("smscode", mAuth);
                params.put("tel", mPhone);
                params.put("username", mUserName);
                params.put("password", mPsd);
                params.put("password2", mRePsd);
                try {
                    PMApplication.getInstance().useHttp(params, "ac=r_in", this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
