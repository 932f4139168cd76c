/*
 * Drives the account-and-password login screen and several other sign-in routes that end in the
 * same two server calls. Typed credentials, and credentials delivered by an OtherLoginSuccess
 * event, go out as an "ac=logging&action=login" request. QQ authorization through ShareSDK and a
 * KYBLogin deep link go out as "ac=logging&action=connect", and onSuccess routes each reply by its
 * action string. mAccount and mPsd are shared between the request methods and getJson, so they
 * must be set before a login request is sent. On start the screen also fills up to three shortcut
 * buttons from an "index" list passed in the intent or fetched with "ac=first".
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.Index;
import com.dradera.club.event.KYBLogin;
import com.dradera.club.event.OtherLoginSuccess;
import com.dradera.club.event.QQLogin;
import com.dradera.club.event.RefreshWebView;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * 登录
 */
public class LoginSwipeActivity extends BaseActivity implements PlatformActionListener {

    private TextView mRegister = null;
    private CustomButton mLoginBtn = null;
    private EditText mAccountEt = null;
    /**
     * Last account and password sent with a login request; getJson saves these values on success,
     * not whatever the text boxes hold at reply time.
     */
    private String mAccount = null;
    private String mPsd = null;
    /**
     * 密码输入框
     */
    private EditText mPsdEt = null;
    /**
     * 找回密码
     */
    private TextView mFindPsd = null;
    /**
     * Created on the first find-password tap and reused after that.
     */
    private SelectPhotoDailg mDialog = null;

    /**
     * Shortcut entries for the action buttons, taken from the "index" intent extra or from the
     * "ac=first" reply.
     */
    private ArrayList<Index> mIndexes = null;
    private LinearLayout mLayout = null;
    /**
     * True when the intent carried hideBackBnt=true; then no back button is set, and a successful
     * login opens the next screen instead of posting RefreshWebView.
     */
    private boolean setIntentTo = false;

