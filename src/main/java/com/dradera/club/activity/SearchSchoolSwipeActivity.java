/*
 * A keyword search screen that sends the text typed in the title field to the server and shows the
 * returned tags in a pull-to-refresh list. Each text change calls getData, and only one request is
 * in flight at a time. Keywords typed while a request is outstanding overwrite mNextKeyword, so
 * only the newest one is sent, through sendNextKeyword, once the success or failure callback
 * arrives. mKind comes from the "kind" extra; it picks the endpoint and is passed to the adapter.
 * praiseJson hands a non-empty result to the adapter, and an empty one shows the no-results view.
 */
package com.dradera.club.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Time;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.MajorTag;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 搜索类
 */
public class SearchSchoolSwipeActivity extends BaseSwipeActivity implements
		TextWatcher {

	private EditText mInputEt = null;
	private ListView mListView = null;
	private View mLayout = null;
	private ArrayList<MajorTag> mLists = null;
	private List_Time mAdapter = null;
	private PullToRefreshListView mRefreshView = null;
	/**
	 * Taken from the "kind" extra: 0 or 2 selects "ac=tag&view=seschool", and any other value
	 * selects "ac=tag&view=list".
	 */
	private int mKind = 0;
	/**
	 * True from the moment getData issues a request until sendNextKeyword runs in either callback.
	 */
	private boolean mLoading = false;
	/**
	 * Holds only the newest keyword typed while a request was outstanding, and is null when
	 * nothing is waiting.
	 */
	private String mNextKeyword = null;

	@Override
	public Object setLayoutId() {
		// The inflated view is kept in mLayout and the View itself is returned, not a layout
		// resource id.
		mLayout = View.inflate(this, R.layout.activity_search_, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mRefreshView = (PullToRefreshListView) findView(R.id.search_list);
		mInputEt = (EditText) findView(R.id.head_title);
		// The adapter is attached to the inner ListView that the pull-to-refresh wrapper holds,
		// not to the wrapper.
		mListView = mRefreshView.getRefreshableView();
	}

	@Override
	public void initListener() {
		mInputEt.addTextChangedListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleRight(" ", this);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or key leaves mKind at 0, which searches the seschool endpoint.
		if (bundle != null && bundle.containsKey("kind"))
			mKind = bundle.getInt("kind");
		mLists = new ArrayList<MajorTag>();
		findView(R.id.search_hint).setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// The adapter starts with the empty mLists; praiseJson later passes each new result list
		// through changeData.
		mAdapter = new List_Time(this, mLists, mKind);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// A failed request must still clear mLoading and send any queued keyword; otherwise every
		// later keystroke would only be queued.
		sendNextKeyword();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		// If a newer keyword was queued, this response is stale: it is dropped and the newer
		// search is sent instead. For example, type "a" and then "ab": "a" is sent and "ab" is
		// queued, so the response for "a" is ignored and "ab" is requested.
		if (sendNextKeyword())
			return;
		if (response != null) {
			// These strings are the same url values that getData passes to useHttp, so they come
			// back here as the action.
			if (action.equals("ac=tag&view=seschool")
					|| action.equals("ac=tag&view=list")) {
				try {
					// If "res" is absent, praiseJson receives null, and the exception that follows
					// is caught and printed below.
					praiseJson(new JSONObject(response.toString())
							.optJSONObject("res"));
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
		default:
			break;
		}
	}

	/**
	 * 根据关键字进行搜索
	 */
	private void getData(String content) {
		// Empty text sends nothing, so clearing the field neither requests data nor empties the
		// list.
		if (!TextUtils.isEmpty(content)) {
			if (mLoading) {
				// This overwrites rather than queues. Typing "b", "bj" and "bjd" during one
				// request leaves only "bjd" to be sent next.
				mNextKeyword = content;
				return;
			}
			mLoading = true;
			String url;
			if (mKind == 0 || mKind == 2) {
				url = "ac=tag&view=seschool";
			} else {
				url = "ac=tag&view=list";
			}
			RequestParams params = new RequestParams();
			// The same keyword is sent under both the "kyword" and the "wd" parameter.
			params.put("kyword", content);
			params.put("wd", content);
			try {
				PMApplication.getInstance().useHttp(this, params, url, this);
			} catch (Exception e) {
				// If the request cannot even be started, the flag is cleared here so the next
				// keystroke can send.
				mLoading = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 结束当前请求，如有更新的关键字则发起搜索并返回true
	 */
	private boolean sendNextKeyword() {
		// The flag is cleared before getData runs; otherwise getData would see mLoading and queue
		// the keyword again instead of sending it.
		mLoading = false;
		if (mNextKeyword == null)
			return false;
		String next = mNextKeyword;
		// The queued keyword is cleared before sending so it is requested only once.
		mNextKeyword = null;
		getData(next);
		return true;
	}

	/**
	 * 设置数据
	 */
	@SuppressWarnings("unchecked")
	private void praiseJson(JSONObject res) throws Exception {
		// mLists is replaced by the newly parsed list, not appended to.
		mLists = (ArrayList<MajorTag>) JsonPraise.opt001ListData(
				res.optJSONArray("list"),
				new TypeToken<List<MajorTag>>() {
				}.getType());
		// On a null or empty result only the no-search view is set, and the adapter keeps its
		// previous items.
		if (mLists == null || mLists.size() == 0) {
			setNoContentView(NoContent.NOSEARCH);
		} else {
			setNoContentView(NoContent.BACK);
			mAdapter.changeData(mLists);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only non-empty text triggers a search.
		if (s != null && !TextUtils.isEmpty(s.toString()))
			getData(s.toString());
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// For an empty field the toast is shown, and the following getData call returns without a
		// request because it ignores empty content.
		if (TextUtils.isEmpty(Utils.getText(mInputEt)))
			toastError("请输入搜索内容");
		getData(Utils.getText(mInputEt));
	}
}
