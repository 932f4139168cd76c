/*
 * Shows a paged list of one user's threads under a header with avatar, name and tags. getData
 * picks the uid and header data from the intent, then page 1 is requested. onSuccess passes the
 * res object to getJson, which orders the post groups by numeric key, largest first, and appends
 * them to mForums. DobList drives paging through onLoadMore, which advances mIndexPage until it
 * reaches the total from the last response. onFailure rolls the page back so the same page is
 * requested again.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_TimeLine;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TimeLineActivity extends BaseActivity implements ItemAction,
		OnLoadMoreListener {

	//页数
	private int mIndexPage = 1;
	//帖子集合
	private ArrayList<ForumItem> mForums = null;
	//最大页数
	private int mMaxSize = 0;
	//适配器
	private List_TimeLine mAdapter = null;
	//listview
	private ListView mListView = null;
	//头部
	private View mHeadView = null;
	//头像
	private ImageView mHeadIv = null;
	//名字
	private TextView mNameTv = null;
	//标签
	private TextView mSchoolTv = null;
	//用户信息
	private UserInfo mInfo = null;
	//用户标签
	private UserTags mTags = null;
	//DobList
	private DobList mDobList = null;
	//布局
	private View mLayout = null;
	//uid
	private String mUid = null;

	@Override
	public Object setLayoutId() {
		// The inflated root is kept so initDobList can find the noItems empty view inside it.
		mLayout = View.inflate(this, R.layout.activity_my_timeline_old, null);
		return mLayout;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.timeLine_list);
		// The header is inflated separately and attached in initOthers before the adapter is set,
		// as ListView requires on older platform versions.
		mHeadView = View.inflate(this, R.layout.head_time_line, null);
		mHeadIv = (ImageView) mHeadView.findViewById(R.id.timeLine_head);
		mNameTv = (TextView) mHeadView.findViewById(R.id.timeLine_name);
		mSchoolTv = (TextView) mHeadView.findViewById(R.id.timeLine_school);
	}
	
	@Override
	public void initListener() {
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleTitle("我的主页");
		startWaite();
		//获取数据
		mForums = new ArrayList<ForumItem>();
		mDobList = new DobList(ImageLoader.getInstance());
		initDobList(mLayout, mListView);
		mListView.addHeaderView(mHeadView);
		mAdapter = new List_TimeLine(TimeLineActivity.this, null,
				TimeLineActivity.this);
		mListView.setAdapter(mAdapter);
		// Must run before the request below so mUid holds the target user.
		getData();
		try {
			PMApplication.getInstance().useHttp(new RequestParams(),
					"ac=space&view=thread&uid=" + mUid + "&type=1&page="
							+ mIndexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
		mDobList.finishLoading();
		// Undoes the increment from onLoadMore so the next scroll requests the same page again;
		// page 1 is never decremented.
		if (mIndexPage > 1) {
			mIndexPage--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		// Only thread-list responses are handled, and any parse failure shows the no-content view.
		if (action.startsWith("ac=space&view=thread&uid=")) {
			try {
				getJson(new JSONObject(response.toString()).optJSONObject("res"));
			} catch (Exception e) {
				setNoContentView(NoContent.NOCONTENT);
				e.printStackTrace();
			}
		}
	}

	private void initDobList(View rootView, ListView listView) {
		// Replaces the DobList created in initOthers. It registers the list with a loading footer,
		// the noItems empty view, and this activity as the load-more listener.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		//Bundle数据
		Bundle bundle = null;
		//Intent值
		Intent intent = getIntent();
		if (null != intent) {
			bundle = intent.getExtras();
		}
		// Defaults to the logged-in user. A uid extra overrides it only when the intent carries
		// extras.
		mUid = PreferenceUtils.getUid();
		if (null != bundle) {
			mInfo = (UserInfo) bundle.getSerializable("info");
			mTags = (UserTags) bundle.getSerializable("tags");
			// The header is filled only when both info and tags arrived.
			if(null != mInfo && null != mTags){
				setUserInfo();
			}
			if(intent.hasExtra("uid")){
				mUid = intent.getStringExtra("uid");
			}else{
				mUid = PreferenceUtils.getUid();
			}
		} 
		
	}

	/**
	 * mTags must hold both a school and a research tag; the label shows them as "school |
	 * research".
	 */
	private void setUserInfo() {
		//加载头像
		ImageLoader.getInstance().displayImage(mInfo.getAvatar(), mHeadIv,
				PMApplication.mMemmoryOptions);
		//姓名
		mNameTv.setText(mInfo.getUsername());
		//标签
		mSchoolTv.setText(mTags.getSchool().getTagname()
				+ " | " + mTags.getResearch().getTagname());
	}

	private void getJson(JSONObject res) {
		// The list object maps numeric keys to arrays of posts. The total value becomes the page
		// limit checked in onLoadMore.
		JSONObject json = res.optJSONObject("list");
		Iterator<String> keys = json.keys();
		mMaxSize = Integer.valueOf(res.optString("total"));
		ArrayList<Long> newKeys = new ArrayList<Long>();
		while (keys.hasNext()) {
			String key = keys.next();
			newKeys.add(Long.valueOf(key));
		}
		int size = newKeys.size();
		long[] array = new long[size];
		for (int i = 0; i < array.length; i++) {
			array[i] = newKeys.get(i);
		}
		// Bubble sort into descending order. For example, keys 3, 10 and 7 become 10, 7 and 3, so
		// the group with the largest key is appended first.
		for (int i = 0; i < size - 1; i++) {
			for (int j = 0; j < size - 1 - i; j++) {
				// 比较两个整数的大小
				if (array[j] < array[j + 1]) {
					long temp = array[j];
					array[j] = array[j + 1];
					array[j + 1] = temp;
				}
			}
		}
		newKeys.clear();
		for (int i = 0; i < array.length; i++) {
			try {
				ArrayList<ForumItem> cacheForums = (ArrayList<ForumItem>) JsonPraise
						.opt001ListData(json.optJSONArray(String
								.valueOf(array[i])),
								new TypeToken<List<ForumItem>>() {
								}.getType());
				for (ForumItem item : cacheForums) {
					// Each post gets its group's key as its time value.
					item.setTime(array[i]);
				}
				// Posts from every page accumulate here, and mForums is never cleared in this
				// method.
				mForums.addAll(cacheForums);
			} catch (Exception e) {
				setNoContentView(NoContent.NOCONTENT);
				e.printStackTrace();
			}
		}

		mDobList.finishLoading();
		mAdapter.changeData(mForums);
		// The empty view is shown only when the first page yields no posts; later pages keep the
		// list visible.
		if (mIndexPage == 1 && (mForums == null || mForums.size() == 0)) {
			setNoContentView(NoContent.NOCONTENT);
		} else {
			setNoContentView(NoContent.BACK);
		}
	}

	@Override
	public void onItemAction(String action) {
		try {
			// Utils.getAction builds the intent to start. Any exception is only printed, and no
			// screen opens.
			startActivity(Utils.getAction(action, TimeLineActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeadClick(String uid) {
		
	}

	@Override
	public void onLoadMore(int totalItemCount) {
		// For example, with a total of 3, pages 1 to 3 load, and a further scroll only shows the
		// no-more-data toast.
		if (mIndexPage >= mMaxSize) {
			mDobList.finishLoading();
			toastError("没有更多数据");
		} else {
			mIndexPage++;
			try {
				PMApplication.getInstance().useHttp(new RequestParams(),
						"ac=space&view=thread&uid=" + mUid + "&type=1&page="
								+ mIndexPage, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		try {
			// Requests the current mIndexPage again after a network error.
			PMApplication.getInstance().useHttp(new RequestParams(),
					"ac=space&view=thread&uid=" + mUid + "&type=1&page="
							+ mIndexPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
