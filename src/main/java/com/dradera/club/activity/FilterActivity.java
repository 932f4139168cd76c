/*
 * Shows the advanced search filter list and returns the user's picks to the caller. On start it
 * reads any filters chosen earlier from the intent extra FILTER_ARRAY and requests the filter
 * data. The reply's mode and fid lists are joined into one adapter list, and the mode count is
 * passed along so the adapter can tell the two parts apart. Pressing search returns result code
 * 100 with the adapter's chosen filters.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_AllCate;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.AllCate_List;
import com.dradera.club.entity.HighSearch_Info;
import com.dradera.club.utils.JsonPraise;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 高级筛选
 * 
 */
public class FilterActivity extends BaseActivity {
	private List_AllCate mAdaper = null;
	private ArrayList<AllCate_List> mLists = null;
	private ListView mListView = null;
	private Button mSearchBtn = null;
	/**传入筛选的数组 */
	public static final String FILTER_ARRAY = "filterArray";
	/**
	 * Filters chosen earlier, taken from the starting intent and handed to the adapter; null when
	 * the caller sent none.
	 */
	private String[] mFilters;
	
	@Override
	public Object setLayoutId() {
		return R.layout.activity_all_cate;
	}

	@Override
	public void initViews() {
		mListView = (ListView)findView(R.id.allCate_list);
		mSearchBtn = (Button)findView(R.id.filter_search);
	}

	@Override
	public void initListener() {
		mSearchBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		setTitleTitle("高级搜索");
		getDataFromIntent();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		stopWaite();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
		try {
			HighSearch_Info info = (HighSearch_Info) JsonPraise.jsonToObj(response.toString(), HighSearch_Info.class);
			ArrayList<AllCate_List> mode = info.getRes().getList().getMode();
			int modeSize=  mode.size();
			// mLists is the same list object as mode, so addAll appends the fid entries after the
			// mode entries; for example, 3 mode and 5 fid items give 8 rows with modeSize 3.
			mLists = mode;
			mLists.addAll(info.getRes().getList().getFid());
			mAdaper = new List_AllCate(this, mLists,modeSize,mFilters);
			mListView.setAdapter(mAdaper);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		
		case R.id.filter_search:
			// Nothing happens until the list has loaded, because the adapter is created only in
			// onSuccess.
			if (mAdaper != null) {
				Intent data = new Intent();
				String[] filterList = mAdaper.getFilterList();
				// The extra is left out when nothing is chosen, so the caller gets null from
				// getStringArrayExtra rather than an empty array.
				if (filterList != null && filterList.length > 0) {
					data.putExtra(FILTER_ARRAY, filterList);
				}
				setResult(100, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void getDataFromIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			mFilters = intent.getStringArrayExtra(FILTER_ARRAY);
		}
		getPost();
	}
	
	/**获取列表数据 */
	private void getPost(){
		try {
			PMApplication.getInstance().useHttp(this,
					new RequestParams(),"ac=search&filter=1", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
