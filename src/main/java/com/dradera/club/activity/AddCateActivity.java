/*
 * Shows a grid of entries passed in through the intent's "button" extra and opens the action of
 * the tapped entry. In the base activity's hooks, initViews finds the grid and the close icon and
 * initListener attaches the click handlers. initOthers then reads the list, sizes the cells from
 * the screen width and attaches the adapter. A tap turns the entry's URL into an intent through
 * Utils.getAction, starts it, logs an analytics event with the entry's title and closes the
 * screen, while the close icon just finishes.
 */
package com.dradera.club.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.adapter.Grid_AddCate;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

public class AddCateActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Grid_AddCate mAdapter = null;
	private float mItenWidth = 0;
	private float mWidth = 0f;
	private ArrayList<AddCate_List> mLists = null;
	private GridView mListView = null;
	private ImageView mClosedIv = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_add_cate;
	}

	@Override
	public void initViews() {
		mListView = (GridView) findView(R.id.add_grid);
		mClosedIv = (ImageView) findView(R.id.add_close);
	}

	@Override
	public void initListener() {
		mClosedIv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initOthers() {
		try {
			mLists = (ArrayList<AddCate_List>) getIntent().getSerializableExtra(
					"button");
			mWidth = getResources().getDisplayMetrics().widthPixels;
			// Cell width is the screen width minus a 20dp margin, split in three: on a 1080px
			// screen where the margin converts to 60px, (1080 - 60) / 3 = 340px, which is
			// truncated to an int for the adapter.
			mItenWidth = (mWidth - Utils.dip2px(20, this)) / 3.0f;
			mAdapter = new Grid_AddCate(mLists, this, (int) mItenWidth);
			mListView.setNumColumns(2);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			// Any failure while reading the extra or building the grid closes the screen instead
			// of leaving it half set up.
			e.printStackTrace();
			finish();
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes mLists, the same list the adapter was built from; if this throws,
			// the error is logged and the screen stays open.
			startActivity(Utils.getAction(mLists.get(position).getUrl(), this));
			MobclickAgent.onEvent(this, "add_button_cate", mLists.get(position)
					.getTitle());
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
