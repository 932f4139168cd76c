/*
 * Shows one private conversation backed by a single server address and keeps a window of messages
 * bounded by minid and maxid from the last reply. Every reply passes through readRes, which
 * overwrites the title, submit key, bounds and send address, so the latest reply decides what the
 * next send or pull requests. The full load replaces the list, a send appends to it and a pull
 * prepends to it. The first two then scroll to the bottom.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Talk;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.event.PushEvent;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Private conversation, opened with the "action" extra (a zyj://webview/msg? link). A pull
 * loads older messages above, a send appends the new ones, and a push reloads the latest
 * window. While it is in front, ACTIVITY is set so the push receiver shows no notification.
 */
public class TalkSwipeActivity extends BaseSwipeActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static; set in onResume and cleared in onPause, so it is non-null only while this screen is
	 * in the foreground.
	 */
	public static Activity ACTIVITY = null;

	private String mAction = null;
	private String mSubmit = null;
	private String mMinid = null;
	private String mMaxid = null;
	private String mSendUrl = null;
	private ArrayList<TalkMessage> mMsgs = new ArrayList<TalkMessage>();
	private List_Talk mAdapter = null;
	private Button mSendBtn = null;
	private EditText mInputEt = null;
	private SwipeRefreshLayout mRefreshView = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_talk;
	}

	@Override
	public void initViews() {
		mPouseListView = (ListView) findView(R.id.talk_list);
		mSendBtn = (Button) findView(R.id.webview_send);
		mInputEt = (EditText) findView(R.id.webview_input);
		mRefreshView = (SwipeRefreshLayout) findView(R.id.talk_refresh);
	}

	@Override
	public void initListener() {
		setTitleLeft(this);
		mSendBtn.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);
	}

	@Override
	public void initOthers() {
		String action = getIntent().getStringExtra("action");
		if (TextUtils.isEmpty(action)) {
			finish();
			return;
		}
		mAction = ActionURL.IP + action.replace("zyj://webview/msg?", "");
		mRefreshView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// mAdapter must exist before any reply arrives, because readRes calls setTid on it.
		mAdapter = new List_Talk(mMsgs, this, mInputEt, mAction);
		mPouseListView.setAdapter(mAdapter);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		startWaite();
		getTalkData();
	}

	private void getTalkData() {
		try {
			PMApplication.getInstance().useHttp(this, new RequestParams(), mAction, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the conversation state of a reply and returns its message list (null when absent).
	 */
	private ArrayList<TalkMessage> readRes(JSONObject res) {
		setTitleTitle(res.optString("title"));
		// optString returns "" for a missing key, so after a reply these fields are empty rather
		// than null.
		mSubmit = res.optString("submit");
		mMinid = res.optString("minid");
		mMaxid = res.optString("maxid");
		mSendUrl = res.optString("sendsubmit");
		mAdapter.setTid(res.optString("tid"));
		try {
			return (ArrayList<TalkMessage>) JsonPraise.opt001ListData(res.optJSONArray("list"),
					new TypeToken<List<TalkMessage>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static JSONObject res(Object response) {
		try {
			// The payload sits under "res"; text that cannot be parsed and a missing "res" both
			// give null.
			return new JSONObject(response.toString()).optJSONObject("res");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		JSONObject res = response == null ? null : res(response);
		if (res != null) {
			ArrayList<TalkMessage> msgs = readRes(res);
			// A full load replaces the list instead of merging into it, so a push reload cannot
			// duplicate messages already shown.
			mMsgs.clear();
			if (msgs != null) {
				mMsgs.addAll(msgs);
			}
			mAdapter.changeData(mMsgs);
			// Jumps to the newest message at the bottom.
			mPouseListView.setSelection(mPouseListView.getCount() - 1);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		getTalkData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.webview_send:
				sendMsg();
				break;
		}
	}

	private void sendMsg() {
		String text = Utils.getText(mInputEt);
		// Nothing is sent before the first reply supplies sendsubmit, or while the input is empty.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(mSendUrl)) {
			return;
		}
		RequestParams params = new RequestParams();
		// The name of the submit parameter comes from the server reply, not from a fixed key.
		params.put(mSubmit, true);
		params.put("message", text);
		// Removes the "minid=" and "maxid=" key names from the send address and appends the
		// current bounds. With bounds 10 and 20, a&minid=&maxid= becomes a&&&minid=10&maxid=20.
		String url = mSendUrl.replace("minid=", "").replace("maxid=", "")
				+ "&minid=" + mMinid + "&maxid=" + mMaxid;
		// The box is cleared as soon as the request is issued, whatever its outcome.
		mInputEt.setText("");
		try {
			PMApplication.getInstance().useHttp(this, params, url, new HttpResponse() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
					if (response == null) {
						return;
					}
					try {
						// Only a top-level code of "0" counts as sent. Any other code, or text
						// that cannot be parsed, leaves the list untouched.
						if (!"0".equals(new JSONObject(response.toString()).optString("code"))) {
							return;
						}
					} catch (Exception e) {
						return;
					}
					JSONObject res = res(response);
					if (res != null) {
						ArrayList<TalkMessage> msgs = readRes(res);
						if (msgs != null) {
							// The reply's messages are appended after those already shown.
							mMsgs.addAll(msgs);
						}
						mAdapter.changeData(mMsgs);
						mPouseListView.setSelection(mPouseListView.getCount() - 1);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
				}

				@Override
				public void onNetWorkError() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// isup=1 with the current bounds asks for the messages before the window. The reply's list
		// is inserted at index 0, above those already shown, and the view is not scrolled.
		String url = mAction + "&minid=" + mMinid + "&maxid=" + mMaxid + "&isup=1";
		try {
			PMApplication.getInstance().useHttp(this, new RequestParams(), url, new HttpResponse() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
					// The spinner is stopped on every outcome, including the exception path below.
					mRefreshView.setRefreshing(false);
					JSONObject res = response == null ? null : res(response);
					if (res != null) {
						ArrayList<TalkMessage> msgs = readRes(res);
						if (msgs != null) {
							mMsgs.addAll(0, msgs);
						}
						mAdapter.changeData(mMsgs);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
					mRefreshView.setRefreshing(false);
				}

				@Override
				public void onNetWorkError() {
					mRefreshView.setRefreshing(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mRefreshView.setRefreshing(false);
		}
	}

	/** A new message arrived while the conversation is open: reload the latest window. */
	public void onEventMainThread(PushEvent event) {
		// The reload goes through onSuccess, so the list is replaced by the server's latest
		// window.
		getTalkData();
	}

	@Override
	public void onResume() {
		super.onResume();
		ACTIVITY = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		ACTIVITY = null;
	}
}
