/*
 * Shows the posts of one forum under a header holding its icon, name, thread count, follow toggle
 * and category tab strip. getDataFromIntent takes the base query and fid from the launching
 * intent. getPost sends that query with the current page and type filter, and onSuccess hands the
 * response's "res" object to getJson, which replaces the list on page 1 or appends to it and then
 * reads the page counters back. The first parsed response also fills the header through setStrip.
 * Pull-down, the sort dialog, category tab events and RefreshNew events restart at page 1, while
 * pull-up moves forward until the total is reached; follow taps change the header at once and are
 * undone in onFailure.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.bbs.PublishSwipeActivity;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.TopTwoBtnDialog;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.ForumList;
import com.dradera.club.entity.ForumType;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.event.RefreshNew;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PagerSlidingTabStrip;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

/**
 * 正直向下第二级板块
 */
public class AutoForumsListSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ItemAction
{
	/**
	 * Forum header data parsed from the "forum" object in setStrip; null until the first response
	 * is parsed.
	 */
	private ForumList mForum = null;

	/**
	 * Created in initOthers after the adapter, handed to the adapter through changeData in
	 * getJson, and cleared on each page-1 response.
	 */
	private ArrayList<ForumItem> mForums = null; // 数据源

	/**
	 * Categories parsed from "cate"; tab i of mStrip maps to mTypes.get(i), which
	 * onEventMainThread(HotForumKind) relies on.
	 */
	private ArrayList<ForumType> mTypes = null; // 类型

	private List_Forum mAdapter = null; // 适配器

	private FrameLayout mHeadView = null; // 头部视图

	private ImageView mHeadImg = null;

	private TextView mHeadName = null;

	private TextView mHeadNum = null;

	private ImageView mHeadAttention = null; // 关注图标

	/**
	 * Read from the response's "total"; pull-up stops requesting once mPosition reaches it.
	 */
	private int mTotal = 0; // 总页数

	/**
	 * Reset to 1 before every full reload and overwritten from "skip" after each parsed response,
	 * so the server decides the page that the next pull-up increments.
	 */
	private int mPosition = 1; // 当前页

	/**
	 * Mirrors the icon on mHeadAttention; flipped before a follow request is sent and flipped back
	 * if it fails.
	 */
	private boolean isAttention = false; // 判断是否关注

	private String mFid = null; // fid

	/**
	 * Stays null until a non-empty category list has been shown, which keeps getJson calling
	 * setStrip.
	 */
	private String[] mTypeArray = null; // 回帖类型

	private PagerSlidingTabStrip mStrip = null; // 回帖类型引导条

	private View mRootView = null;

	private Handler mHandler = new Handler();

	/**
	 * Empty means no type filter; otherwise holds "&typeid=" plus an id and is appended to every
	 * request by getPost.
	 */
	private String mTypeId = ""; // 类型ID

	/**
	 * Used in onClick only to skip the reload when the chosen order is already active.
	 */
	private int mOrder = 0; // 0表示按回复排序，1表示按时间排序

	private TopTwoBtnDialog mDialog = null; // 最新回复/最新发布

	/**
	 * Base query from the intent with every "page=" removed; getPost appends the page and type
	 * filter to it.
	 */
	private String mURL = null;

	private static final int REPLY = 0;

	private static final int PUBLISH = 1;

	private PullToRefreshListView mRefreshView = null;

	@Override
	public Object setLayoutId()
	{
		mRootView = View.inflate(this, R.layout.activity_forums_list, null);
		// The theme is only set for THEME_TYPE 0 or 1; any other value keeps the current theme.
		switch (XMCSesion.getInstance().THEME_TYPE)
		{
			case 0:
				setTheme(R.style.Theme_setting_day);
				break;
			case 1:
				setTheme(R.style.Theme_setting_night);
				break;
		}
		return mRootView;
	}

	@Override
	public void initViews()
	{
		mRefreshView = (PullToRefreshListView) findView(R.id.forums_list);
		// mPouseListView comes from the superclass and is set to the ListView inside the
		// pull-to-refresh wrapper.
		mPouseListView = mRefreshView.getRefreshableView();
		// Inflated without a parent so initOthers can add it as a list header.
		mHeadView = (FrameLayout) View.inflate(this, R.layout.head_forum, null);
		mHeadImg = (ImageView) mHeadView.findViewById(R.id.forum_head_img);
		mHeadAttention = (ImageView) mHeadView.findViewById(R.id.forum_head_attention);
		mHeadName = (TextView) mHeadView.findViewById(R.id.forum_head_title);
		mHeadNum = (TextView) mHeadView.findViewById(R.id.forum_head_content);
		mStrip = (PagerSlidingTabStrip) mHeadView.findViewById(R.id.forum_head_strip);
	}

