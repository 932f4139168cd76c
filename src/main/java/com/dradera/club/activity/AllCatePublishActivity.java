/*
 * Loads a category page from the URL given in the intent's "path" extra and shows its list and
 * title. initOthers attaches an empty adapter, then getDataFromIntent stores the URL in mURL,
 * shows the waiting indicator and sends an empty request through PMApplication.useHttp, and then
 * the activity registers on the default EventBus. onSuccess checks the response's action against
 * mURL, parses it into AllCate_Info, and pushes the list into the adapter and the title into the
 * header. Both callbacks hide the waiting indicator.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_AllCatePublish;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.AllCate_Info;
import com.dradera.club.entity.AllCate_List;
import com.dradera.club.utils.JsonPraise;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class AllCatePublishActivity extends BaseActivity {
	private List_AllCatePublish mAdaper = null;
	private String mURL = null;
	private ArrayList<AllCate_List> mLists = null;
	private ListView mListView = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_all_cate_publish;
	}

	@Override
	public void initViews() {
		mListView = (ListView) findView(R.id.allCate_list);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initOthers() {
		// The adapter starts with no data; changeData fills it when the response arrives.
		mAdaper = new List_AllCatePublish(this, null);
		mListView.setAdapter(mAdaper);
		setTitleLeft(this);
		getDataFromIntent();
		// The isRegistered check stops a repeated initOthers from registering this activity twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		// Only the response whose action matches the requested URL is parsed; any other response
		// just stops the indicator.
		if (action.equals(mURL)) {
			AllCate_Info info = (AllCate_Info) JsonPraise.jsonToObj(response
					.toString(), AllCate_Info.class);
			mLists = info.getRes().getList();
			mAdaper.changeData(mLists);
			setTitleTitle(info.getRes().getTitle());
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

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// Without an intent there is no URL to load, so the screen closes.
		if (intent == null) {
			finish();
		} else {
			Bundle bundle = intent.getExtras();
			setTitleLeft(this);
			startWaite();
			// The "path" extra serves both as the request action and, later, as the key that
			// recognises its response.
			mURL = bundle.getString("path");
			getPost();
		}
	}

	private void getPost() {
		try {
			PMApplication.getInstance().useHttp(this, new RequestParams(), mURL,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
