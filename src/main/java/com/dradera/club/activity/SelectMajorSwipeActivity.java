/*
 * A two-level expandable picker for a major (kind 1), a school (kind 2) or a region (kind 5), with
 * the kind taken from the "any" extra. useHttp fetches a tree whose "top" array holds the groups
 * and whose "sub" object holds each group's children under "at_<tagid>". getJson builds mChilds in
 * step with mGroupTags. A child click posts a SelectInfoType for the kind and closes the screen.
 * Kinds 1 and 2 add a search header that opens SearchSchoolSwipeActivity with the same kind, and
 * opening one group collapses every other group.
 */
package com.dradera.club.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.adapter.List_SelectMajor;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.CustomDialog;
import com.dradera.club.entity.MajorTag;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择专业 + 选择学校
 */
public class SelectMajorSwipeActivity extends BaseSwipeActivity implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupClickListener {

	private ArrayList<MajorTag> mGroupTags = null;
	/**
	 * mChilds.get(i) holds the children of mGroupTags.get(i). onChildClick and onGroupClick index
	 * both lists by groupPosition, so the two must stay aligned.
	 */
	private ArrayList<ArrayList<MajorTag>> mChilds = null;
	private ExpandableListView mList = null;
	private List_SelectMajor mAdapter = null;
	private int mKind = 0;
	private AlertDialog mDialog;
	private View mHeadView = null;
	private RelativeLayout mHeadLayout = null;
	private LinearLayout mLayout = null;
	/**
	 * Set when the "isfirst" extra is present, and used only to send an analytics event when a
	 * major is picked.
	 */
	private boolean isFirst = false;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_select_major;
	}

	@Override
	public void initViews() {
		mList = (ExpandableListView) findView(R.id.selectMajor_list);
		// The header is inflated here, but it is added to the list only for kinds 1 and 2.
		mHeadView = View.inflate(this, R.layout.item_search, null);
		mHeadLayout = (RelativeLayout) findView(R.id.headView);
		mLayout = (LinearLayout) findView(R.id.selectMajor_layout);
	}

	@Override
	public void initListener() {
		mList.setOnChildClickListener(this);
		mList.setOnGroupExpandListener(this);
		mList.setOnGroupClickListener(this);
		// Header clicks are routed to this activity's onClick.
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
			// The header is added here, before getJson calls setAdapter, because older Android
			// versions reject a header added after an adapter is set.
			mList.addHeaderView(mHeadView);
			mHeadView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(55, this)));
			setTitleRight(R.drawable.ic_i, this);
			// When PreferenceUtils.isFirst reports true, the privacy dialog opens on its own. The
			// title-right icon opens it again through the head_right_layout case in onClick.
			if (PreferenceUtils.isFirst())
				showDialog();
			break;
		case 2:
			setTitleTitle("选择学校");
			mList.addHeaderView(mHeadView);
			mHeadView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(55, this)));
			break;
		case 5:
			setTitleTitle("选择地区");
			break;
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
		if (response != null) {
			if (action.equals("ac=tag&view=list")
					|| action.equals("ac=tag&view=lsschool")
					|| action.equals("ac=tag&view=lscity")) {
				try {
					getJson(new JSONObject(response.toString()));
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
		case R.id.head_right_layout:
			showDialog();
			break;
		case R.id.btn_dialog_know:
			mDialog.dismiss();
			break;
		case R.id.search_tv:
			Bundle bundle = new Bundle();
			bundle.putInt("kind", mKind);
			// The kind is passed on as "kind". SearchSchoolSwipeActivity then searches
			// "ac=tag&view=list" for kind 1 and "ac=tag&view=seschool" for kind 2.
			intentTo(this, SearchSchoolSwipeActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出dialog
	 */
	private void showDialog() {
		new CustomDialog.Builder(this)
				.setTitle("隐私提示")
				.setMessage(getString(R.string.dialog_content_yinsi))
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 解析Json数组
	 * 
	 * @param object
	 */
	@SuppressWarnings("unchecked")
	private void getJson(JSONObject object) {
		// Expects a response shaped as res.tree, where "top" holds the groups and "sub" maps each
		// group to its children.
		JSONObject tree = object.optJSONObject("res").optJSONObject("tree");
		JSONArray tops = tree.optJSONArray("top");
		JSONObject subs = tree.optJSONObject("sub");
		try {
			mGroupTags = (ArrayList<MajorTag>) JsonPraise.opt001ListData(tops,
					new TypeToken<List<MajorTag>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mGroupTags != null) {
			for (MajorTag tag : mGroupTags) {
				try {
					// Each group's children are looked up under "at_" plus its tag id; for
					// example, tag id "12" reads sub.at_12.
					ArrayList<MajorTag> child = (ArrayList<MajorTag>) JsonPraise
							.opt001ListData(
									subs.optJSONArray("at_" + tag.getTagid()),
									new TypeToken<List<MajorTag>>() {
									}.getType());
					// A null result becomes an empty list, which onGroupClick then reports as
					// having no data.
					mChilds.add(child != null ? child : new ArrayList<MajorTag>());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only the region picker passes the extra true argument to the adapter.
			if (mKind == 5) {// 选择省份
				mAdapter = new List_SelectMajor(this, mGroupTags, mChilds, true);
			} else {
				mAdapter = new List_SelectMajor(this, mGroupTags, mChilds);
			}
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		MajorTag tag = mChilds.get(groupPosition).get(childPosition);
		switch (mKind) {
		case 1:
			if (isFirst)
				MobclickAgent.onEvent(this, "first_select_major");
			EventBus.getDefault().post(
					new SelectInfoType(SelectType.MAJOR, tag.getTagid(), tag
							.getTagname()));
			break;
		case 2:
			EventBus.getDefault().post(
					new SelectInfoType(SelectType.SCHOOL, tag.getTagid(), tag
							.getTagname()));
			break;
		// The region name joins the group's name with the child's name, so a group "A" and a child
		// "B" give "AB"; the id is the child's.
		case 5:
			EventBus.getDefault().post(
					new SelectInfoType(SelectType.PLACE, tag.getTagid(),
							mGroupTags.get(groupPosition).getTagname()
									+ tag.getTagname()));
			break;
		default:
			break;
		}
		// The screen closes after every child click, even for a kind that posted no event.
		finish();
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The size check keeps a group position with no entry in mChilds from throwing. Returning
		// false in every case lets the list go on with its own expand handling; empty groups only
		// add the toast.
		if (mChilds.size() > groupPosition) {
			if (mChilds.get(groupPosition).size() > 0)
				return false;
		}
		toastError("暂无数据");
		return false;
	}

	/**
	 * 展开一个默认其他闭合
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just opened, so at most one group stays expanded.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (groupPosition != i)
				mList.collapseGroup(i);
		}
	}

	/**
	 * 获得选择种类
	 */
	private int getSelectKind() {
		// Returns 0 and finishes when the intent, the extras or "any" is missing. isFirst is read
		// only when "any" is present.
		int kind = 0;
		Intent intent = getIntent();
		if (intent == null)
			finish();
		else {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				finish();
			} else {
				if (!bundle.containsKey("any"))
					finish();
				else {
					if (bundle.containsKey("isfirst"))
						isFirst = true;
					kind = bundle.getInt("any");
				}
			}
		}
		return kind;
	}

	private void useHttp(int kind) {
		switch (kind) {
		case 1:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=list", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		case 2:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=lsschool", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		case 5:
			try {
				PMApplication.getInstance().useHttp(this, new RequestParams(),
						"ac=tag&view=lscity", this);
			} catch (Exception e) {
				// request errors are ignored
			}
			break;
		default:
			break;
		}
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
