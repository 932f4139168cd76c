/*
 * Shows a single-level list for picking an enrollment time, a grade, a gender or the body text
 * size, chosen by the int "any" extra (4, 3, 6 or 7). Kinds 3, 4 and 6 fetch their entries from
 * the server through useHttp, and getJson fills the adapter from res.tree.top. Kind 7 builds three
 * local entries and sends no request. The screen subscribes to EventBus and closes itself when a
 * SelectInfoType event is delivered.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Time;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.MajorTag;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.JsonPraise;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择年级 / 选择入学时间
 */
public class SelectClassSwipeActivity extends BaseSwipeActivity {

	private ArrayList<MajorTag> mTags = null;
	private List_Time mAdapter = null;
	private ListView mList = null;
	private int mKind = 0;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_select_class;
	}

	@Override
	public void initViews() {
		mList = (ListView) findView(R.id.selectClass_list);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		// Registration is checked first because EventBus throws when an already registered
		// subscriber is registered again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The spinner starts before the branch below. Kind 7 stops it itself; the other kinds stop
		// it in onSuccess, onFailure or onNetWorkError.
		startWaite();
		// getSelectKind may call finish, but that does not stop this method, which goes on with
		// kind 0.
		mKind = getSelectKind();
		switch (mKind) {
		case 4:
			setTitleTitle("选择入学时间");
			break;
		case 3:
			setTitleTitle("选择年级");
			break;
		case 6:
			setTitleTitle("选择性别");
			break;
		case 7:
			setTitleTitle("正文字号");
			mTags = new ArrayList<MajorTag>();
			// Builds tag ids "1", "2" and "3" for small, standard and large, each from i + "".
			for (int i = 1; i <= 3; i++) {
				MajorTag tag = new MajorTag();
				switch (i) {
				case 1:
					tag.setTagname("小");
					tag.setTagid(i + "");
					break;
				case 2:
					tag.setTagname("标准");
					tag.setTagid(i + "");
					break;
				case 3:
					tag.setTagname("大");
					tag.setTagid(i + "");
					break;
				default:
					break;
				}
				mTags.add(tag);
			}
			stopWaite();
			mAdapter = new List_Time(this, mTags, mKind);
			mList.setAdapter(mAdapter);
			// Returns early so that useHttp is skipped, because kind 7 needs no request.
			return;
		default:
			break;
		}
		useHttp(mKind);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		// These are the three actions that useHttp sends for kinds 4, 3 and 6.
		if (action.equals("ac=tag&view=lsintime")
				|| action.equals("ac=tag&view=lsgrade")
				|| action.equals("ac=tag&view=gender")) {
			try {
				getJson(new JSONObject(response.toString()));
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
		default:
			break;
		}
	}

	/**
	 * 获得选择的种类
	 */
	private int getSelectKind() {
		// Returns 0 when the intent or the "any" extra is missing, and 0 matches no case in
		// initOthers or useHttp.
		int kind = 0;
		Intent intent = getIntent();
		if (intent == null)
			finish();
		else {
			Bundle bundle = intent.getExtras();
			if (bundle == null || !bundle.containsKey("any"))
				finish();
			else
				kind = bundle.getInt("any");
		}
		return kind;
	}

	private void useHttp(int kind) {
		switch (kind) {
		case 4:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=lsintime", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		case 3:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=lsgrade", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		case 6:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=gender", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 解析Json数组
	 * 
	 * @param object
	 */
	@SuppressWarnings("unchecked")
	private void getJson(JSONObject object) {
		// Expects a response shaped as res.tree.top. A missing "res" or "tree" throws a
		// NullPointerException, which onSuccess catches, so no adapter is set.
		JSONArray tops = object.optJSONObject("res").optJSONObject("tree")
				.optJSONArray("top");
		try {
			// If parsing throws, mTags keeps its earlier value (null on a first load), and the
			// adapter below is built from it anyway.
			mTags = (ArrayList<MajorTag>) JsonPraise.opt001ListData(tops,
					new TypeToken<List<MajorTag>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter = new List_Time(this, mTags, mKind);
		mList.setAdapter(mAdapter);
	}

	/**
	 * 收到选择结果后关闭界面
	 * 
	 * @param e
	 */
	public void onEventMainThread(SelectInfoType e) {
		// Any SelectInfoType event closes this screen, whatever its content.
		finish();
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// A retry sends the same request again for the stored kind.
		useHttp(mKind);
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}
}
