/*
 * Shows a user's profile screen. The user id comes either from the uid query parameter of a VIEW
 * intent or from a uid extra, and without one the screen closes. initOthers calls getData, which
 * shows a wait indicator and requests the profile; onSuccess parses its "res" object through
 * getJson, which fills mInfo, mTags, mSendUrl and mSettings and then renders them in setUserInfo.
 * The follow button sends one of two request urls, and their success responses flip isAttention
 * and the button's themed background. Clicks open timelines, the avatar viewer, the edit screen or
 * messaging, and any clicked view that carries a string tag also launches the action built from
 * that tag.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.Setting;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.port.ScrollFinishActivity;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

public class OtherUserDetailSwipeActivity extends BaseSwipeActivity
        implements ScrollFinishActivity {
    private TextView mNameTv = null;
    private TextView mMajor = null;
    private ImageView mHeadIv = null;
    private UserInfo mInfo = null;
    private UserTags mTags = null;
    private TextView mTimeLineTv = null;
    private String mUid = null;
    private ImageView mSendMsg = null;
    /**
     * Action handed to the messaging screen. getJson sets it from the profile's "sendmsg" field,
     * so it stays null until the profile has loaded.
     */
    private String mSendUrl = null;
    private ImageView mAttention = null;
    /**
     * Whether the viewer follows this user. It is set from the profile's isfollow value and
     * flipped by the follow and unfollow responses, and it decides which request the follow button
     * sends next.
     */
    private boolean isAttention = false;
    private ArrayList<Setting> mSettings = null;
    private LinearLayout mContainerLayout = null;
    private TextView mReplyTv = null;
    /**
     * True when the screen was opened by a VIEW intent; both exit paths then start SplashActivity
     * before finishing.
     */
    private boolean isBrowsIn = false;
    private ImageView mHeadBg;
    private LinearLayout ll_detail_attention;
    private TextView tv_detail_edit_info;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initViews() {
        mNameTv = (TextView) findView(R.id.login_name);
        mMajor = (TextView) findView(R.id.login_major);
        mHeadIv = (ImageView) findView(R.id.login_head);
        mTimeLineTv = (TextView) findView(R.id.detail_timeLine);
        ll_detail_attention = (LinearLayout) findView(R.id.ll_detail_attention);
        mSendMsg = (ImageView) findView(R.id.detail_talk);
        mAttention = (ImageView) findView(R.id.login_attention);
        mContainerLayout = (LinearLayout) findView(R.id.info_container);
        mReplyTv = (TextView) findView(R.id.detail_timeLine_reply);
        mHeadBg = (ImageView) findView(R.id.img_user_detail_bg);
        tv_detail_edit_info = (TextView) findView(R.id.tv_detail_edit_info);
    }

    @Override
    public void initListener() {
        mTimeLineTv.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
        mHeadIv.setOnClickListener(this);
        mAttention.setOnClickListener(this);
        mReplyTv.setOnClickListener(this);
        tv_detail_edit_info.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        setTitleTitle("详细资料");
        getData();
        // Messaging is hidden on the own-profile branch: mUid equals the stored uid, or the stored
        // uid is "-1". Because && binds tighter than ||, each half also needs a non-empty mUid.
        // Any other case hides the edit link and shows the follow and message controls.
        if (!TextUtils.isEmpty(mUid) && mUid.equals(PreferenceUtils.getUid())
                || !TextUtils.isEmpty(mUid) && PreferenceUtils.getUid().equals("-1")) {
            mSendMsg.setVisibility(View.GONE);
        } else {
            tv_detail_edit_info.setVisibility(View.GONE);
            ll_detail_attention.setVisibility(View.VISIBLE);
            mSendMsg.setVisibility(View.VISIBLE);
            mAttention.setVisibility(View.VISIBLE);
        }
        mSettings = new ArrayList<Setting>();
        //用户信息
        MobclickAgent.onEvent(this, "check_info");
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        finish = this;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable arg0,
                          String url) {
        // Every failed request, whether profile, follow or unfollow, stops the wait indicator and
        // shows the same network toast; isAttention is left as it was.
        stopWaite();
        toastError("请求失败，请检查网络");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response,
                          String url) {
        stopWaite();
        if (response != null) {
            // Responses are told apart by the url passed back. The profile url is matched by
            // prefix because it ends with the uid, while the two follow urls are matched exactly.
            if (url.startsWith("ac=space&view=profile&uid=")) {
                try {
                    JSONObject jsonObject = new JSONObject(response
                            .toString());
                    JSONObject res_object = jsonObject
                            .optJSONObject("res");
                    // If "res" is missing, a null object reaches getJson, its lookup throws, and
                    // the catch only logs, so the views stay unfilled.
                    getJson(res_object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url
                    .equals("ac=misc&action=myread&idtype=authorid&subop=delete")) {
                isAttention = false;
            } else if (url
                    .equals("ac=misc&action=myread&idtype=authorid")) {
                isAttention = true;
            }
            // The button background is refreshed after every successful response, including the
            // profile one. Themes 0 and 1 pick different drawables, and any other theme value
            // leaves the background unchanged.
            if (isAttention) {
                switch (XMCSesion.getInstance().THEME_TYPE) {
                    case 0:
                        mAttention
                                .setBackgroundResource(R.drawable.person_attention_cancel_selector);
                        break;
                    case 1:
                        mAttention
                                .setBackgroundResource(R.drawable.person_attention_cancel_n_selector);
                        break;

                    default:
                        break;
                }
            } else {
                switch (XMCSesion.getInstance().THEME_TYPE) {
                    case 0:
                        mAttention.setBackgroundResource(R.drawable.person_attention_selector);
                        break;
                    case 1:
                        mAttention.setBackgroundResource(R.drawable.person_attention_n_selector);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                // Leaving through the title's left control: a launch from a VIEW intent first
                // opens SplashActivity, and finish runs 100 ms later.
                if (isBrowsIn) {
                    intentTo(this, SplashActivity.class, null);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);

                break;
            case R.id.detail_timeLine:
                Bundle bundle = new Bundle();
                // Tags and info are passed only when both profile parts have loaded. Otherwise the
                // timeline gets just its url.
                if (mInfo != null && mTags != null) {
                    bundle.putSerializable("tags", mTags);
                    bundle.putSerializable("info", mInfo);
                }
                Intent intent = new Intent(this,
                        TimeLineSwipeActivity.class);
                // This timeline uses view=thread, while the reply timeline below uses view=post
                // and adds isReply=true. Both embed mUid.
                intent.putExtra("url", "ac=space&view=thread&uid=" + mUid + "&type=1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.detail_timeLine_reply:
                Bundle bundle1 = new Bundle();
                if (mInfo != null && mTags != null) {
                    bundle1.putSerializable("tags", mTags);
                    bundle1.putSerializable("info", mInfo);
                }
                Intent intent1 = new Intent(this, TimeLineSwipeActivity.class);
                intent1.putExtra("url", "ac=space&view=post&uid=" + mUid + "&type=1");
                intent1.putExtra("isReply", true);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.login_head:
                // The large image opens only after the profile has supplied a non-empty avatar
                // url.
                if (mInfo != null
                        && !TextUtils.isEmpty(mInfo.getAvatar())) {
                    Intent intent2 = new Intent(this, BigImgActivity.class);
                    intent2.putExtra("url", mInfo.getAvatar());
                    startActivity(intent2);
                }
                break;
            case R.id.tv_detail_edit_info:
                startActivity(new Intent(this, EditUserInfoSwipeActivity.class));
                break;
            case R.id.login_attention:
                // The request depends on the current state: following sends the unfollow url
                // (subop=delete), otherwise the follow url. Both send the uid as id plus
                // oksubmit=true, and isAttention changes only when onSuccess sees the matching
                // url.
                if (isAttention) {
                    try {
                        RequestParams params = new RequestParams();
                        params.put("id", mUid);
                        params.put("oksubmit", true);
                        PMApplication
                                .getInstance()
                                .useHttp(
                                        this,
                                        params,
                                        "ac=misc&action=myread&idtype=authorid&subop=delete",
                                        this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        RequestParams params = new RequestParams();
                        params.put("id", mUid);
                        params.put("oksubmit", true);
                        PMApplication
                                .getInstance()
                                .useHttp(
                                        this,
                                        params,
                                        "ac=misc&action=myread&idtype=authorid",
                                        this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.detail_talk:
                // Visitor mode redirects to login and returns early, which also skips the tag
                // check after the switch.
                if (PreferenceUtils.getVisitorMode()) {
                    intentTo(this, LoginSwipeActivity.class, null);
                    return;
                }
                Intent intent3 = new Intent(this, TalkSwipeActivity.class);
                intent3.putExtra("action", mSendUrl);
                startActivity(intent3);
                break;
        }
        // This block runs after the switch on every click. Any view with a string tag, such as an
        // underlined settings value from setUserInfo, therefore launches the intent that
        // Utils.getAction builds from the tag. A tag that is not a String fails the cast, and the
        // catch only logs it.
        try {
            if (v.getTag() != null) {
                startActivity(Utils.getAction((String) v.getTag(),
                        this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserInfo() {
        // The avatar loads into the head. Glide puts a copy blurred at radius 20 into the
        // background.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                mInfo.getAvatar(), mHeadIv, ImageLoader.mMemmoryOptions);
        Glide.with(this).load(mInfo.getAvatar())
                .bitmapTransform(new BlurTransformation(this, 20)).into(mHeadBg);
        mNameTv.setText(mInfo.getUsername());
        // This needs mTags and its research tag to be present. Unlike the gender lookup below, it
        // is outside any try, so a missing one throws out to onSuccess, whose catch logs it and
        // leaves the rest of the screen unfilled.
        mMajor.setText(mTags.getResearch().getTagname());
        mNameTv.setCompoundDrawablePadding(Utils.dip2px(5, this));
        try {
            // A gender tag id of "1" puts the man icon to the right of the name and "2" the girl
            // icon. Any other id clears the compound drawables, and a missing gender object is
            // caught and logged.
            if (mTags.getGender().getTagid().equals("1")) {
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources()
                                .getDrawable(R.drawable.gender_man),
                        null);
            } else if (mTags.getGender().getTagid().equals("2")) {
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources()
                                .getDrawable(R.drawable.gender_gril),
                        null);
            } else {
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An isfollow value of "1" means following and any other value means not following.
        // Reading it here overwrites whatever isAttention held before.
        if (mInfo.getIsfollow().equals("1")) {
            isAttention = true;
        } else {
            isAttention = false;
        }
        if (isAttention) {
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    mAttention
                            .setBackgroundResource(R.drawable.person_attention_cancel_selector);
                    break;
                case 1:
                    mAttention
                            .setBackgroundResource(R.drawable.person_attention_cancel_n_selector);
                    break;

                default:
                    break;
            }
        } else {
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    mAttention
                            .setBackgroundResource(R.drawable.person_attention_selector);
                    break;
                case 1:
                    mAttention
                            .setBackgroundResource(R.drawable.person_attention_n_selector);
                    break;

                default:
                    break;
            }
        }
        // The rows are rebuilt from scratch on each call, and removeAllViews keeps a reloaded
        // profile from duplicating them. Each Setting inflates one item_info row, and an empty
        // text or val leaves that TextView at its layout default. For example, two settings where
        // only the second has a url give two rows, and only the second value is underlined and
        // clickable.
        if (mSettings != null) {
            mContainerLayout.removeAllViews();
            int length = mSettings.size();
            for (int i = 0; i < length; i++) {
                Setting item = mSettings.get(i);
                LinearLayout ll = (LinearLayout) View.inflate(this,
                        R.layout.item_info, null);
                TextView tvName = (TextView) ll.findViewById(R.id.info_name);
                TextView tvVal = (TextView) ll.findViewById(R.id.info_val);
                String text = item.getText();
                String val = item.getVal();
                if (!TextUtils.isEmpty(text)) {
                    tvName.setText(text);
                }
                if (!TextUtils.isEmpty(val)) {
                    tvVal.setText(val);
                }
                if (!TextUtils.isEmpty(item.getUrl())) {
                    tvVal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                    tvVal.getPaint().setAntiAlias(true);// 抗锯齿
                    tvVal.setOnClickListener(this);
                    // The url stored as the tag is what onClick's final block turns into an
                    // action. The switch has no case for this view, so only that block handles the
                    // click.
                    tvVal.setTag(item.getUrl());
                }
                mContainerLayout.addView(ll);
            }
        }
    }

    private void getData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // 获取采用scheme传递过来的参数
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                mUid = uri.getQueryParameter("uid");
            }
            // isBrowsIn is set even when the uri or its uid is missing; the empty check below then
            // closes the screen.
            isBrowsIn = true;
        } else if (intent.hasExtra("uid")) {
            mUid = intent.getStringExtra("uid");
        }
        // With no uid from either source, the screen finishes without sending a request. Otherwise
        // the wait indicator shows until onSuccess or onFailure stops it.
        if (TextUtils.isEmpty(mUid)) {
            finish();
        } else {
            startWaite();
            getUserInfo();
        }
    }

    @SuppressWarnings("unchecked")
    private void getJson(JSONObject object) throws Exception {
        // Expects "list" and "tags" objects. If either is absent, optJSONObject returns null and
        // the toString call throws, which the method passes to its caller.
        mInfo = (UserInfo) JsonPraise.jsonToObj(object
                .optJSONObject("list").toString(), UserInfo.class);
        mTags = (UserTags) JsonPraise.jsonToObj(object
                .optJSONObject("tags").toString(), UserTags.class);
        // optString returns an empty string rather than null when "sendmsg" is missing.
        mSendUrl = object.optString("sendmsg");
        // The "spaceinfo" array is converted with a Setting list type token, and the unchecked
        // cast expects the helper to return an ArrayList.
        mSettings = (ArrayList<Setting>) JsonPraise.opt001ListData(
                object.optJSONArray("spaceinfo"),
                new TypeToken<List<Setting>>() {
                }.getType());
        // Rendering runs only after all four fields are set, because setUserInfo reads mInfo,
        // mTags and mSettings together.
        setUserInfo();
    }

    private void getUserInfo() {
        try {
            // onSuccess recognises this response by the same url prefix. If useHttp throws, the
            // exception is only logged and the wait indicator started in getData stays visible.
            PMApplication.getInstance().useHttp(this, new RequestParams(),
                    "ac=space&view=profile&uid=" + mUid, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollFinish() {
        // The swipe-to-close path works like the back control in onClick, but waits 300 ms before
        // finish instead of 100 ms.
        if (isBrowsIn) {
            intentTo(this, SplashActivity.class, null);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

}