    /**
     * The "moblogin" object of the "ac=first" reply; while it is null the find-password dialog
     * offers two choices, otherwise three with its title first.
     */
    private  AddCate_List mLoginInfo = null;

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
        mLayout = (LinearLayout) findView(R.id.login_layout_action);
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
            // Failures here are only logged, so the rest of setup still runs.
            mLoginBtn.setBackGroundColor(mAccountEt, mPsdEt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefills the account saved at the last logout, if any.
        if (!TextUtils.isEmpty(PreferenceUtils.getLogOutAccount())) {
            mAccountEt.setText(PreferenceUtils.getLogOutAccount());
        }
        Intent intent = getIntent();
        // Entries passed by the caller skip the "ac=first" request, but then mLoginInfo is never
        // filled and the find-password dialog keeps its two-choice form.
        if (intent != null && intent.hasExtra("index")) {
            mIndexes = (ArrayList<Index>) intent.getSerializableExtra("index");
            setMoreActionBtn();
        } else {
            startWaite();
            try {
                PMApplication.getInstance().useHttp(this, new RequestParams(), "ac=first", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Needed for the onEventMainThread handlers below; the check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PreferenceUtils.isFirst();
        try {
            Bundle b = intent.getExtras();
            // A missing extra reads as false, which keeps the back button.
            if (b != null && b.getBoolean("hideBackBnt", false)) {
                setIntentTo = true;
            } else {
                setTitleLeft(this);
                setIntentTo = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Only the spinner is stopped; a failed request shows no message.
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        if (response != null) {
            // Replies are routed by the action string given to useHttp; a null response only stops
            // the spinner.
            if (action.equals("ac=logging&action=login")) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    getJson(obj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ac=logging&action=connect")) {
                try {
                    // The connect reply names the next screen as a URL; only the forum index URL
                    // also closes this screen, other targets leave it open beneath.
                    String url = new JSONObject(response.toString()).optJSONObject("res").optString("url");
                    startActivity(Utils.getAction(url, this));
                    if (url.equals("zyj://forum/index")) {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ac=first")) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    JSONObject res = obj.optJSONObject("res");
                    mIndexes = new ArrayList<>();
                    mIndexes = (ArrayList<Index>) JsonPraise.opt001ListData(res.optJSONArray("index"), new TypeToken<List<Index>>() {
                    }.getType());
                    setMoreActionBtn();

                    // Parsed after the buttons are filled, so a missing or bad moblogin object
                    // leaves the buttons shown but mLoginInfo null.
                    mLoginInfo = (AddCate_List) JsonPraise.jsonToObj(res.optJSONObject("moblogin").toString(), AddCate_List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the first children of mLayout, in order, from mIndexes. Each child gets its entry's
     * URL as tag and this activity as click listener, so a tap reaches onClick and opens the
     * tagged URL. Inside a child, every ImageView gets the icon and every TextView the title.
     */
    private void setMoreActionBtn() {
        int length = 0;
        if (mIndexes != null) {
            length = mIndexes.size();
        }
        // A null or empty list leaves the layout's visibility unchanged; with five entries only
        // the first three children are filled, and children past the entry count keep their layout
        // visibility.
        if (length != 0) {
            mLayout.setVisibility(View.VISIBLE);
            if (length > 3)
                length = 3;

            for (int i = 0; i < length; i++) {
                ViewGroup vg = (ViewGroup) mLayout.getChildAt(i);
                vg.setVisibility(View.VISIBLE);
                Index index = mIndexes.get(i);
                vg.setTag(index.getUrl());
                vg.setOnClickListener(this);
                int size = vg.getChildCount();
                for (int a = 0; a < size; a++) {
                    if (vg.getChildAt(a) instanceof ImageView) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(index.getIcon(), (ImageView) vg.getChildAt(a), ImageLoader.mMemmoryOptions);
                    } else if (vg.getChildAt(a) instanceof TextView) {
                        ((TextView) vg.getChildAt(a)).setText(index.getTitle());
                    }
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
            // Registration and phone password recovery share FindPsdPhoneSwipeActivity; "type" 1
            // here and 2 in the dialog_two case tell them apart.
            case R.id.login_register:
                Intent reg = new Intent(this, FindPsdPhoneSwipeActivity.class);
                reg.putExtra("type", 1);
                startActivity(reg);
                break;
            case R.id.login_find:
                if (mDialog == null) {
                    mDialog = new SelectPhotoDailg(this, LoginSwipeActivity.this);
                }
                if (mLoginInfo == null) {
                    mDialog.showDialog("邮箱找回密码", "手机找回密码");
                } else {
                    mDialog.showDialog(mLoginInfo.getTitle(), "邮箱找回密码", "手机找回密码");
                }
                break;
            case R.id.head_left:
                finish();
                break;

            case R.id.dialog_atuo:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Opens the moblogin URL through Utils.getAction only when one was supplied.
                if (!TextUtils.isEmpty(mLoginInfo.getUrl())) {
                    try {
                        startActivity(Utils.getAction(mLoginInfo.getUrl(), this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.dialog_one:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                intentTo(this, FindPsdEmailSwipeActivity.class, null);
                break;

            case R.id.dialog_two:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent find = new Intent(this, FindPsdPhoneSwipeActivity.class);
                find.putExtra("type", 2);
                startActivity(find);
                break;

            case R.id.dialog_three:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            default:
                // Taps on the shortcut buttons from setMoreActionBtn land here; their tag holds
                // the target URL, and a view without a tag does nothing.
                if (!TextUtils.isEmpty((CharSequence) v.getTag())) {
                    try {
                        startActivity(Utils.getAction((String) v.getTag(), this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Sends a third-party identity to "ac=logging&action=connect". Gender text "男" becomes 1, "女"
     * becomes 2, empty becomes 0, and any other text sends no gender field at all. The sign is
     * Md5_16 of openId, openToken, the type number and a fixed suffix joined as strings, so QQ's
     * type 1 contributes "1". If signing throws, the request still goes out without a sign.
     */
    private void otherLogin(int type, String openId, String openName, String openToken, String imgURL, String gender) {
        RequestParams params = new RequestParams();
        params.put("opentype", "" + type);
        params.put("openid", openId);
        params.put("openuname", openName);
        params.put("opentoken", openToken);
        params.put("avatar", imgURL);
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
            params.put("sign", Utils.Md5_16(openId + openToken + type + "YOUR_SIGN_SALT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("thirdloginsubmit", true);
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=logging&action=connect", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed credentials only when both are non-empty; keeping them in mAccount and mPsd
     * lets getJson store them once the reply arrives.
     */
    private void login() {
        mAccount = Utils.getText(mAccountEt);
        mPsd = Utils.getText(mPsdEt);
        if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPsd)) {
            RequestParams params = new RequestParams();
            params.put("loginsubmit", true);
            params.put("username", mAccount);
            params.put("password", mPsd);
            startWaite();
            try {
                PMApplication.getInstance().useHttp(this, params, "ac=logging&action=login", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toastError("请输入账号密码");
        }

    }

    /**
     * Repeats the password login with whatever mAccount and mPsd already hold, as set by the
     * OtherLoginSuccess handler, and without the empty check that login() makes.
     */
    private void otherLogin() {
        RequestParams params = new RequestParams();
        params.put("loginsubmit", true);
        params.put("username", mAccount);
        params.put("password", mPsd);
        startWaite();
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=logging&action=login", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the password-login reply; any code other than "0" is ignored. On success the
     * credentials are stored first. When sys.qa is "1" the user goes to ManagerAuthSwipeActivity
     * and the login state is left for that screen to set. Otherwise the user leaves visitor mode
     * and is marked logged in before this screen closes.
     */
    private void getJson(JSONObject obj) {
        if (obj.optString("code", "").equals("0")) {
            PreferenceUtils.setAccount(mAccount);
            PreferenceUtils.setPSD(mPsd);
            if (!TextUtils.isEmpty(obj.optJSONObject("sys").optString("qa")) && obj.optJSONObject("sys").optString("qa").equals("1")) {
                intentTo(this, ManagerAuthSwipeActivity.class, null);
                finish();
            } else {
                try {
                    PMApplication.getInstance().bindToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceUtils.setVisitorMode(false);
                PMApplication.getInstance().isVisitor = false;
                PreferenceUtils.setLoginState(true);
                PreferenceUtils.setUserName(mAccount);
                // Without hideBackBnt this screen only posts RefreshWebView and closes; with it,
                // the next screen is GroupActivity when getAccess is true, otherwise
                // FinishInfoSwipeActivity.
                if (!setIntentTo) {
                    EventBus.getDefault().post(new RefreshWebView());
                } else {
                    if (PreferenceUtils.getAccess()) {
                        intentTo(this, GroupActivity.class, null);
                    } else {
                        intentTo(this, FinishInfoSwipeActivity.class, null);
                    }
                }
                // This second bindToken call follows the clearing of hasUploadToken and, unlike
                // the first, is not wrapped, so an exception here skips finish() and ends in
                // onSuccess's catch.
                PMApplication.getInstance().hasUploadToken = false;
                PMApplication.getInstance().bindToken();
                finish();
            }

        }
    }

    /**
     * Every registered screen receives QQLogin, so only the one whose class matches cls starts
     * authorization. The stored account is removed first so ShareSDK authorizes again, and
     * showUser reports back through onComplete, onError or onCancel.
     */
    public void onEventMainThread(QQLogin type) {
        if (type != null && type.cls.getName().equals(this.getClass().getName())) {
            startWaite();
            MobclickAgent.onEvent(this, "qq_login_onclick");
            Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
            qq.removeAccount();
            qq.SSOSetting(false);
            qq.setPlatformActionListener(this);
            qq.showUser(null);
        }
    }

    /**
     * Takes credentials from another sign-in route and sends them as a normal password login, so
     * getJson stores them just like typed ones.
     */
    public void onEventMainThread(OtherLoginSuccess type) {
        if (type != null) {
            try {
                mAccount = type.getName();
                mPsd = type.getPsd();
                otherLogin();
            } catch (Exception e) {
                e.printStackTrace();
                toastError("登录失败,请重试");
            }
        }
    }

    public void onEventMainThread(KYBLogin login) {
        if (login != null) {
            RequestParams params = new RequestParams();
            params.put("thirdloginsubmit", true);
            try {

                String openid = null, opentoken = null, opentype = null, openuname = null, sign = null;
                String[] urls = login.url.replace("zyj://connect/kaoyan?", "").split("&");
                for (int i = 0; i < urls.length; i++) {
                    // Keys are matched by substring anywhere in the pair, and the first match in
                    // this order wins. Unmatched pairs are dropped, and a missing key stays null,
                    // which the concatenation below turns into "null".
                    if (urls[i].contains("openid")) {
                        openid = urls[i].replace("openid=", "");
                        params.put("openid", openid);
                    } else if (urls[i].contains("opentoken")) {
                        opentoken = urls[i].replace("opentoken=", "");
                        params.put("opentoken", opentoken);
                    } else if (urls[i].contains("opentype")) {
                        opentype = urls[i].replace("opentype=", "");
                        params.put("opentype", opentype);
                    } else if (urls[i].contains("openuname")) {
                        // Only openuname is trimmed, and the trimmed value is both sent and
                        // hashed.
                        openuname = urls[i].replace("openuname=", "").trim();
                        params.put("openuname", openuname);
                    } else if (urls[i].contains("sign")) {
                        sign = urls[i].replace("sign=", "");
                        params.put("sign", sign);
                    }
                }
                MobclickAgent.onEvent(this, "kyb_login");

                // Unlike the sign in otherLogin, this one includes openuname and uses opentype as
                // the received text.
                String calcSign = Utils.Md5_16(openid + opentoken + opentype + openuname + "YOUR_SIGN_SALT");
                if (calcSign.equals(sign)) {
                    PMApplication.getInstance().useHttp(this, params, "ac=logging&action=connect", this);
                } else {
                    toastError("数据校验失败,请重试");
                }

            } catch (Exception e) {
                e.printStackTrace();
                toastError("登录失败,请重试");
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        MobclickAgent.onEvent(this, "qq_auth_seccess");
        final Platform p = platform;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otherLogin(1, p.getDb().getUserId(), p.getDb().getUserName(), p.getDb().getToken(), p.getDb().getUserIcon(), p.getDb().getUserGender());
            }
        });

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        stopWaite();
        toastError("授权错误");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        stopWaite();
        toastError("授权取消");
    }
}
