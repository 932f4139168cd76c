/*
 * Runs an SMS verification screen whose behaviour depends on the integer "type" intent extra,
 * which is one of the Type constants. The user picks an area through AreaSelectActivity, enters a
 * phone number and requests a code; getSmsAuth sends the request and a 60-second countdown locks
 * the code button. The next button then either submits a bind or unbind request directly for
 * BANG_DING and GENG_GAI, or verifies the code through checkAuth for the other types. Every reply
 * comes back through onSuccess, which branches on the action string. The sms reply stores the
 * rcode that later requests send, so a code must be requested before verifying. A successful check
 * passes the phone, rcode, entered code and area id on to SetPsdPhoneSwipeActivity or
 * RegisterSwipeActivity.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class FindPsdPhoneSwipeActivity extends BaseSwipeActivity {

    /**
     * Holds one of the Type constants; it is 0 when the extra is missing, which matches no case,
     * so the title, the button label and the sms type are left unset.
     */
    private int mType ;
    /**
     * Set only by checkPhoneNumber, so later requests send the number that was validated at the
     * last code request, not whatever the field holds now.
     */
    private String mPhone = null;
    private EditText mPhoneEt = null;
    private Button mAuthBtn = null;
    private SmsRes mSms = null;
    private EditText mAuthEt = null;
    private CustomButton mNextBtn = null;
    /**
     * Filled from the sms reply in onSuccess; checkAuth refuses to verify while it is empty.
     */
    private String mRcode = null;
    private String mPsd = null;
    private String mRePsd = null;
    private String mAuth = null;
    /**
     * Defaults to "1" until AreaSelectActivity returns an id; it is sent as tel_num.
     */
    private String mAreaId="1";

    private TextView tv_find_area;

    /**验证码倒计时*/
    private CountDownTimer phoneTimer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            try {
                mAuthBtn.setText("剩余" + millisUntilFinished
                        / 1000 + "秒");
            } catch (Exception e) {}
        }

        // Re-enables the button and restores its label and background so that another code can be
        // requested.
        public void onFinish() {
            try {
                mAuthBtn.setEnabled(true);
                mAuthBtn.setText("短信验证");
                mAuthBtn.setBackgroundResource(R.drawable.login_btn_selector);
            } catch (Exception e) {}
        }
    };

    public Object setLayoutId() {
        return R.layout.activity_find_by_phone;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks from touching the button after the activity is
        // destroyed.
        phoneTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        mAuthEt = ((EditText) findView(R.id.register_auth));
        mNextBtn = ((CustomButton) findView(R.id.register_btn));
        mPhoneEt = ((EditText) findView(R.id.register_phone));
        mAuthBtn = ((Button) findView(R.id.register_auth_btn));
        tv_find_area= ((TextView) findView(R.id.tv_find_area));

    }

    @Override
    public void initListener() {
        mNextBtn.setOnClickListener(this);
        mAuthBtn.setOnClickListener(this);
        tv_find_area.setOnClickListener(this);

    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        mType = getIntent().getIntExtra("type", 0);
        设置标题(mType);
        初始化下一步按钮(mType);
        try {
            mNextBtn.setBackGroundColor(mAuthEt, mPhoneEt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the title text for each type; an unknown type leaves the layout's title unchanged.
     */
    private void 设置标题(int type) {
        switch (type) {
            case Type.ZHU_CE:
                setTitleTitle("注册");
                break;
            case Type.ZHAO_HUI_MI_MA:
                setTitleTitle("找回密码");
                break;
            case Type.BANG_DING:
                setTitleTitle("手机号绑定");
                break;
            case Type.GENG_GAI:
                setTitleTitle("更改手机号");
                break;
            default:
                break;
        }
    }

    /**
     * Labels the next button per type, using the same type values as the title.
     */
    private void 初始化下一步按钮(int type) {
        switch (type) {
            case Type.ZHU_CE:
                mNextBtn.setText("下一步");
                break;
            case Type.ZHAO_HUI_MI_MA:
                mNextBtn.setText("下一步");
                break;
            case Type.BANG_DING:
                mNextBtn.setText("绑定手机");
                break;
            case Type.GENG_GAI:
                mNextBtn.setText("更改手机");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        // The wait indicator is dismissed first, whichever action has answered.
        stopWaite();
        // The sms request action is "ac=sendsms&op=sms&type=…", so contains matches it for every
        // type; the bind and unbind actions never contain "op=sms".
        if(action.contains("ac=sendsms&op=sms")){
            JSONObject object = null;
            try {
                // If parsing fails, object stays null and getSmsJson throws inside the next try,
                // so mSms keeps the value from any earlier reply.
                object = new JSONObject(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                getSmsJson(object);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Because mSms can survive a failed parse, mRcode may still hold the rcode from an
            // earlier request.
            if (mSms != null)
                mRcode = mSms.getRcode();
            mAuthEt.requestFocus();
        }else if(action.contains("ac=sendsms&op=bind")||action.contains("ac=sendsms&op=unbind")){
            String code = null;
            try {
                code = new JSONObject(response.toString()).optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only code "0" closes the screen; any other code leaves it open with no message.
            if("0".equals(code)){
                finish();
            }
        }else if(action.equals("ac=member&op=getpasswd")){
            String code = null;
            try {
                code = new JSONObject(response.toString()).optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if("0".equals(code)){
                try {
                    // Goes to login when the stored uid is empty or not positive; a non-numeric
                    // uid throws, is caught, and falls through to the access check below.
                    if (TextUtils.isEmpty(PreferenceUtils.getUid())|| Integer.valueOf(PreferenceUtils.getUid()) <= 0) {
                        intentTo(this, LoginSwipeActivity.class, null);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (PreferenceUtils.getAccess())
                    intentTo(this, GroupActivity.class, null);
                else
                    intentTo(this, FinishInfoSwipeActivity.class, null);
                // The login state and password are stored after the next screen is started and
                // before this one finishes.
                PreferenceUtils.setLoginState(true);
                PreferenceUtils.setPSD(mPsd);
                finish();
            }
        }else if(action.contains("ac=sendsms&op=check")){
            try {
                JSONObject res = new JSONObject(response.toString()).optJSONObject("res");
                // A missing "res" object counts as a failed check.
                boolean ret = res != null && res.optBoolean("ret");
                if(ret){
                    Bundle bundle = new Bundle();
                    bundle.putString("mRcode", mRcode);
                    bundle.putString("mPhone", mPhone);
                    bundle.putString("mAuth", mAuth);
                    bundle.putString("tel_num", mAreaId);
                    // For any type other than ZHAO_HUI_MI_MA or ZHU_CE (for example the default
                    // 0), no screen is opened but the activity still finishes.
                    if(mType == Type.ZHAO_HUI_MI_MA){
                        intentTo(this,SetPsdPhoneSwipeActivity.class,bundle);
                    }else if(mType == Type.ZHU_CE){
                        intentTo(this,RegisterSwipeActivity.class,bundle);
                    }
                    finish();
                }else{
                    toastError("验证码错误");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toastError("验证码获取失败,请重试");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_area:
                Intent intent=new Intent(this,AreaSelectActivity.class);
                // Request code 110 must match the check in onActivityResult.
                startActivityForResult(intent,110);
                break;
            case R.id.register_auth_btn:
                // checkPhoneNumber also stores the number in mPhone for getSmsAuth to send.
                if (!checkPhoneNumber()) {
                    toastError("请输入正确手机号");
                    break;
                }
                getSmsAuth();
                // The countdown starts as soon as the request is sent, without waiting for the
                // reply, and the button stays disabled until onFinish.
                phoneTimer.start();
                mAuthBtn.setEnabled(false);
                mAuthBtn.setBackgroundResource(R.drawable.login_btn_cant_bg);
                break;
            case R.id.register_btn:
                // These two types skip checkAuth and send the entered code straight to the bind or
                // unbind action; the waiting indicator is shown after the request call.
                if (mType == Type.BANG_DING || mType == Type.GENG_GAI) {
                    bindOrUnbind();
                    startWaite();
                } else {
                    // checkAuth shows its own waiting indicator only when it actually sends a
                    // request.
                    checkAuth();
                }
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for an empty field; otherwise the result comes from Utils.isMobileNO.
     */
    private boolean checkPhoneNumber() {
        mPhone = Utils.getText(mPhoneEt);
        if (TextUtils.isEmpty(mPhone)) {
            return false;
        }
        return Utils.isMobileNO(mPhone);
    }

    /**
     * Throws if object is null or has no "res" entry; onSuccess catches this.
     */
    private void getSmsJson(JSONObject object) throws Exception {
        JSONObject res = object.optJSONObject("res");
        mSms = (SmsRes) JsonPraise.jsonToObj(res.toString(), SmsRes.class);
    }

    /**
     * Requires a previous sms reply, because the server checks the entered code against that
     * rcode.
     */
    private void checkAuth() {
        if(TextUtils.isEmpty(mRcode)){
            toastError("请获取验证码");
            return;
        }
        mAuth = Utils.getText(mAuthEt);
        if (!TextUtils.isEmpty(mAuth)) {
            RequestParams params = new RequestParams();
            params.put("tel", mPhone);
            params.put("rcode", mRcode);
            params.put("smscode", mAuth);
            params.put("smssubmit", "1");

            startWaite();
            try {
                PMApplication.getInstance().useHttp(this,params,"ac=sendsms&op=check",this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toastError("请输入验证码");
        }
    }

    /**
     * Builds the action as "ac=sendsms&op=sms&type=" plus a type per mode; for example, BANG_DING
     * gives "ac=sendsms&op=sms&type=bind", and an unknown mode leaves type empty.
     */
    private void getSmsAuth() {
        RequestParams params = new RequestParams();
        params.put("tel", mPhone);
        params.put("smssubmit", "1");
        params.put("tel_num",mAreaId);
        String type = "";
        String op = "sms";
        switch (mType) {
            case Type.ZHU_CE: type = "reg";   break;
            case Type.ZHAO_HUI_MI_MA:  type ="pw"; break;
            case Type.BANG_DING: type = "bind";   break;
            case Type.GENG_GAI: type = "unbind";   break;
            default:  break;
        }
        try {
            PMApplication.getInstance().useHttp(this,params,"ac=sendsms&op="+op+"&type="+type,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For GENG_GAI this sends unbindsubmit=1 to "ac=sendsms&op=unbind", which onSuccess matches to
     * close the screen on code "0"; an unknown mode leaves op empty.
     */
    private void bindOrUnbind() {
        mAuth = Utils.getText(mAuthEt);
        RequestParams params = new RequestParams();
        params.put("tel", mPhone);
        params.put("tel_num",mAreaId);
        params.put("rcode", mRcode);
        params.put("smscode", mAuth);
        String op = "";
        switch (mType) {
            case Type.BANG_DING:
                op = "bind";
                params.put("bindsubmit", "1");
                break;
            case Type.GENG_GAI:
                op = "unbind";
                params.put("unbindsubmit", "1");
                break;
            default:
                break;
        }
        try {
            PMApplication.getInstance().useHttp(this,params,"ac=sendsms&op="+op,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the area screen's result code 120 must match; a null intent is
        // ignored.
        if(requestCode == 110&&resultCode == 120){
            if(data!=null){
                mAreaId=data.getStringExtra("id");
                String country=data.getStringExtra("country");
                String code=data.getStringExtra("code");
                // The label reads as the country name followed by " +" and the dialling code.
                tv_find_area.setText(country+" +"+code);
            }
        }
    }

    /**
     * Values 1 to 4, passed in as the "type" extra to choose the screen's mode.
     */
    public static class Type {
        public static final int ZHU_CE = 1;
        public static final int ZHAO_HUI_MI_MA = 2;
        public static final int BANG_DING = 3;
        public static final int GENG_GAI = 4;
    }

}
