/*
 * Runs a paged keyword search. Tapping the right title button sends the input text as page 1, and
 * scrolling to the list end asks for the next page through the DobList load-more callback. Both
 * paths go through getData, which posts to "ac=search"; the reply lands in onSuccess and then
 * praiseJson. praiseJson overwrites mIndexPage and mMaxSize from the reply's "skip" and "total",
 * replaces the list on page 1 and appends to it on later pages. Rows report taps back through
 * ItemAction, which opens a link target or a user profile.
 */
package com.dradera.club.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Search;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SearchItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnLoadMoreListener, ItemAction {

	private EditText mInputEt = null;

	private ListView mListView = null;

	private DobList mDobList = null;

	private View mLayout = null;

	/**
	 * Page to request next; it is reset to 1 for a new search and replaced by the reply's "skip"
	 * after each response.
	 */
	private int mIndexPage = 1;

	/**
	 * Holds the reply's "total"; onLoadMore stops paging once mIndexPage reaches it, and it stays
	 * 0 until a reply parses.
	 */
	private int mMaxSize = 0;

	private ArrayList<SearchItem> mLists = null;

	private List_Search mAdapter = null;

	private String mSearchContent = null;

	private TextView mSearch = null;

	@Override
	public Object setLayoutId() {
		mLayout = View.inflate(this, R.layout.activity_search_old, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.search_list);
		mInputEt = (EditText) findView(R.id.head_title);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleRight("搜索", this);
		mLists = new ArrayList<SearchItem>();
		mDobList = new DobList(ImageLoader.getInstance());
		initDobList(mLayout, mListView);
		// The activity is passed as the ItemAction, so row taps come back to onItemAction and
		// onHeadClick.
		mAdapter = new List_Search(this, mLists, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						  String path) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
						  String path) {
		stopWaite();
		if (response != null) {
			if (path.equals("ac=search")) {
				try {
					JSONObject object = new JSONObject(response.toString());
					praiseJson(object.optJSONObject("res"));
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
			case R.id.head_right_tv:
				if (!mInputEt.getText().toString().equals("")) {
					if (!mListView.isShown()) {
						mListView.setVisibility(View.VISIBLE);

					}
					// A new search restarts paging, so praiseJson sees page 1 and replaces the
					// list instead of appending to the previous results.
					mIndexPage = 1;
					// remembered for paging and reloading
					mSearchContent = mInputEt.getText().toString();
					getData(mSearchContent);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					toastError("请输入搜索内容");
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
			View noItems = rootView.findViewById(R.id.noItems);
			mDobList.setEmptyView(noItems);
			mDobList.setOnLoadMoreListener(this);
		} catch (NoListViewException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(int totalItemCount) {
		// Example: after a reply with skip 2 and total 3, the first call moves to page 3 and
		// requests it; once skip 3 comes back, the next call only ends the footer spinner and
		// toasts.
		if (mIndexPage >= mMaxSize) {
			mDobList.finishLoading();
			toastError("没有更多数据");
		} else {
			mIndexPage++;
			getData(mSearchContent);

		}

	}

	@Override
	public void onItemAction(String href) {
		// Empty links are ignored; Utils.getAction turns the href into an Intent, and any failure
		// there or in starting it is only logged.
		if (!TextUtils.isEmpty(href)) {
			try {
				Intent intent = Utils.getAction(href, this);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty queries are rejected with a toast, so a reload before any search sends nothing.
	 */
	private void getData(String searchContent) {
		if (TextUtils.isEmpty(searchContent)) {
			toastError("请输入搜索内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("wd", searchContent);
		params.put("opsubmit", true);
		params.put("page", mIndexPage + "");
		try {
			PMApplication.getInstance().useHttp(params, "ac=search", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void praiseJson(JSONObject object) throws Exception {
		// If either field is missing or not a number, the exception is swallowed and the earlier
		// value is kept.
		try {
			mIndexPage = Integer.valueOf(object.optString("skip"));
			mMaxSize = Integer.valueOf(object.optString("total"));
		} catch (Exception e) {

		}
		// Page 1 resets the DobList and replaces mLists with the parsed list; later pages append
		// to the same list, so rows accumulate across loads.
		if (mIndexPage == 1) {
			mDobList.setRefresh();
			Type t = new TypeToken<List<SearchItem>>() {
			}.getType();
			mLists = (ArrayList<SearchItem>) JsonPraise.opt001ListData(
					object.optJSONArray("list"), t);
		} else {
			ArrayList<SearchItem> temp = new ArrayList<SearchItem>();
			Type t = new TypeToken<List<SearchItem>>() {
			}.getType();
			temp = (ArrayList<SearchItem>) JsonPraise.opt001ListData(
					object.optJSONArray("list"), t);
			mLists.addAll(temp);
		}
		// An empty result shows the no-search view; otherwise the adapter gets the current list
		// object and the load-more footer is released.
		if (mLists == null || mLists.size() == 0) {
			setNoContentView(NoContent.NOSEARCH);
		} else {
			setNoContentView(NoContent.BACK);
			mAdapter.changeData(mLists);
			mDobList.finishLoading();
		}
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// The toast only warns; the request still goes out with the last submitted query, which
		// getData itself rejects when empty.
		if (TextUtils.isEmpty(Utils.getText(mInputEt))) {
			toastError("请输入搜索内容");
		}
		mIndexPage = 1;
		getData(mSearchContent);
	}

	@Override
	public void onHeadClick(String uid) {
		// Opens the profile screen with the tapped user's uid; an empty uid does nothing.
		if (!TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(this, OtherUserDetailActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