	@Override
	public void initListener()
	{
		mHeadAttention.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this); // 设置刷新监听
	}

	@Override
	public void initOthers()
	{
		// Must run first: it sets mURL and mFid, which getPost and the publish button use.
		getDataFromIntent();
		setTitleTitle("");
		setTitleLeft(this);
		startWaite();
		// addHeaderView comes before setAdapter, which older Android versions require.
		mPouseListView.addHeaderView(mHeadView);
		mAdapter = new List_Forum(this, mForums, this, true);
		mPouseListView.setAdapter(mAdapter);
		mForums = new ArrayList<ForumItem>(); // 初始化数据仓库
		getPost();
		// The guard avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action)
	{
		stopWaite();
		if (mRefreshView.isRefreshing())
		{
			mRefreshView.onRefreshComplete();
		}
		// A failed follow request puts the flag and the icon back.
		if (action != null && action.contains("action=myread"))
		{
			isAttention = !isAttention;
			// Not following shows the add icon; following shows the night cancel icon for theme 1
			// and the day one otherwise.
			mHeadAttention.setBackgroundResource(!isAttention ? R.drawable.attention_add
					: XMCSesion.getInstance().THEME_TYPE == 1 ? R.drawable.attention_cancel_n : R.drawable.attention_cancel_);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action)
	{
		// Follow responses stop here because attentionForum already set the flag and icon, so the
		// list and page counters are left alone.
		if (action != null && action.contains("action=myread"))
		{
			return;
		}
		stopWaite();
		if (mRefreshView.isRefreshing())
		{
			mRefreshView.onRefreshComplete();
		}
		if (response != null)
		{
			try
			{
				// Page 1 means a fresh load, so getJson replaces the list; later pages are
				// appended.
				if (mPosition == 1)
				{
					getJson(new JSONObject(response.toString()).optJSONObject("res"), true);
				}
				else
				{
					getJson(new JSONObject(response.toString()).optJSONObject("res"), false);
				}
			}
			catch (Exception e)
			{
				// Reached when the response, its "res" object or its "forum" or "list" parts are
				// missing or malformed.
				e.printStackTrace();
				try
				{
					// With no posts on a first load, the header is taken out of the ListView and
					// inserted as the second child of the content view's first child, so it is
					// shown outside the list; any failure while moving it is ignored.
					if (mPosition == 1 && (mForums == null || mForums.size() == 0))
					{
						mPouseListView.removeHeaderView(mHeadView);
						((ViewGroup) (mHeadView.getParent())).removeView(mHeadView);
						ViewGroup vg = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
						vg.addView(mHeadView, 1);
					}
				}
				catch (Exception s)
				{ // 零帖子就是exception
				}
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
			case R.id.head_title:
				// The sort dialog is built on the first title tap and reused afterwards.
				if (mDialog == null)
				{
					mDialog = new TopTwoBtnDialog(this, this, "最新回复", "最新发布");
				}
				mDialog.show();
				break;
			case R.id.head_right_layout: // 发帖
				// Visitors are sent to login instead of the publish screen, which receives this
				// forum's fid.
				if (PreferenceUtils.getVisitorMode())
				{
					intentTo(this, LoginSwipeActivity.class, null);
				}
				else
				{
					Intent intent = new Intent(this, PublishSwipeActivity.class);
					intent.putExtra("fid", mFid);
					startActivity(intent);
				}
				break;
			case R.id.dialog_one:
				if (mDialog != null && mDialog.isShowing())
				{
					// Dismissing is skipped while the activity is finishing, since its window may
					// already be going away.
					if (!isFinishing())
					{
						mDialog.dismiss();
					}
				}
				// A reload happens only when the order changes and restarts at page 1; the
				// category strip is shown for reply order and hidden for publish order.
				if (mOrder != REPLY)
				{
					setTitleTitle("最新回复");
					mStrip.setVisibility(View.VISIBLE);
					mOrder = REPLY;
					mPosition = 1;
					getPost();
				}
				break;
			case R.id.dialog_two:
				if (mDialog != null && mDialog.isShowing())
				{
					if (!isFinishing())
					{
						mDialog.dismiss();
					}
				}
				if (mOrder != PUBLISH)
				{
					setTitleTitle("最新发布");
					mStrip.setVisibility(View.GONE);
					mOrder = PUBLISH;
					mPosition = 1;
					getPost();
				}
				break;
			case R.id.forum_head_attention:
				attentionForum(v);
				break;
		}
	}

	private void getJson(JSONObject forumInfo, boolean isFirst)
	{
		// Forums without categories keep mTypeArray null, so their header is refreshed by setStrip
		// on every response.
		if (mTypeArray == null)
		{
			setStrip(forumInfo);
		}
		JSONArray forumItems = forumInfo.optJSONArray("list");
		ArrayList<ForumItem> mNewForums = null;
		try
		{
			// If parsing throws, mNewForums stays null and the addAll below throws, which
			// onSuccess catches.
			mNewForums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(forumItems, new TypeToken<List<ForumItem>>()
			{
			}.getType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (isFirst)
		{
			mForums.clear();
		}
		mForums.addAll(mNewForums);
		// The adapter is given the whole accumulated list each time, not just the new page.
		mAdapter.changeData(mForums);
		try
		{
			// A missing or non-numeric value keeps the previous mTotal; for example, total "5"
			// with skip "5" makes the next pull-up report no more data.
			mTotal = Integer.valueOf(forumInfo.optString("total"));
		}
		catch (Exception e)
		{
		}
		try
		{
			// The server's skip becomes the current page, so a skip of "3" makes the next pull-up
			// request page 4.
			mPosition = Integer.valueOf(forumInfo.optString("skip"));
		}
		catch (Exception e)
		{
		}
	}

	private void setStrip(JSONObject forumInfo)
	{
		JSONArray mClassIfications = forumInfo.optJSONArray("cate");
		try
		{
			mTypes = (ArrayList<ForumType>) JsonPraise.opt001ListData(mClassIfications, new TypeToken<List<ForumType>>()
			{
			}.getType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A missing "forum" object throws here, and the exception is caught in onSuccess.
		mForum = (ForumList) JsonPraise.jsonToObj(forumInfo.opt("forum").toString(), ForumList.class);
		mHeadAttention.setVisibility(View.VISIBLE);
		// follow "1" means followed and "0" not followed; a negative number hides the toggle, and
		// any other non-numeric value leaves the icon image unchanged.
		if (mForum.getFollow().equals("1"))
		{
			isAttention = true;
			switch (XMCSesion.getInstance().THEME_TYPE)
			{
				case 0:
					mHeadAttention.setBackgroundResource(R.drawable.attention_cancel_);
					break;
				case 1:
					mHeadAttention.setBackgroundResource(R.drawable.attention_cancel_n);
					break;
			}
		}
		else if (mForum.getFollow().equals("0"))
		{
			isAttention = false;
			mHeadAttention.setBackgroundResource(R.drawable.attention_add);
		}
		try
		{
			if (Integer.valueOf(mForum.getFollow()) < 0)
			{
				mHeadAttention.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			// The publish button is added only when allowthread parses to zero or more; a parse
			// error leaves it out.
			if (Integer.valueOf(mForum.getAllowthread()) >= 0)
			{
				setTitleRight(R.drawable.publish_normal_icon, this);
			}
		}
		catch (Exception e)
		{
		}
		if (mForum != null)
		{
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mForum.getIcon(), mHeadImg, ImageLoader.mMemmoryOptions);
			mHeadName.setText(mForum.getTitle());
			mHeadNum.setText(mForum.getThreads());
		}
		// Tab titles follow mTypes order, so a tab index maps straight back to its category.
		if (mTypes == null || mTypes.size() < 1)
		{
			mStrip.setVisibility(View.GONE);
		}
		else
		{
			mStrip.setVisibility(View.VISIBLE);
			mTypeArray = new String[mTypes.size()];
			int size = mTypes.size();
			for (int i = 0; i < size; i++)
			{
				mTypeArray[i] = mTypes.get(i).getName();
			}
			mStrip.notifyDataSetChanged(mTypeArray);
		}
	}

	/**
	 * The icon and isAttention flip before the request is sent; onFailure reverts them.
	 */
	private void attentionForum(View view)
	{
		RequestParams params = new RequestParams();
		// oksubmit is sent with both follow and unfollow; only the query differs, with
		// subop=delete for unfollow.
		params.put("oksubmit", true);
		try
		{
			if (isAttention)
			{ // 取消关注
				isAttention = false;
				((ImageView) view).setBackgroundResource(R.drawable.attention_add);
				PMApplication.getInstance()
						.useHttp(this, params, "ac=misc&action=myread&idtype=fid&subop=delete&id=" + mFid, this);
			}
			else
			{ // 关注
				isAttention = true;
				// mHeadAttention is the tapped view, since onClick routes only
				// forum_head_attention here, and it is themed as in setStrip.
				switch (XMCSesion.getInstance().THEME_TYPE)
				{
					case 0:
						mHeadAttention.setBackgroundResource(R.drawable.attention_cancel_);
						break;
					case 1:
						mHeadAttention.setBackgroundResource(R.drawable.attention_cancel_n);
						break;
				}
				PMApplication.getInstance().useHttp(this, params, "ac=misc&action=myread&idtype=fid&id=" + mFid, this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onEventMainThread(HotForumKind type)
	{
		// Ignored until categories have been loaded; the event's index must be a valid position in
		// mTypes.
		if (type != null && mTypes != null)
		{
			mPosition = 1;
			// Replaces any earlier filter with "&typeid=" followed by the chosen category's id.
			mTypeId = "&typeid=" + mTypes.get(type.getIndex()).getTypeid();
			getPost();
			mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mRefreshView.setRefreshing();
		}
	}

	public void onEventMainThread(RefreshNew re)
	{
		// This reloads the filter from page 1.
		mPosition = 1;
		getPost();
		mRefreshView.setRefreshing();
		mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只能向下拉刷新
		mRefreshView.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Restarting at page 1 makes onSuccess replace the list rather than append to it.
		mPosition = 1;
		getPost();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// No page beyond mTotal is requested; the completion and the toast are posted 100 ms
		// later, so they run after this callback returns.
		if (mPosition >= mTotal)
		{
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					mRefreshView.onRefreshComplete();
					toastError("没有更多数据");
				}
			}, 100);
		}
		else
		{
			// Otherwise the next page is requested, and its posts are appended on success.
			mPosition++;
			getPost();
		}
	}

	@Override
	public void onItemAction(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Only the first post with a matching url is marked read before navigating.
			for (ForumItem list : mForums)
			{
				if (list.getUrl().equals(url))
				{
					list.setIsread("1");
					break;
				}
			}
			Intent intent;
			try
			{
				// Utils.getAction builds the target intent from the url; any failure there or in
				// startActivity is ignored.
				intent = Utils.getAction(url, this);
				startActivity(intent);
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public void onHeadClick(String uid)
	{
		if (!TextUtils.isEmpty(uid))
		{
			Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}

	private void getPost()
	{
		try
		{
			// With mPosition 2 and mTypeId "&typeid=3", the query ends in "&page=2&typeid=3"; send
			// errors are only logged.
			PMApplication.getInstance().useHttp(this, new RequestParams(), mURL + "&page=" + mPosition + mTypeId, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNetWorkError()
	{
		super.onNetWorkError();
		stopWaite();
	}

	@Override
	public void onReLoadNetWork()
	{
		super.onReLoadNetWork();
		// Resends the request for the current page and filter.
		getPost();
	}

	private void getDataFromIntent()
	{
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("url"))
		{
			mURL = (String) intent.getStringExtra("url");
			if (!TextUtils.isEmpty(mURL))
			{
				// The fid comes from the first "&"-separated part containing "fid"; for example,
				// "ac=forum&fid=42" gives "42".
				String[] name = mURL.split("&");
				if (name != null)
				{
					for (String split : name)
					{
						if (split.contains("fid"))
						{
							mFid = split.replace("fid=", "");
							break;
						}
					}
					// Every "page=" is removed because getPost appends its own page parameter.
					mURL = mURL.replace("page=", "");
				}
			}
		}
		else
		{
			// Without a url extra the activity closes.
			finish();
		}
	}

}
