/*
 * Shows a paged list of forum posts of one of four kinds, chosen from a header tab strip. Each
 * page is requested through PMApplication.useHttp with an action of the form
 * "ac=top&view=<kind>&page=<n>", and the reply arrives in onSuccess or onFailure. mType picks the
 * kind, mPosition holds the current page and mTotal the server's total. A pull-to-refresh or a
 * HotForumKind event restarts at page 1, and onLoadMore moves to the next page. getJson replaces
 * the list for page 1 and appends for later pages.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.LinearTabStrip;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotListActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ItemAction {

	/**
	 * Rows shown by mAdapter; cleared and refilled on page 1, grown on later pages.
	 */
	private ArrayList<ForumItem> mForums = null;
	private List_Forum mAdapter = null;
	/**
	 * Limit read from the reply's "total" field; onLoadMore compares the page counter against it,
	 * so it acts as a page count.
	 */
	private int mTotal = 0;
	/**
	 * One-based page counter; every request builds its "page=" value from it.
	 */
	private int mPosition = 1;

	private String[] mTypeArray = null;
	private LinearTabStrip mStrip = null;

	private DobList mDobList = null;
	private View mRootView = null;

	public ListView mListView = null;
	private SwipeRefreshLayout mRefreshView = null;

	private int mHeight = 0;

	/**
	 * Index 0 to 3 into the four views hot, credit, helpcredit and myread; matches the order of
	 * the tab labels in setStrip.
	 */
	private int mType = 0;

	@Override
	public Object setLayoutId() {
		mRootView = View.inflate(this, R.layout.activity_forums_list_old, null);
		return mRootView;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.forums_list);
		mStrip = new LinearTabStrip(this);
		mRefreshView = (SwipeRefreshLayout) findView(R.id.forumlist_refresh);
	}

	@Override
	public void initListener() {
		mRefreshView.setOnRefreshListener(this);
	}

	@Override
	public void initOthers() {

		setTitleTitle("今日热帖");
		setTitleLeft(this);

		startWaite();

		mListView.addHeaderView(mStrip);
		// Converts 40dp to pixels for the strip height; on a 3.0 density screen this gives 120.
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		// A header view needs AbsListView.LayoutParams, so the strip's height is set this way and
		// not with a generic layout params type.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight);
		mStrip.setLayoutParams(params);
		mStrip.setBackgroundResource(android.R.color.white);

		setStrip();

		mDobList = new DobList(ImageLoader.getInstance());
		initDobList(mRootView, mListView);

		mRefreshView.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		mAdapter = new List_Forum(this, mForums, this);
		mListView.setAdapter(mAdapter);

		mForums = new ArrayList<ForumItem>();

		try {
			// The first load always asks for the hot view, because mType starts at 0 and mPosition
			// at 1.
			PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=hot&page=" + mPosition, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registration is what lets onEventMainThread receive HotForumKind events; the check
		// avoids registering twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content) {
		stopWaite();
		if (mRefreshView.isRefreshing()) {
			mRefreshView.setRefreshing(false);
		}
		// Rolls back the increment made in onLoadMore, so a failed load of page 3 leaves mPosition
		// at 2 and the next scroll asks for page 3 again.
		if (mPosition > 1) {
			mPosition = mPosition - 1;
		}
		mDobList.finishLoading();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (mRefreshView.isRefreshing()) {
			mRefreshView.setRefreshing(false);
		}
		if (response != null) {
			// Only replies whose action starts with one of the four list prefixes are parsed; any
			// other action is ignored.
			if (action.startsWith("ac=top&view=hot&page=") || action.startsWith("ac=top&view=credit&page=") || action.startsWith("ac=top&view=helpcredit&page=") || action.startsWith("ac=top&view=myread&page=")) {// 列表
				try {

					// Page 1 means a fresh load, so the reply replaces the list instead of being
					// appended.
					if (mPosition == 1) {
						getJson(new JSONObject(response.toString()).optJSONObject("res"), true);
					} else {
						getJson(new JSONObject(response.toString()).optJSONObject("res"), false);
					}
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
		}

	}

	/**
	 * Parses res.list into ForumItem objects and merges them into mForums. It then updates the
	 * paging state from the same reply.
	 */
	private void getJson(JSONObject res, boolean isFirst) {

		JSONArray list = res.optJSONArray("list");
		ArrayList<ForumItem> forums = null;
		try {
			forums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list, new TypeToken<List<ForumItem>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty first page only shows a toast; the list, the paging fields and the loading
		// footer stay untouched.
		if (forums == null && isFirst) {
			toastError("没有数据");
		} else {
			if (isFirst) {
				mForums.clear();
				mDobList.setRefresh();
			}

			if (forums != null) {
				mForums.addAll(forums);
			}
			mAdapter.changeData(mForums);
			mDobList.finishLoading();

			try {
				// A missing or non-numeric field throws inside Integer.valueOf, and the empty
				// catch keeps the previous value.
				mTotal = Integer.valueOf(res.optString("total"));
			} catch (Exception e) {
			}
			try {
				// The page counter is overwritten with the server's "skip" value, so later
				// requests follow the server's idea of the current page.
				mPosition = Integer.valueOf(res.optString("skip"));
			} catch (Exception e) {
			}

		}
	}

	private void setStrip() {
		// Label order must match the mType indices used in the request switches.
		mTypeArray = new String[] { "热门", "资源", "悬赏", "订阅" };
		mStrip.notifyDataSetChanged(mTypeArray);
	}

	/**
	 * Attaches the load-more footer and the empty view to the list. It also routes scroll-end
	 * callbacks to onLoadMore.
	 */
	private void initDobList(View rootView, ListView listView) {
		mDobList = new DobList(ImageLoader.getInstance());
		try {
			mDobList.register(listView);
			mDobList.addDefaultLoadingFooterView();

			// 显示空页面
			View noItems = rootView.findViewById(R.id.noItems);
			mDobList.setEmptyView(noItems);
			mDobList.setOnLoadMoreListener(this);
		} catch (NoListViewException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(int totalItemCount) {
		// Example: with mPosition 3 and mTotal 3 no request is made and the footer is simply
		// closed.
		if (mPosition >= mTotal) {
			mDobList.finishLoading();
		} else {
			mPosition = mPosition + 1;
			try {
				switch (mType) {
				case 0:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=hot&page=" + mPosition, this);
					break;
				case 1:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=credit&page=" + mPosition, this);
					break;
				case 2:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=helpcredit&page=" + mPosition, this);
					break;
				case 3:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=myread&page=" + mPosition, this);
					break;
				}

				// The refresh spinner is also used as the busy sign for paging; onSuccess and
				// onFailure turn it off.
				mRefreshView.setRefreshing(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(HotForumKind type) {
		if (type != null) {
			try {
				// A kind change always restarts at page 1, so onSuccess treats the reply as a
				// replacement of the list.
				mPosition = 1;
				// mType is saved before the request so that later refreshes and page loads stay on
				// the chosen kind.
				mType = type.getIndex();
				switch (type.getIndex()) {
				case 0:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=hot&page=" + mPosition, this);
					break;
				case 1:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=credit&page=" + mPosition, this);
					break;
				case 2:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=helpcredit&page=" + mPosition, this);
					break;
				case 3:
					PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=myread&page=" + mPosition, this);
					break;
				}

				mRefreshView.setRefreshing(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRefresh() {
		// Refresh re-requests page 1 of the current kind and lets getJson replace the list.
		mPosition = 1;
		try {
			switch (mType) {
			case 0:
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=hot&page=" + mPosition, this);
				break;
			case 1:
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=credit&page=" + mPosition, this);
				break;
			case 2:
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=helpcredit&page=" + mPosition, this);
				break;
			case 3:
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=top&view=myread&page=" + mPosition, this);
				break;
			}

			mRefreshView.setRefreshing(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemAction(String url) {
		try {
			// Utils.getAction builds the Intent from the item's url; any failure is only logged.
			startActivity(Utils.getAction(url, this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onHeadClick(String uid) {
		// An empty uid is ignored, so no profile screen opens for it.
		if (!TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(this, OtherUserDetailActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
