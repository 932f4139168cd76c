/*
 * Shows the signed-in user's favourited forum threads in a paged list and lets a long press remove
 * one. initOthers sets up the DobList paging helper around the ListView, attaches the List_Forum
 * adapter and requests the first page. onSuccess parses replies to the favourites query, hands the
 * list to parserJson and stores the page counters that onLoadMore checks before asking for the
 * next page. A long press records the row and opens a confirmation dialog, whose confirm button
 * sends a delete request and drops the row locally. mMyPost is the list that parsing, deletion and
 * the adapter all share.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.port.LongClick;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class MyCollectActivity extends BaseActivity implements OnLoadMoreListener, ItemAction, LongClick {

	private View mLayout = null;
	private ArrayList<ForumItem> mMyPost = null;
	private List_Forum mAdapter = null;
	private ListView mListView = null;
	private DobList mDobList = null;
	/**
	 * Total page count from the last response's "total" field; onLoadMore stops requesting once
	 * mindexPage reaches it.
	 */
	private int mMaxPage = 0;
	/**
	 * Page number sent with the next request; it starts at 1, and the value 1 tells parserJson to
	 * replace the list rather than append to it.
	 */
	private int mindexPage = 1;
	private SelectPhotoDailg mDeleteDialo = null;
	/**
	 * Row picked by the last long press, read later by removeCollect after the dialog is
	 * confirmed.
	 */
	private int mDeletePosition = 0;
	private LinearLayout.LayoutParams mParams = null;

	@Override
	public Object setLayoutId() {
		mLayout = View.inflate(this, R.layout.activity_my_post_old, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.forums_list);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initOthers() {

		setTitleTitle("我的收藏");
		setTitleLeft(this);
		startWaite();
		mDobList = new DobList(ImageLoader.getInstance());
		initDobList(mLayout, mListView);
		mAdapter = new List_Forum(this, null, this, this);
		mMyPost = new ArrayList<ForumItem>();
		mListView.setAdapter(mAdapter);
		getMyPostData();
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mParams.topMargin = Utils.dip2px(10, this);
		mListView.setLayoutParams(mParams);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (response != null) {
			// Only replies to the paged favourites query are parsed; the delete request's action
			// "ac=space&view=fav" lacks the "&uid=" suffix, so its reply is ignored here.
			if (action.startsWith("ac=space&view=fav&uid=")) {
				JSONObject res = null;
				try {
					res = new JSONObject(response.toString()).optJSONObject("res");
					if (res == null) {
						return;
					}
					Object object = res.opt("list");
					if (object instanceof JSONArray) {
						parserJson((JSONArray) object);
					}
					// Page counters come from the server: with skip 2 and total 3, onLoadMore
					// requests page 3 next, and after that skip 3 >= total 3 ends paging.
					mindexPage = res.optInt("skip");
					mMaxPage = res.getInt("total");
				} catch (JSONException e) {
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

		// Confirm button: close the dialog, then delete the favourite at mDeletePosition.
		case R.id.dialog_one:

			if (mDeleteDialo != null) {
				if (mDeleteDialo.isShowing()) {
					mDeleteDialo.dismiss();
				}
			}
			removeCollect();
			break;
		// Cancel button: only closes the dialog.
		case R.id.dialog_three:
			if (mDeleteDialo != null) {
				if (mDeleteDialo.isShowing()) {
					mDeleteDialo.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}

	private void initDobList(View rootView, ListView listView) {

		mDobList = new DobList(ImageLoader.getInstance());
		try {
			mDobList.register(listView);
			mDobList.addDefaultLoadingFooterView();
			View noItems = (View) rootView.findViewById(R.id.noItems);
			mDobList.setEmptyView(noItems);
			mDobList.setOnLoadMoreListener(this);

		} catch (NoListViewException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(int totalItemCount) {

		// Once the current page has reached the server's total, the footer spinner is stopped and
		// a "no more data" toast is shown instead of a request.
		if (mindexPage >= mMaxPage) {
			mDobList.finishLoading();
			toastError("没有更多数据");
		} else {
			mindexPage++;
			getMyPostData();
		}
	}

	private void parserJson(JSONArray list) {
		try {
			// The first page replaces the list and resets DobList's refresh state, so a reload
			// does not duplicate rows; later pages append.
			if (mindexPage == 1) {
				mMyPost.clear();
				mDobList.setRefresh();
			}
			ArrayList<ForumItem> fis = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list, new TypeToken<List<ForumItem>>() {
			}.getType());
			mMyPost.addAll(fis);
			mDobList.finishLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.changeData(mMyPost);
		// Chooses between the empty-content placeholder and the normal view from the merged list's
		// size.
		if ((mindexPage == 1 && mMyPost == null) || mMyPost.size() == 0) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
		}
	}

	private void getMyPostData() {
		try {
			// The user id and current page go into the action string, which onSuccess later
			// matches by prefix.
			PMApplication.getInstance().useHttp(new RequestParams(), "ac=space&view=fav&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemAction(String url) {
		try {
			startActivity(Utils.getAction(url, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeCollect() {
		if (mMyPost != null) {
			if (mMyPost.size() > mDeletePosition) {
				RequestParams params = new RequestParams();
				// The delete request sends favsubmit=true with the thread id of the selected row.
				params.put("favsubmit", true);
				params.put("deletetid", mMyPost.get(mDeletePosition).getTid());
				try {
					PMApplication.getInstance().useHttp(params, "ac=space&view=fav", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The row is removed from the local list and the adapter is refreshed straight away,
		// without waiting for the server's reply.
		mMyPost.remove(mDeletePosition);

		mAdapter.changeData(mMyPost);
	}

	@Override
	public void longClickAction(int position) {

		mDeletePosition = position;
		if (mDeleteDialo == null) {
			mDeleteDialo = new SelectPhotoDailg(this, this);
		}
		mDeleteDialo.showDialog("删除收藏");
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// Retries the same page that was requested before the network error.
		getMyPostData();
	}

	@Override
	public void onHeadClick(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(MyCollectActivity.this, OtherUserDetailActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
