/*
 * Shows the stored user's own threads or replies in one paged list and switches between the two
 * feeds. getMyPostData and getMyReplayData each record their feed in mType before requesting a
 * page. onSuccess accepts a response only when its action prefix matches the feed in mType, so a
 * late reply from the other feed is dropped. A ChangeMyPost event picks the feed and restarts at
 * page 1, and pull-up asks for the next page of the same feed. The res list may be an array or an
 * object of arrays. Either form goes through a parserJson overload that clears the list on page 1
 * and appends otherwise.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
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
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		ItemAction {

	public static final int MY_POST = 1;
	public static final int MY_COLLECT = 2;
	private TextView mMyPostTv = null;
	private TextView mCollectTv = null;
	private PurpleLineLayout mLinearLayout = null;
	private ArrayList<ForumItem> mMyPost = null;
	private List_Forum mAdapter = null;
	private PullToRefreshListView mRefreshView = null;
	private View mLayout = null;
	/**
	 * Last page from the response's total; pull-up stops once mindexPage reaches it.
	 */
	private int mMaxPage = 0;
	/**
	 * Page to request next; each response overwrites it with its skip value.
	 */
	private int mindexPage = 1;
	/**
	 * Feed last requested. It is set before every request and read by onSuccess, pull-up and
	 * network reload.
	 */
	private PostType mType = null;

	@Override
	public Object setLayoutId() {
		mLayout = View.inflate(this, R.layout.activity_my_post, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mRefreshView = (PullToRefreshListView) findView(R.id.forums_list);
		mPouseListView = mRefreshView.getRefreshableView();
		mLinearLayout = (PurpleLineLayout) findViewById(R.id.my_layout);
		mMyPostTv = (TextView) findViewById(R.id.my_post);
		mCollectTv = (TextView) findViewById(R.id.my_replay);
	}

	@Override
	public void initListener() {
		mMyPostTv.setOnClickListener(this);
		mCollectTv.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("我的帖子");
		setTitleLeft(this);
		// The waiting indicator runs until a response or failure calls stopWaite.
		startWaite();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		mAdapter = new List_Forum(this, null, this);
		mMyPost = new ArrayList<ForumItem>();
		mPouseListView.setAdapter(mAdapter);
		getMyPostData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		if (response != null) {

			if ((mType == PostType.MY_PUBLISH && action.startsWith("ac=space&view=thread&uid="))
					|| (mType == PostType.MY_REPLAY && action.startsWith("ac=space&view=post&uid="))) {

				try {
					JSONObject res = new JSONObject(response.toString()).optJSONObject("res");
					if (res == null) {
						return;
					}
					Object object = res.opt("list");
					if (object instanceof JSONObject) {
						parserJson((JSONObject) object);
					} else if (object instanceof JSONArray) {
						parserJson((JSONArray) object);
					}
					// skip and total are read after parsing, so parserJson still sees the
					// requested page. A missing total throws and leaves mMaxPage unchanged.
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
			// Tab taps only change the header's selected child; no request is sent from here.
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

	public void onEventMainThread(ChangeMyPost type) {
		if (type != null) {
			mindexPage = 1;
			switch (type.getIndex()) {
			// Index 0 is the thread feed and 1 the reply feed; any other index changes only the
			// page number.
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
			PMApplication.getInstance().useHttp(this, new RequestParams(),
					"ac=space&view=thread&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMyReplayData() {
		mType = PostType.MY_REPLAY;
		try {
			PMApplication.getInstance().useHttp(this, new RequestParams(),
					"ac=space&view=post&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key of the object holds its own array, and every array is parsed and appended in the
	 * object's key order. If one throws, items from earlier keys stay in the list.
	 */
	private void parserJson(JSONObject list) {

		Iterator<String> iterator = list.keys();
		try {
			if (mindexPage == 1) {
				mMyPost.clear();
			}
			while (iterator.hasNext()) {
				JSONArray items = list.optJSONArray(iterator.next());
				ArrayList<ForumItem> fis = (ArrayList<ForumItem>) JsonPraise.opt001ListData(items,
						new TypeToken<List<ForumItem>>() {
						}.getType());
				mMyPost.addAll(fis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.changeData(mMyPost);
		// Because && binds tighter than ||, the no-content view shows whenever the list ends up
		// empty.
		if (mindexPage == 1 && mMyPost == null || mMyPost.size() == 0) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
		}
	}

	private void parserJson(JSONArray list) {

		try {
			if (mindexPage == 1) {
				mMyPost.clear();
			}
			ArrayList<ForumItem> fis = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list,
					new TypeToken<List<ForumItem>>() {
					}.getType());
			mMyPost.addAll(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.changeData(mMyPost);
		if (mindexPage == 1 && mMyPost == null || mMyPost.size() == 0) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after a response with skip 1 and total 3, pull-up requests page 2 of the
		// current feed. With skip 3 it only ends the refresh and shows a toast.
		if (mindexPage >= mMaxPage) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mRefreshView.onRefreshComplete();
					toastError("没有更多数据");
				}
			}, 100);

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
			startActivity(Utils.getAction(url,this));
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
		// Reloading requests the feed last shown, from the first page.
		mindexPage = 1;
		if (mType == PostType.MY_REPLAY) {
			getMyReplayData();
		} else {
			getMyPostData();
		}
	}
	
	@Override
	public void onHeadClick(String uid) {
		// An empty or null uid opens nothing.
		if(!TextUtils.isEmpty(uid)){
			Intent intent = new Intent(this,OtherUserDetailSwipeActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
		
	}
}
