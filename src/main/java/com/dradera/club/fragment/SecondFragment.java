/*
 * Shows a two-level forum list in an ExpandableListView, with response handling routed by the
 * request flag string. getData requests the top-level forums while none are loaded, and onSuccess
 * builds the adapter and expands the first group. Expanding a group collapses all others, then
 * either reuses cached sub-forums or requests them by parent fid. mMaps is the shared cache of
 * sub-forum lists keyed by parent fid, which the adapter reads through changeData. Tapping a child
 * opens its forum, and the follow icon toggles a cached flag and sends a follow or unfollow
 * request.
 */
package com.dradera.club.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.ForumsListActivity;
import com.dradera.club.activity.SearchActivity;
import com.dradera.club.adapter.List_Second;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.Forum;
import com.dradera.club.entity.ForumList;
import com.dradera.club.utils.JsonPraise;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SecondFragment extends BaseFragment implements
		ExpandableListView.OnGroupExpandListener, View.OnClickListener,
		ExpandableListView.OnChildClickListener {
	private ExpandableListView mListView = null;
	/**
	 * Top-level forums, one per expandable group; group positions index into this list.
	 */
	private ArrayList<Forum> mForums = null;
	private List_Second mAdapter = null;
	/**
	 * Sub-forum lists keyed by parent forum fid; created in initOthers and passed whole to the
	 * adapter on every refresh.
	 */
	private HashMap<String, ArrayList<ForumList>> mMaps = null;

	@Override
	public View setView() {
		mLayoutView = View.inflate(getActivity(), R.layout.fragment_second,
				null);
		return mLayoutView;
	}

	@Override
	public void initView() {
		mListView = (ExpandableListView) findView(R.id.second_list);
	}

	@Override
	public void setListener() {
		mListView.setOnGroupExpandListener(this);
		mListView.setOnChildClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name so the analytics service can time
		// this screen.
		MobclickAgent.onPageStart("论坛");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("论坛");
	}
	
	@Override
	public void initOthers() {
		setTitleTitle("论坛");
		setTitleRight(R.drawable.search, this);
		mMaps = new HashMap<String, ArrayList<ForumList>>();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String flag) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object t,
			String flag) {
		if (t != null) {
			if (flag.equals("ac=forums")) {
				JSONArray list = null;
				JSONArray subforums = null;

				// Each lookup has its own try because a missing "res" makes optJSONObject return
				// null and the chained call throw; the array then just stays null.
				try {
					list = ((JSONObject) t).optJSONObject("res").optJSONArray(
							"list");

				} catch (Exception e) {
				}
				try {
					subforums = ((JSONObject) t).optJSONObject("res")
							.optJSONArray("subforums");

				} catch (Exception e) {
				}
				if (list != null) {
					try {
						Type datatype = new TypeToken<List<Forum>>() {
						}.getType();
						mForums = (ArrayList<Forum>) JsonPraise
								.opt001ListData(list, datatype);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Sub-forums delivered with the top-level response are stored under the
						// first forum's fid, so the initial expansion of group 0 finds them
						// cached.
						if (mForums != null && mForums.size() > 0) {
							Type datatype = new TypeToken<List<ForumList>>() {
							}.getType();
							ArrayList<ForumList> allArrayList = (ArrayList<ForumList>) JsonPraise
									.opt001ListData(subforums, datatype);

							if (allArrayList != null && allArrayList.size() > 0)
								mMaps.put(mForums.get(0).getFid(), allArrayList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The adapter is rebuilt on every top-level response, even if parsing left
					// mForums null.
					mAdapter = new List_Second(getActivity(), this, mForums);
					mListView.setAdapter(mAdapter);
					if (mForums != null && mForums.size() > 0) {
						// Expanding programmatically also fires onGroupExpand, which loads or
						// requests that group's children.
						mListView.expandGroup(0);
					}
				}
			} else if (flag.startsWith("ac=forums&op=subforums&fid=")) {
				// For flag "ac=forums&op=subforums&fid=12" the split gives
				// "ac=forums&op=subforums&" and "12", so the last element is the fid.
				String[] strs = flag.split("fid=");
				try {
					JSONArray list = ((JSONObject) t).optJSONObject("res")
							.optJSONArray("list");
					Type datatype = new TypeToken<List<ForumList>>() {
					}.getType();
					ArrayList<ForumList> allArrayList = (ArrayList<ForumList>) JsonPraise
							.opt001ListData(list, datatype);

					// The parsed list is cached even when null, so containsKey then reports this
					// fid as loaded.
					mMaps.put(strs[strs.length - 1], allArrayList);
					mAdapter.changeData(mMaps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		int length = mAdapter.getGroupCount();
		// Keeps at most one group open by collapsing every other group.
		for (int i = 0; i < length; i++) {
			if (i != groupPosition)
				mListView.collapseGroup(i);
		}
		String fid = mForums.get(groupPosition).getFid();
		if (mMaps.containsKey(fid))
			mAdapter.changeData(mMaps);
		else {
			try {
				RequestParams params = new RequestParams();
				// The reply returns to onSuccess with this exact flag, which the subforums branch
				// parses back into the fid.
				PMApplication.getInstance().useHttp(params,
						"ac=forums&op=subforums&fid=" + fid, this);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_layout:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.second_list_attention:
			attentionForum(v);
			break;
		}

	}

	private void attentionForum(View view) {
		// The tag must be a Bundle holding the child fid, current attention state, child position
		// and group fid; without it the click does nothing.
		Bundle bundle = (Bundle) view.getTag();
		if (bundle != null) {
			String childFid = bundle.getString("child");
			boolean attention = bundle.getBoolean("attention", false);
			RequestParams params = new RequestParams();
			params.put("oksubmit", true);
			int child = bundle.getInt("childPosition");
			String group = bundle.getString("group");
			try {
				// The icon and the cached follow flag change immediately, without waiting for the
				// server reply to the follow or unfollow request.
				if (attention) {
					((ImageView) view)
							.setBackgroundResource(R.drawable.attention_add);
					PMApplication.getInstance().useHttp(
							params,
							"ac=misc&action=myread&idtype=fid&subop=delete&id="
									+ childFid, this);
					if (mMaps != null && mMaps.containsKey(group)) {
						mMaps.get(group).get(child).setFollow("0");

						Log.d("test1", "success--取消");
					}
				} else {
					if (mMaps != null && mMaps.containsKey(group)) {
						mMaps.get(group).get(child).setFollow("1");
						Log.d("test1", "success---关注 ");
					}

					((ImageView) view)
							.setBackgroundResource(R.drawable.attention_cancel_);
					PMApplication.getInstance().useHttp(
							params,
							"ac=misc&action=myread&idtype=fid&id=" + childFid,
							this);
				}
				// Redraws the children so rows reflect the updated follow flags.
				mAdapter.changeData(mMaps);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ForumList forum = null;
		try {
			// A missing map entry or an out-of-range index throws and leaves forum null, so the
			// click opens nothing.
			forum = mMaps.get(mForums.get(groupPosition).getFid()).get(
					childPosition);

		} catch (Exception e) {
		}
		if (forum != null) {
			Bundle bundle = new Bundle();
			bundle.putString("fid", forum.getFid());
			Intent intent = new Intent(getActivity(), ForumsListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void getData() {
		try {
			// Fetching only while the list is empty keeps repeated getData calls from reloading
			// loaded forums.
			if (mForums == null || mForums.size() == 0) {

				try {
					RequestParams params = new RequestParams();
					PMApplication.getInstance().useHttp(params, "ac=forums",
							this);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}

	}
}
