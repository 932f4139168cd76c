/*
 * Shows another user's profile. initOthers reads the uid extra and starts a wait indicator. It
 * then asks the shared HTTP helper for the profile action, with this activity as the callback.
 * onSuccess parses "res" into UserInfo and UserTags, keeps the "sendmsg" string and fills the
 * views. A tap on the timeline entry passes the uid and both parsed objects on as extras, and a
 * tap on send-message opens TalkActivity with the stored string as its action.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: OtherUserDetailActivity
 * @Description: 他人资料
 * 获取用户的基本资料，跳转到他人的“时间线”
 */
public class OtherUserDetailActivity extends BaseActivity {

    // 显示用户名
    private TextView mNameTv = null;

    // 显示学校
    private TextView mSchoolTv = null;

    // 显示专业
    private TextView mMajor = null;

    // 显示头像
    private ImageView mHeadIv = null;

    // 用户基本信息
    private UserInfo mInfo = null;

    // 用户标签信息
    private UserTags mTags = null;

    // 显示地点
    private TextView mPlaceTv = null;

    // 显示注册时间
    private TextView mRegisteTimeTv = null;

    // 显示回帖数与采纳数
    private TextView mReplyTv = null;

    // 显示专业金币
    private TextView mGoldTv = null;

    // 点击跳转到“他人时间轴”
    private TextView mTimeLineTv = null;

    // 供跳转到他人时间轴
    private String mUid = null;

    // 发私信
    private TextView mSendMsg = null;

    /**
     * Value of "sendmsg" from the profile response; it stays null until a response has been
     * parsed, so an earlier tap on send-message passes null to TalkActivity.
     */
    private String mSendUrl = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_user_detail_old;
    }

    @Override
    public void initViews() {
        mNameTv = (TextView) findView(R.id.login_name);
        mSchoolTv = (TextView) findView(R.id.login_school);
        mMajor = (TextView) findView(R.id.login_major);
        mHeadIv = (ImageView) findView(R.id.login_head);
        mPlaceTv = (TextView) findView(R.id.detail_place);
        mRegisteTimeTv = (TextView) findView(R.id.detail_time);
        mReplyTv = (TextView) findView(R.id.detail_post);
        mGoldTv = (TextView) findView(R.id.detail_gold);
        mTimeLineTv = (TextView) findView(R.id.detail_timeLine);
        mSendMsg = (TextView) findView(R.id.detail_talk);
    }

    @Override
    public void initListener() {
        mTimeLineTv.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        setTitleTitle("详细资料");
        // The wait indicator started here is stopped by whichever callback, onSuccess or
        // onFailure, ends the request.
        startWaite();
        getData();
        // Runs after getData so mUid is already set; a uid equal to the saved login uid means the
        // profile is one's own, so messaging is hidden. If getData called finish, mUid is null and
        // the check is skipped.
        if (!TextUtils.isEmpty(mUid) && mUid.equals(PreferenceUtils.getUid())) {
            mSendMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers,
                          Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                          Object response, String action) {
        stopWaite();
        // The uid is appended after the profile prefix, so startsWith rather than equals matches
        // the action. A parse error, including a missing "res", is caught and only printed, which
        // leaves the views unfilled.
        if (response != null
                && action
                .startsWith("ac=space&view=profile&uid=")) {
            try {
                JSONObject json = new JSONObject(response.toString());
                getJson(json.optJSONObject("res"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.detail_timeLine:
                Bundle bundle = new Bundle();
                // The two entities are attached only as a pair; before a response arrives the
                // timeline still opens with just the uid.
                if (mInfo != null && mTags != null) {
                    bundle.putSerializable("tags", mTags);
                    bundle.putSerializable("info", mInfo);
                }
                Intent intent = new Intent(OtherUserDetailActivity.this,
                        TimeLineActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.detail_talk:
                intent = new Intent(OtherUserDetailActivity.this, TalkActivity.class);
                intent.putExtra("action",mSendUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 用于显示数据
    private void setUserInfo() {
        // Needs both mInfo and mTags, so it runs only from getJson after both are parsed. Replies
        // show as threads and helpnum joined by a slash, so 12 and 3 give "12/3".
        ImageLoader.getInstance().displayImage(mInfo.getAvatar(), mHeadIv,
                PMApplication.mMemmoryOptions);
        mNameTv.setText(mInfo.getUsername());
        mSchoolTv.setText(mTags.getSchool().getTagname());
        mMajor.setText(mTags.getResearch().getTagname());
        mRegisteTimeTv.setText(mInfo.getRegtime());
        mPlaceTv.setText(mTags.getCity().getTagname());
        mGoldTv.setText(mInfo.getCredit());
        mReplyTv.setText(mInfo.getThreads() + "/" + mInfo.getHelpnum());
    }

    // 需要UID
    private void getData() {
        Intent intent = getIntent();
        // Without a uid there is nothing to request, so the activity closes instead.
        if (!intent.hasExtra("uid")) {
            finish();
        } else {
            mUid = intent.getStringExtra("uid");
            getUserInfo();
        }
    }

    //  解析数据
    private void getJson(JSONObject res) throws Exception {
        // optJSONObject returns null for a missing key, so a missing "list" or "tags" makes
        // toString throw, and the caller catches it.
        mInfo = (UserInfo) JsonPraise.jsonToObj(res.optJSONObject("list")
                .toString(), UserInfo.class);
        mTags = (UserTags) JsonPraise.jsonToObj(res.optJSONObject("tags")
                .toString(), UserTags.class);
        mSendUrl = res.optString("sendmsg");
        setUserInfo();
    }

    // 获取数据
    private void getUserInfo() {
        try {
            // The action string also serves as the key that onSuccess matches; the request carries
            // no extra parameters.
            PMApplication.getInstance()
                    .useHttp(
                            new RequestParams(),
                            "ac=space&view=profile&uid=" + mUid, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
