/*
 * Shows two paged lists of the signed-in user's forum activity: threads they started and threads
 * they replied to. Clicking a tab only moves the PurpleLineLayout indicator. Reloading happens in
 * onEventMainThread when a ChangeMyPost event arrives, which resets paging to page 1 and fetches
 * the chosen feed. mType remembers which feed was last requested, so onLoadMore keeps fetching
 * pages of that same feed. onSuccess accepts the list either as a JSON array or as an object of
 * arrays, and one of the two parserJson overloads merges it into mMyPost, which the List_Forum
 * adapter displays. mindexPage and mMaxPage are taken from each response and drive paging.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.enumeration.PostType;
import com.dradera.club.event.ChangeMyPost;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PurpleLineLayout;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子
 */
public class MyPostActivity extends BaseActivity implements OnLoadMoreListener, ItemAction {
	public static final int MY_POST = 1;
	public static final int MY_COLLECT = 2;
	private TextView mMyPostTv = null;
	private TextView mCollectTv = null;
	private PurpleLineLayout mLinearLayout = null;
	private ArrayList<ForumItem> mMyPost = null;
	private List_Forum mAdapter = null;
	private ListView mListView = null;
	private DobList mDobList = null;
	private View mLayout = null;
	private int mMaxPage = 0;
	private int mindexPage = 1;
	/**
	 * Feed of the most recent request; it is set before each request is sent so onLoadMore can
	 * continue the same feed.
	 */
	private PostType mType = null;

	@Override
	public Object setLayoutId() {
		mLayout = View.inflate(this, R.layout.activity_my_post_old, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.forums_list);
		mLinearLayout = (PurpleLineLayout) findViewById(R.id.my_layout);
		mMyPostTv = (TextView) findViewById(R.id.my_post);
		mCollectTv = (TextView) findViewById(R.id.my_replay);
	}

	@Override
	public void initListener() {
		mMyPostTv.setOnClickListener(this);
		mCollectTv.setOnClickListener(this);
	}

	@Override
	public void initOthers() {

		setTitleTitle("我的帖子");
		setTitleLeft(this);
		startWaite();
		// The activity subscribes to EventBus for ChangeMyPost events, and the guard avoids
		// registering twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mDobList = new DobList(ImageLoader.getInstance());
		initDobList(mLayout, mListView);
		mAdapter = new List_Forum(this, null, this);
		mMyPost = new ArrayList<ForumItem>();
		mListView.setAdapter(mAdapter);
		getMyPostData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (response != null) {
			if (action.startsWith("ac=space&view=thread&uid=") || action.startsWith("ac=space&view=post&uid=")) {
				JSONObject res = null;
				try {
					// getJSONObject throws when "res" is missing; the catch below then leaves the
					// list and page counters unchanged.
					res = new JSONObject(response.toString()).getJSONObject("res");
					Object object = res.opt("list");
					// "list" may come back as an object whose values are arrays, or as a plain
					// array, and each shape goes to its matching parser.
					if (object instanceof JSONObject) {
						parserJson((JSONObject) object);
					} else if (object instanceof JSONArray) {
						parserJson((JSONArray) object);
					}
					// With skip 1 and total 4, pages 2, 3 and 4 can still be loaded by onLoadMore.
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
		case R.id.my_post:
			mLinearLayout.setIndexOfChild(0);
			break;
		case R.id.my_replay:
			mLinearLayout.setIndexOfChild(1);
			break;
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The ...MainThread name makes greenrobot EventBus deliver on the UI thread, so the list can
	 * be touched directly. Index 0 loads started threads and 1 loads replies; both restart at page
	 * 1, so the next parse clears the old rows.
	 */
	public void onEventMainThread(ChangeMyPost type) {

		if (type != null) {
			mindexPage = 1;
			switch (type.getIndex()) {
			case 0:
				getMyPostData();
				break;
			case 1:
				getMyReplayData();
				break;

			default:
				break;
			}
		}
	}

	private void getMyPostData() {
		mType = PostType.MY_PUBLISH;
		try {
			// The posts feed uses view=thread, and its prefix is one of the two that onSuccess
			// accepts.
			PMApplication.getInstance().useHttp(new RequestParams(), "ac=space&view=thread&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMyReplayData() {
		mType = PostType.MY_REPLAY;
		try {
			// The replies feed uses view=post, the other prefix that onSuccess accepts.
			PMApplication.getInstance().useHttp(new RequestParams(), "ac=space&view=post&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parserJson(JSONObject list) {
		// Each key's array is parsed in turn and appended in key order, so one page can add items
		// from several groups.
		Iterator<String> iterator = list.keys();
		try {
			if (mindexPage == 1) {
				mMyPost.clear();
				mDobList.setRefresh();
			}
			while (iterator.hasNext()) {
				JSONArray items = list.optJSONArray(iterator.next());
				ArrayList<ForumItem> fis = (ArrayList<ForumItem>) JsonPraise.opt001ListData(items, new TypeToken<List<ForumItem>>() {
				}.getType());
				mMyPost.addAll(fis);
				// The loading footer is stopped after each group is appended, not once at the end.
				mDobList.finishLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.changeData(mMyPost);
		if ((mindexPage == 1 && mMyPost == null) || mMyPost.size() == 0) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
		}
	}

	/**
	 * Same merge as the object overload but for a single array: page 1 replaces the list and later
	 * pages append.
	 */
	private void parserJson(JSONArray list) {
		try {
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
		if ((mindexPage == 1 && mMyPost == null) || mMyPost.size() == 0) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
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

		// Requests stop when the server's page total is reached; otherwise the page number is
		// increased and the feed named in mType is fetched again.
		if (mindexPage >= mMaxPage) {
			mDobList.finishLoading();
			toastError("没有更多数据");
		} else {
			mindexPage++;
			if (mType == PostType.MY_REPLAY) {
				getMyReplayData();
			} else if (mType == PostType.MY_PUBLISH) {
				getMyPostData();
			}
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

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}

	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// The retry always fetches started threads at the current page, whatever mType was before
		// the error.
		getMyPostData();
	}

	@Override
	public void onHeadClick(String uid) {

		// Empty user ids open nothing; otherwise that user's profile screen is opened with the id
		// passed as the "uid" extra.
		if (!TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(MyPostActivity.this, OtherUserDetailActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
