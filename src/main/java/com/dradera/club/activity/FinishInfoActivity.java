/*
 * Collects profile choices one field at a time. Each of four labels opens a picker, passing a
 * constant under "any" so a shared picker knows which list to show. The choice comes back as a
 * SelectInfoType event on the main thread; the handler shows the name at once and saves it through
 * "ac=tag&view=editme". The network replies are ignored. The finish button only checks the stored
 * access flag before moving to the group screen.
 */
package com.dradera.club.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * <p>
 * 类描述：完善信息
 * </p>
 */
public class FinishInfoActivity extends BaseActivity {

	// 专业分类
	public final static int MAJOR = 1;
	// 学校
	public final static int SCHOOL = 2;
	// 年级
	public final static int CLASS = 3;
	// 入学时间
	public final static int TIME = 4;
	// 学校的位置
	public final static int PLACE = 5;
	private TextView mMajorTv = null;
	private TextView mTimeTv = null;
	private TextView mClassTv = null;
	private TextView mSchoolTv = null;
	private Button mNextBtn = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_finish_info;
	}

	@Override
	public void initViews() {
		mMajorTv = (TextView) findView(R.id.select_major);
		mClassTv = (TextView) findView(R.id.select_class);
		mSchoolTv = (TextView) findView(R.id.select_school);
		mTimeTv = (TextView) findView(R.id.select_time);
		mNextBtn = (Button) findView(R.id.finish_ok);
	}

	@Override
	public void initListener() {
		mMajorTv.setOnClickListener(this);
		mClassTv.setOnClickListener(this);
		mSchoolTv.setOnClickListener(this);
		mTimeTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("完善资料");
		setTitleLeft(this);
		// 注册eventbus
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_major:
			Bundle bundle = new Bundle();
			bundle.putInt("any", MAJOR);
			// Major and school share SelectMajorActivity, and class and time share
			// SelectClassActivity; the "any" value tells them apart.
			intentTo(this, SelectMajorActivity.class, bundle);
			break;
		case R.id.select_class:
			bundle = new Bundle();
			bundle.putInt("any", CLASS);
			intentTo(this, SelectClassActivity.class, bundle);
			break;
		case R.id.select_time:
			bundle = new Bundle();
			bundle.putInt("any", TIME);
			intentTo(this, SelectClassActivity.class, bundle);
			break;
		case R.id.select_school:
			bundle = new Bundle();
			bundle.putInt("any", SCHOOL);
			intentTo(this, SelectMajorActivity.class, bundle);
			break;
		case R.id.finish_ok:
			// The decision rests on the preference flag alone, not on whether the four labels were
			// filled.
			if(PreferenceUtils.getAccess()){
				intentTo(this, GroupActivity.class, null);
				finish();
			} else {
				toastError("请完善信息");
				return;
			}
			break;
		// 返回
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {

	}

	/**
	 * 设置资料
	 */
	public void onEventMainThread(SelectInfoType type) {
		if (type != null) {
			// 年级
			if (type.getmType() == SelectType.CLASS) {
				mClassTv.setText(type.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("gradesubmit", type), "ac=tag&view=editme",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 专业分类
			} else if (type.getmType() == SelectType.MAJOR) {
				mMajorTv.setText(type.getmName());
				// Major is saved differently from the other three: "tagsubmit" plus the id under
				// "s3", instead of setInfo's "tagid".
				RequestParams params = new RequestParams();
				params.put("tagsubmit", true);
				params.put("s3", type.getmId());
				try {
					PMApplication.getInstance().useHttp(params,
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 入学时间
			} else if (type.getmType() == SelectType.TIME) {
				mTimeTv.setText(type.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("intimesubmit", type), "ac=tag&view=editme",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 学校
			} else if (type.getmType() == SelectType.SCHOOL) {
				mSchoolTv.setText(type.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("schoolsubmit", type),
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the request as a submit flag named by key set to true plus the chosen id; for
	 * example, a time choice with id 7 becomes intimesubmit=true and tagid=7.
	 */
	private RequestParams setInfo(String key, SelectInfoType type) {
		RequestParams params = new RequestParams();
		params.put(key, true);
		params.put("tagid", type.getmId());
		return params;
	}
}
