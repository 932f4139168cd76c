/*
 * Shows the stored user's profile: avatar, name, school, research field, city, registration time,
 * credit, and thread and help counts. The data comes from the "info" and "tags" extras of the
 * launching intent, or from a profile request when either one is missing. The request's response
 * returns through onSuccess, is parsed in getJson into the same two fields, and then fills the
 * views. The timeline entry forwards both objects to TimeLineActivity. The message view is hidden
 * on this screen.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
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
 * 个人信息
 *
 */
public class UserDetailActivity extends BaseActivity {

	private TextView mNameTv = null;
	private TextView mSchoolTv = null;
	private TextView mMajor = null;
	private ImageView mHeadIv = null;
	/**
	 * Set together by getData or getJson; setUserInfo reads both, so neither may be null when it
	 * runs.
	 */
	private UserInfo mInfo = null;
	private UserTags mTags = null;
	private TextView mPlaceTv = null;
	private TextView mRegisteTimeTv = null;
	private TextView mReplyTv = null;
	private TextView mGoldTv = null;
	private TextView mTimeLineTv = null;
	private TextView mSendMsg = null;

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
		mSendMsg=(TextView)findView(R.id.detail_talk);
	}

	@Override
	public void initListener() {

		mTimeLineTv.setOnClickListener(this);
	}

	@Override
	public void initOthers() {

		setTitleLeft(this);
		setTitleTitle("详细资料");
		// getData may call setUserInfo at once, so the views bound in initViews must already exist
		// at this point.
		getData();
		
		mSendMsg.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			 String action) {
	
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			 String action) {

		// The prefix matches the action string built in getUserInfo; other actions routed to this
		// callback are ignored.
		if (response != null && action.startsWith("ac=space&view=profile&uid=")) {

			try {

				JSONObject json = new JSONObject(response.toString());
				// If "res" is absent, getJson fails on the null object and the catch below shows
				// the error toast instead.
				getJson(json.optJSONObject("res"));
				
				
			} catch (Exception e) {
				e.printStackTrace();
				toastError("获取个人信息失败");
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.head_left:

			finish();
			break;
		case R.id.detail_timeLine:// 时间线

			Bundle bundle = new Bundle();

			// Extras are attached only once both objects have loaded; otherwise TimeLineActivity
			// gets an empty bundle.
			if (mInfo != null && mTags != null) {

				bundle.putSerializable("tags", mTags);
				bundle.putSerializable("info", mInfo);
			}

			intentTo(this, TimeLineActivity.class, bundle);

			break;
		}
	}

	private void setUserInfo() {
		
		ImageLoader.getInstance().displayImage(mInfo.getAvatar(), mHeadIv,PMApplication.mMemmoryOptions);
		mNameTv.setText(mInfo.getUsername());
		mSchoolTv.setText(mTags.getSchool().getTagname());
		mMajor.setText(mTags.getResearch().getTagname());
		mRegisteTimeTv.setText(mInfo.getRegtime());
		mPlaceTv.setText(mTags.getCity().getTagname());

		mGoldTv.setText(mInfo.getCredit());
		// Thread count and helpnum are joined by a slash, e.g. 12 and 3 display as "12/3".
		mReplyTv.setText(mInfo.getThreads() + "/" + mInfo.getHelpnum());
	
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = null;

		if (intent != null) {

			bundle = intent.getExtras();

		}

		// A missing bundle and a bundle lacking either object both fall back to the network
		// request; the screen fills locally only when both objects are present.
		if (bundle == null) {

			getUserInfo();
		} else {
	
			mInfo = (UserInfo) bundle.getSerializable("info");
			mTags = (UserTags) bundle.getSerializable("tags");

			if (mInfo == null || mTags == null) {

				getUserInfo();

			} else {
			
				setUserInfo();

			}
		}
	}

	private void getJson(JSONObject res) throws Exception {

		// Both "list" and "tags" must be in the response; a missing one makes toString fail, and
		// onSuccess catches that and shows a toast.
		mInfo = (UserInfo) JsonPraise.jsonToObj(res.optJSONObject("list")
				.toString(), UserInfo.class);
		mTags = (UserTags) JsonPraise.jsonToObj(res.optJSONObject("tags")
				.toString(), UserTags.class);

		

		
		setUserInfo();
	
	}

	private void getUserInfo() {

		try {

			RequestParams params = new RequestParams();

			// The uid comes from PreferenceUtils, so this always loads the stored user's profile;
			// the reply comes back to onSuccess under this same action string.
			PMApplication
					.getInstance()
					.useHttp(params,
							"ac=space&view=profile&uid="+PreferenceUtils.getUid(), this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
