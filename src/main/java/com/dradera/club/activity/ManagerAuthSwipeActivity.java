/*
 * Shows a security question to a user whose login reply demanded one, then submits the typed
 * answer. initOthers requests the question with the "&get=1" action, and the button posts the
 * answer as field "a" to the same action without get. onSuccess tells the two replies apart by
 * their action string. An answer reply with code "0" marks the user logged in and moves on to
 * GroupActivity or FinishInfoSwipeActivity according to getAccess.
 */
package com.dradera.club.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 管理员安全验证
 */
public class ManagerAuthSwipeActivity extends BaseSwipeActivity {

    private CustomButton mLoginBtn = null;
    private TextView mShowTv = null;
    private EditText mInputEt = null;

    /**
     * Question text from the server; it is shown only when non-empty, otherwise the label keeps
     * its layout text.
     */
    private String mQuestion = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_manager_auth;
    }

    @Override
    public void initViews() {
        mLoginBtn = (CustomButton) findView(R.id.manager_btn);
        mShowTv = (TextView) findView(R.id.manager_tv);
        mInputEt = (EditText) findView(R.id.manager_input);
    }

    @Override
    public void initListener() {
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleTitle("安全验证");
        startWaite();
        try {
            mLoginBtn.setBackGroundColor(mInputEt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getQuestion();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response.toString());
                JSONObject res = obj.optJSONObject("res");
                // Matched with contains because only the question request carries "&get=1"; the
                // answer request is matched exactly below.
                if (action.contains("&get=1")) { //请求安全问题

                    mQuestion = res.optJSONObject("list").optString("question");
                    if (!TextUtils.isEmpty(mQuestion)) {
                        mShowTv.setText(mQuestion);
                    }
                } else if (action.equals("ac=qa&action=login&target=1")) {
                    // Any code other than "0" only stops the spinner and leaves the screen open
                    // for another try.
                    String code = new JSONObject(response.toString()).optString("code", "");
                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        if (PreferenceUtils.getAccess()) {
                            intentTo(this, GroupActivity.class, null);
                        } else {
                            intentTo(this, FinishInfoSwipeActivity.class, null);
                        }
                        PreferenceUtils.setLoginState(true);

                        finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_btn:
                getAuthStatus();
                startWaite();
                break;
        }
    }

    private void getQuestion() {
        RequestParams params = new RequestParams();
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=qa&action=login&target=1&get=1", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the answer text as field "a" together with loginsubmit; the reply is handled in the
     * second branch of onSuccess.
     */
    private void getAuthStatus() {
        RequestParams params = new RequestParams();
        params.put("loginsubmit", true);
        params.put("a", Utils.getText(mInputEt));
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=qa&action=login&target=1", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
