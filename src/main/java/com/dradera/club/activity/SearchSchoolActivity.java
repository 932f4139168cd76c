/*
 * Searches tags by keyword as the user types. Every edit that leaves non-empty text sends the
 * whole text as "kyword" to "ac=tag&view=seschool". The reply is parsed in onSuccess and
 * praiseJson, which replaces the list rather than paging it, and a network reload resends the
 * current input.
 */
package com.dradera.club.activity;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchSchoolActivity extends BaseActivity implements TextWatcher {

	private EditText mInputEt = null;

	private ListView mListView = null;

	private View mLayout = null;

	private ArrayList<MajorTag> mLists = null;

	private List_Time mAdapter = null;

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
		// The activity watches its own input field; only afterTextChanged does any work.
		mInputEt.addTextChangedListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		// The right title slot gets a blank label with the activity as its click target; onClick
		// has no case for it.
		setTitleRight(" ", this);
		mLists = new ArrayList<MajorTag>();
		// Results show at once, so the search hint is hidden and the list made visible from the
		// start.
		findView(R.id.search_hint).setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mAdapter = new List_Time(this, mLists, 2);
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
			if (path.equals("ac=tag&view=seschool")) {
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
			default:
				break;
		}
	}

	private void getData(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("kyword", key);
		try {
			PMApplication.getInstance().useHttp(params,
					"ac=tag&view=seschool",
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void praiseJson(JSONObject object) throws Exception {

		Type t = new TypeToken<List<MajorTag>>() {
		}.getType();
		// Each reply replaces mLists with a freshly parsed list; an empty or missing "list" shows
		// the no-search view and leaves the adapter's previous rows in place.
		mLists = (ArrayList<MajorTag>) JsonPraise.opt001ListData(
				object.optJSONArray("list"), t);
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
		// Fires one request per edit: typing three characters sends three requests, for "a", "ab"
		// and "abc", and clearing the field sends none.
		if (s != null && !TextUtils.isEmpty(s.toString())) {
			getData(s.toString());
		}
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// A blank input only toasts here, since getData quietly returns on empty text.
		if (TextUtils.isEmpty(Utils.getText(mInputEt))) {
			toastError("请输入搜索内容");
		}
		getData(Utils.getText(mInputEt));
	}

}
