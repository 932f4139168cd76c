/*
 * Shows a one-level pick list for grade (kind 3) or enrollment time (kind 4), with the kind taken
 * from the "any" int extra of the launching intent. initOthers sets the title and fires the
 * matching tag request. onSuccess passes the reply to getJson, which builds the list from
 * res.tree.top. The screen is registered on the default EventBus and closes as soon as any
 * SelectInfoType event is posted.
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

public class SelectClassActivity extends BaseActivity {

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
		// EventBus rejects a second registration of the same subscriber, hence the check.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		// The wait indicator is cleared in onSuccess, onFailure or onNetWorkError.
		startWaite();

		mKind = getSelectKind();
		switch (mKind) {

			case 3:
				setTitleTitle("选择年级");
				break;

			case 4:
				setTitleTitle("选择入学时间");
				break;

			default:
				break;
		}
		useHttp(mKind);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						  String path) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
						  String path) {
		stopWaite();
		// Both tag paths share the same reply layout, so one parser handles either kind.
		if (path.equals("ac=tag&view=lsintime") || path.equals("ac=tag&view=lsgrade")) {
			JSONObject object;
			try {
				object = new JSONObject(response.toString());
				getJson(object);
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

	private int getSelectKind() {
		Intent intent = getIntent();

		int kind = 0;
		// A missing intent or extra calls finish but still returns 0; initOthers carries on, and
		// useHttp(0) sends nothing.
		if (intent == null) {
			finish();
		} else {
			Bundle bud = intent.getExtras();
			if (bud != null && bud.containsKey("any")) {
				kind = bud.getInt("any");
			} else {
				finish();
			}
		}

		return kind;
	}

	private void useHttp(int kind) {
		switch (kind) {
			case 3:
				try {
					PMApplication.getInstance().useHttp(new RequestParams(),
							"ac=tag&view=lsgrade",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 4:
				try {
					PMApplication.getInstance().useHttp(new RequestParams(),
							"ac=tag&view=lsintime",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	private void getJson(JSONObject object) {
		object = object.optJSONObject("res");
		object = object.optJSONObject("tree");
		JSONArray array = object.optJSONArray("top");

		try {
			// A parse failure is only logged, and the adapter is then built with whatever mTags
			// held before.
			mTags = (ArrayList<MajorTag>) JsonPraise.opt001ListData(array,
					new TypeToken<List<MajorTag>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is rebuilt on every reply and receives mKind.
		mAdapter = new List_Time(this, mTags, mKind);
		mList.setAdapter(mAdapter);
	}

	/**
	 * Runs on the main thread for any SelectInfoType on the default bus, such as the one
	 * SelectMajorActivity posts on a child tap.
	 */
	public void onEventMainThread(SelectInfoType event) {
		finish();
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		useHttp(mKind);
	}


	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}
}
