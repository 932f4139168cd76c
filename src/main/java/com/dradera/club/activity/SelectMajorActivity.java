/*
 * Shows a two-level pick list of majors (kind 1), schools (kind 2) or regions (kind 5), with the
 * kind read from the "any" int extra. initOthers sets the title and sends the matching tag
 * request. getJson turns res.tree into group tags from "top" and a parallel list of child lists
 * from "sub". Tapping a child posts a SelectInfoType on the default EventBus and finishes. Only
 * one group stays expanded at a time, and the school kind adds a search header that leads to
 * SearchSchoolActivity.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_SelectMajor;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.MajorTag;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMajorActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupClickListener {

	private ArrayList<MajorTag> mGroupTags = null;

	/**
	 * Child lists by group position, filled in the same order as mGroupTags, so index i holds the
	 * children of group i.
	 */
	private ArrayList<ArrayList<MajorTag>> mChilds = null;

	private ExpandableListView mList = null;

	private List_SelectMajor mAdapter = null;

	private int mKind = 0;

	private View mHeadView = null;

	private String mPro = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_select_major;
	}

	@Override
	public void initViews() {
		mList = (ExpandableListView) findView(R.id.selectMajor_list);
		mHeadView = View.inflate(this, R.layout.item_search, null);
	}

	@Override
	public void initListener() {
		mList.setOnChildClickListener(this);
		mList.setOnGroupExpandListener(this);
		mList.setOnGroupClickListener(this);
		// Header clicks arrive in onClick; only the search_tv case opens the school search.
		mHeadView.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);

		mChilds = new ArrayList<ArrayList<MajorTag>>();

		mKind = getSelectKind();
		startWaite();
		switch (mKind) {

			case 1:
				setTitleTitle("选择专业");
				break;

			case 2:
				setTitleTitle("选择学校");
				// The header goes in before getJson sets the adapter, the order older ListView
				// versions require; its row height is fixed at 55dp.
				mList.addHeaderView(mHeadView);
				mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(55, this)));
				break;
			case 5:
				setTitleTitle("选择地区");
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
		if (response != null) {
			if (path.equals("ac=tag&view=list")
					|| path.equals("ac=tag&view=lsschool")
					|| path.equals("ac=tag&view=lscity")) {
				JSONObject object;
				try {
					object = new JSONObject(response.toString());
					getJson(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.search_tv:
				intentTo(this, SearchSchoolActivity.class, null);
				break;
			default:
				break;
		}

	}

	private void getJson(JSONObject object) {
		object = object.optJSONObject("res");
		object = object.optJSONObject("tree");
		// "sub" is an object whose arrays hold each group's children.
		JSONArray topArray = object.optJSONArray("top");
		JSONObject childObject = object.optJSONObject("sub");

		try {
			mGroupTags = (ArrayList<MajorTag>) JsonPraise.opt001ListData(topArray,
					new TypeToken<List<MajorTag>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no parsed groups the method returns without setting an adapter, so the list stays
		// empty.
		if (mGroupTags == null) {
			return;
		}

		// children of each group are keyed "at_" + group tag id
		for (MajorTag tag : mGroupTags) {

			ArrayList<MajorTag> temp = new ArrayList<MajorTag>();
			try {
				temp = (ArrayList<MajorTag>) JsonPraise.opt001ListData(childObject.optJSONArray("at_"
								+ tag.getTagid()),
						new TypeToken<List<MajorTag>>() {
						}.getType());
				// onChildClick indexes mChilds by group position. Every group gets a list, empty
				// when none is parsed, so the lists line up with mGroupTags.
			} catch (Exception e) {
				e.printStackTrace();
			}
			mChilds.add(temp != null ? temp : new ArrayList<MajorTag>());
		}

		// Regions use the four-argument adapter constructor with true; other kinds use the
		// three-argument one.
		if (mKind == 5) {
			mAdapter = new List_SelectMajor(this, mGroupTags, mChilds, true);
		} else {
			mAdapter = new List_SelectMajor(this, mGroupTags, mChilds);
		}
		mList.setAdapter(mAdapter);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		MajorTag item = mChilds.get(groupPosition).get(childPosition);
		// Each kind posts its own SelectType with the child's id and name; for regions the name
		// joins group and child, so group "A" and child "B" give "AB".
		switch (mKind) {

			case 1:
				EventBus.getDefault().post(
						new SelectInfoType(SelectType.MAJOR, item.getTagid(),
								item.getTagname()));
				break;

			case 2:
				EventBus.getDefault().post(
						new SelectInfoType(SelectType.SCHOOL, item.getTagid(),
								item.getTagname()));
				break;
			case 5:
				EventBus.getDefault().post(
						new SelectInfoType(
								SelectType.PLACE,
								item.getTagid(),
								mGroupTags.get(groupPosition).getTagname()
										+ item.getTagname()));
				break;
			default:
				break;

		}
		// The screen closes after any child tap, including kinds with no matching case, where
		// nothing is posted.
		finish();
		return false;
	}

	private int getSelectKind() {
		Intent intent = getIntent();

		int kind = 0;
		// A missing intent or extra calls finish and still returns 0; initOthers continues, and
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
			case 1:
				try {
					PMApplication.getInstance().useHttp(new RequestParams(),
							"ac=tag&view=list",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:
				try {
					PMApplication.getInstance().useHttp(new RequestParams(),
							"ac=tag&view=lsschool",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 5:
				try {
					PMApplication.getInstance().useHttp(new RequestParams(),
							"ac=tag&view=lscity",
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Groups without children only toast; returning false still lets the list handle the
		// click, so the group toggles as usual.
		if (mChilds.size() <= groupPosition
				|| mChilds.get(groupPosition).size() <= 0) {
			toastError("暂无数据");
		}
		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group so only one stays open; for example, expanding group 2 of 4
		// collapses groups 0, 1 and 3.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				mList.collapseGroup(i);
			}
		}
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		useHttp(mKind);
	}


	@Override
	public void onNetWorkError() {
		// Clears the wait indicator started in initOthers, as onSuccess and onFailure also do.
		super.onNetWorkError();
		stopWaite();
	}
}
