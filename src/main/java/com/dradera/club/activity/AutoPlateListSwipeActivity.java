/*
 * Lists forums fetched with the query from the launching intent, lets each row be followed or
 * unfollowed, and opens ForumsListSwipeActivity with the fid of a tapped row. initOthers reads the
 * url and sends one request, and onSuccess appends the "list" entries of its "res" object to mTags
 * and redraws. A follow tap updates the row's flag and icon before the request goes out and
 * records the row, icon and previous state in the pending fields. onFailure uses these fields to
 * restore that row, and both callbacks then clear them.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.adapter.List_Plate;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ForumList;
import com.dradera.club.utils.JsonPraise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面第一级板块
 */
public class AutoPlateListSwipeActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener
{
	private ArrayList<ForumList> mTags = null; // 标签

	private List_Plate mAdapter = null; // 适配器

	private ListView mList = null;

	private String mURL = null;

	private View mPendingView = null; // 关注请求中的按钮

	/**
	 * -1 means no follow request is pending; otherwise this is an index into mTags.
	 */
	private int mPendingPosition = -1; // 关注请求中的位置

	private boolean mPendingAttention = false; // 请求前的关注状态

	@Override
	public Object setLayoutId()
	{
		// The theme is set only for THEME_TYPE 0 or 1, before the layout id is returned.
		switch (XMCSesion.getInstance().THEME_TYPE)
		{
			case 0:
				setTheme(R.style.Theme_setting_day);
				break;
			case 1:
				setTheme(R.style.Theme_setting_night);
				break;
		}
		return R.layout.activity_select_class;
	}

	@Override
	public void initViews()
	{
		mList = (ListView) findView(R.id.selectClass_list);
	}

	@Override
	public void initListener()
	{
		mList.setOnItemClickListener(this);
	}

	@Override
	public void initOthers()
	{
		setTitleLeft(this);
		mTags = new ArrayList<ForumList>();
		getDataFromIntent();
		// mTags exists before the request so onSuccess can append to it; the adapter starts empty
		// and receives mTags through changeData.
		useHttp();
		mAdapter = new List_Plate(this, null, this);
		mList.setAdapter(mAdapter);
		startWaite();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action)
	{
		stopWaite();
		// Restores only when a follow request is pending and its index is still inside mTags; a
		// failed list load just stops the spinner. The restored icon is the day cancel_ or the add
		// icon, whatever the theme.
		if (mPendingPosition >= 0 && mTags != null && mPendingPosition < mTags.size())
		{
			mTags.get(mPendingPosition).setFollow(mPendingAttention ? "1" : "0");
			if (mPendingView != null)
			{
				((ImageView) mPendingView).setBackgroundResource(mPendingAttention ? R.drawable.attention_cancel_
						: R.drawable.attention_add);
			}
			mAdapter.changeData(mTags);
		}
		// Clearing the pending fields keeps a later failure from reverting this row again.
		mPendingPosition = -1;
		mPendingView = null;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action)
	{
		stopWaite();
		// Any success, whether the list load or a follow, ends the pending follow, so no later
		// revert happens.
		mPendingPosition = -1;
		mPendingView = null;
		if (response != null)
		{
			// Rows are appended to mTags, so each successful response adds to what is already
			// shown.
			JSONObject jobj = ((JSONObject) response).optJSONObject("res");
			JSONArray mPlate = jobj.optJSONArray("list");
			try
			{
				ArrayList<ForumList> forums = (ArrayList<ForumList>) JsonPraise.opt001ListData(mPlate, new TypeToken<List<ForumList>>()
				{
				}.getType());
				mTags.addAll(forums);
				mAdapter.changeData(mTags);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.head_left:
				finish();
				break;
			case R.id.second_list_attention:
				attentionForum(v);
				break;
		}
	}

	private void attentionForum(View view)
	{
		// The row's tag Bundle supplies "child" as the forum id sent, "attention" as the current
		// follow state and "childPosition" as the index into mTags; a view without a tag is
		// ignored.
		Bundle attentionBundle = (Bundle) view.getTag();
		if (attentionBundle != null)
		{
			String childFid = attentionBundle.getString("child");
			boolean isAttention = attentionBundle.getBoolean("attention", false);
			RequestParams params = new RequestParams();
			params.put("oksubmit", true);
			int parentPosition = attentionBundle.getInt("childPosition");
			try
			{
				// The icon and the row's follow flag change before the request is sent. changeData
				// then redraws the rows from mTags. A failed request restores them.
				mPendingView = view;
				mPendingPosition = parentPosition;
				mPendingAttention = isAttention;
				// Unfollowing sets follow to "0" with the add icon and a subop=delete query;
				// following sets "1" with the cancel icon.
				if (isAttention)
				{ // 取消关注
					((ImageView) view).setBackgroundResource(R.drawable.attention_add);
					PMApplication.getInstance()
							.useHttp(this, params, "ac=misc&action=myread&idtype=fid&subop=delete&id=" + childFid, this);
					if (mTags != null)
					{
						mTags.get(parentPosition).setFollow("0");
					}
				}
				else
				{ // 关注
					if (mTags != null)
					{
						mTags.get(parentPosition).setFollow("1");
					}
					((ImageView) view).setBackgroundResource(R.drawable.attention_cancel_);
					PMApplication.getInstance().useHttp(this, params, "ac=misc&action=myread&idtype=fid&id=" + childFid, this);
				}
				mAdapter.changeData(mTags);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void useHttp()
	{
		try
		{
			PMApplication.getInstance().useHttp(this, new RequestParams(), mURL, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void getDataFromIntent()
	{
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("url"))
		{
			mURL = (String) intent.getStringExtra("url");
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onReLoadNetWork()
	{
		super.onReLoadNetWork();
	}

	@Override
	public void onNetWorkError()
	{
		super.onNetWorkError();
		stopWaite();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mTags != null)
		{
			// The click position is used directly as the index into mTags.
			ForumList forum = mTags.get(position);
			if (forum != null)
			{
				Bundle bundle = new Bundle();
				bundle.putString("fid", forum.getFid());
				Intent intent = new Intent(AutoPlateListSwipeActivity.this, ForumsListSwipeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

}
