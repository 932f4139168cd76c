/*
 * Shows the home feed: a pull-to-refresh list whose headers hold an image banner and a five-column
 * grid of shortcut entries, followed by forum items and a loading footer. Every request goes
 * through PMApplication.useHttp with this fragment as the callback, and onSuccess routes responses
 * by action string into parseJson, which rebuilds the banner, the grid and the item list. Three
 * counters drive paging: mPosition for scroll-to-end loading, mTotalPage as its limit, and
 * mRefreshPosition for pull-down refresh. EventBus events bring major selection, push, theme and
 * audio changes, and voice clips play through the single MediaPlayer this fragment owns.
 */
package com.dradera.club.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.SelectMajorSwipeActivity;
import com.dradera.club.activity.search.SearchFirstActivity;
import com.dradera.club.activity.zxing.ScanActivity;
import com.dradera.club.adapter.HeadViewAdapter;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.FirstHeader;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.Sys;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.DownVoice;
import com.dradera.club.event.ExitLogin;
import com.dradera.club.event.PushEvent;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.event.StopAudio;
import com.dradera.club.listener.NoDoubleClickListener;
import com.dradera.club.port.ItemAction;
import com.dradera.club.umeng.MobclickAgentEx;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.image.ImageManager;
import zyj.xmc.com.foundation.log.LogUtil;
import zyj.xmc.com.foundation.media.FullyGridLayoutManager;
import zyj.xmc.com.foundation.utils.TimeUtil;

public class FirstFragment extends AbsListViewBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, ItemAction, EasyPermissions.PermissionCallbacks {

    public static final String TAG = FirstFragment.class.getSimpleName();
    /**
     * Adapter of the main list; it is built over forumItems and is handed this fragment and the
     * shared click listener.
     */
    private List_Forum mAdapter = null;
    private PullToRefreshListView mRefreshView = null;
    private TextView mMajorTv = null;
    private RelativeLayout mTitle = null;
    private ListView mListView = null;
    private TextView mHeadText = null;
    private ImageView mPublishIv = null, mScan;
    /**
     * Publish-button entries, read only on a first-page load; null hides the publish icon, and the
     * list is passed to AddCateActivity as the "button" extra.
     */
    private ArrayList<AddCate_List> mButton = null;
    /**
     * Page count from the last response's page field; scrollUpData stops loading once mPosition
     * reaches it. It keeps its old value if the field does not parse.
     */
    private int mTotalPage = 0;
    /**
     * Page requested by getData; starts at 1, is incremented by scrollUpData and is overwritten by
     * the response's skip field. A value of 1 makes onSuccess treat the response as a first load.
     */
    private int mPosition = 1;
    /**
     * Page sent by pull-down refresh; starts at -1 and drops by one after each response that
     * arrives while isPullDownToRefresh is set, so successive pulls send -1, -2, -3.
     * requestMessageNum sends one less than it, and onResuemrequest sends it unchanged.
     */
    private int mRefreshPosition = -1;
    /**
     * Single player for voice clips; it is stopped, released and set to null before each new clip,
     * on completion, on a repeat tap of the playing clip and in onDestroy.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Grid entries under the banner; cleared and refilled on every parsed response and handed to
     * mHeadViewAdapter.
     */
    private ArrayList<FirstHeader> mFirstHeaders;
    /**
     * Backing list of the main adapter; pull-down results are inserted at the front and other
     * results are appended. On non-first and pull-down loads, a clearlist of "1" empties it first.
     */
    private ArrayList<ForumItem> forumItems;
    private HeadViewAdapter mHeadViewAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView footContent;
    private View mFootView;
    /**
     * sys object of the last parsed response; onResume reads the first comma-separated part of its
     * tips.
     */
    private Sys mSys;
    /**
     * Shown in tv_first_toptip for two seconds after a non-first or pull-down load, when not
     * empty.
     */
    private String mTopTip;
    private ToggleButton switch_is_text;
    //update time
    private long mLastRefreshTime;
    /**
     * Set in onResume; its gap from mLastRefreshTime, in whole seconds, is sent as uptime by
     * requestMessageNum. mLastRefreshTime is set at init and after each index response.
     */
    private long mSecondRefreshTime;
    //updatetips
    private boolean isRequestMessageNum = true;
    /**
     * Set when a grid entry opens a page and cleared when a list item opens one; onResume sends
     * onResuemrequest while it is set and the 200-second check does not fire. parseJson's
     * parameter of the same name shadows it.
     */
    private boolean isFirst = false;
    /**
     * Taken from the response; "1" makes parseJson clear forumItems before adding new items, but
     * only on non-first or pull-down loads.
     */
    private String clearlist = "0";
    /**
     * 刷新完毕  是不需要弹出马上更新 广播的
     */
    private boolean isPullDownToRefresh;
    /**
     * Shared by the title, server label, scan, major and publish views; forwards each click it
     * lets through to onClick, which switches on the view id.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            FirstFragment.this.onClick(v);
        }
    };
    private Banner mBanner;
    /**
     * Banner entries; the banner receives only their icons, so a click position indexes back into
     * this list for the url.
     */
    private ArrayList<FirstHeader> mTopAdList;
    private TextView tv_first_toptip;

    /**
     * mListView is the inner ListView of the pull-to-refresh view and takes the platform list id.
     */
    @Override
    public void initView() {
        mRefreshView = (PullToRefreshListView) findView(R.id.first_list);
        mMajorTv = (TextView) findView(R.id.first_major);
        mTitle = (RelativeLayout) findView(R.id.headView);
        mListView = mRefreshView.getRefreshableView();
        mListView.setId(android.R.id.list);
        mHeadText = (TextView) findView(R.id.head_right_tv);
        mPublishIv = (ImageView) findView(R.id.forum_publish);
        mScan = (ImageView) findView(R.id.head_right_scan);
        switch_is_text = (ToggleButton) findView(R.id.switch_is_text);
        tv_first_toptip = (TextView) findView(R.id.tv_first_toptip);
    }

    /**
     * Inflates the banner layout and adds it as a list header; initOthers calls it before adding
     * the grid header, so the banner sits above the grid. Slides change every 5000 ms while
     * auto-play runs, which onStart and onStop toggle.
     */
    private void setupBanner() {
        View view = View.inflate(getActivity(), R.layout.banner_contait, null);
        mListView.addHeaderView(view);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mBanner.setImageLoader(ImageManager.getImageManager());
        mBanner.setBannerStyle(1);
        // 设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(7);
        mBanner.setDelayTime(5000);
        mTopAdList = new ArrayList<FirstHeader>();
    }

    /**
     * Adds the banner header, the grid header and the loading footer to the list before
     * setAdapter, registers for EventBus only if not yet registered, and fires the first getData
     * with mPosition 1.
     */
    @Override
    public void initOthers() {
        setTitleTitle(" ");
        setTitleRight(R.drawable.search, mNoDoubleClickListener);
        //设置主题
        changeTheme(XMCSesion.getInstance().THEME_TYPE);
        View view = View.inflate(getContext(), R.layout.head_rv, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_first_head);
        mFirstHeaders = new ArrayList<FirstHeader>();
        forumItems = new ArrayList<ForumItem>();
        mAdapter = new List_Forum(getActivity(), forumItems, this, mNoDoubleClickListener, true);
        setupBanner();
        //展示adapter
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mHeadViewAdapter = new HeadViewAdapter(mFirstHeaders, getContext());
        mRecyclerView.setAdapter(mHeadViewAdapter);
        mListView.addHeaderView(view);
        mListView.setDividerHeight(0);
        mFootView = View.inflate(getActivity(), R.layout.foot_listview_loading, null);
        footContent = (TextView) mFootView.findViewById(R.id.tv_foot_content);
        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressbar_loading);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The server-switch label is visible only when the app version string equals this fixed
        // value; otherwise its branch in onClick cannot be reached.
        if (PMApplication.getVersion(getActivity()).equals("99.99.99")) {
            mHeadText.setVisibility(View.VISIBLE);
        } else {
            mHeadText.setVisibility(View.GONE);
        }

        // The label names the server mode stored in preferences: online or simulated.
        if (PreferenceUtils.getOnlineServiceType()) {
            mHeadText.setText("当前:线上");
        } else {
            mHeadText.setText("当前:模拟");
        }
        // Only pulling from the top is enabled; paging at the bottom is handled by the scroll
        // listener, which is why onPullUpToRefresh is empty.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getData();
        // The test switch stays hidden but still mirrors ActionURL.isTest.
        switch_is_text.setVisibility(View.GONE);
        switch_is_text.setChecked(ActionURL.isTest);
        // Starting point for the 200-second check in onResume.
        mLastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void setListener() {
        // A transparent selector removes the list's press highlight.
        mListView.setSelector(new ColorDrawable(0));
        mMajorTv.setOnClickListener(mNoDoubleClickListener);
        mRefreshView.setOnRefreshListener(this);
        mHeadText.setOnClickListener(mNoDoubleClickListener);
        mPublishIv.setOnClickListener(mNoDoubleClickListener);
        mHeadViewAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<FirstHeader>() {
            @Override
            public void onClick(FirstHeader obj, View view, int possition) {
                // Fast repeated taps are ignored; isFirst is set so that returning to this
                // fragment sends onResuemrequest.
                if (!TimeUtil.isFastDoubleClick()) {
                    isFirst = true;
                    MobclickAgentEx.onEvent(getActivity(), "index_list", obj.getTitle());
                    try {
                        // Utils.getAction builds the intent from the entry url; any failure is
                        // only logged.
                        startActivity(Utils.getAction(obj.getUrl(), getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mScan.setOnClickListener(mNoDoubleClickListener);

        switch_is_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ActionURL.setIsTest(isChecked);
            }
        });

        //点击事件监听回调
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    // position indexes mTopAdList, which holds the same order as the icons set in
                    // parseJson.
                    startActivity(Utils.getAction(mTopAdList.get(position).getUrl(), getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        mRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Loads the next page only when scrolling stops with iSlastItem set by onScroll;
                // any other state change hides the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && iSlastItem) {
                    mFootView.setVisibility(View.VISIBLE);
                    scrollUpData();
                } else {
                    mFootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // iSlastItem is true when first plus visible reaches totalItemCount - 1 or more,
                // or equals exactly totalItemCount - 4. With 30 rows and 8 visible: first 18 gives
                // 26, which is true; 19 or 20 gives 27 or 28, which is false; 21 or more gives
                // true.
                if (firstVisibleItem + visibleItemCount < totalItemCount - 1 && firstVisibleItem + visibleItemCount != totalItemCount - 4) {
                    iSlastItem = false;
                } else {
                    iSlastItem = true;
                }
            }
        });
    }

    /**
     * 滚动到最后的监听
     * 上滑加载更多的方法调用
     */
    private boolean iSlastItem;
    /**
     * At the last page it shows the no-more text; otherwise it advances mPosition and calls
     * getData. With mPosition 2 and mTotalPage 3 it requests page 3, and the next call stops.
     * After 6 seconds the footer is hidden if the spinner is still showing, while mPosition stays
     * advanced.
     */
    private void scrollUpData() {
        if (mPosition >= mTotalPage) {
            footContent.setText("没有更多内容了");
            mProgressBar.setVisibility(View.GONE);
        } else {
            footContent.setText("加载中");
            mProgressBar.setVisibility(View.VISIBLE);
            mPosition++;
            getData();
            mFootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar.getVisibility() == View.VISIBLE) {
                        mFootView.setVisibility(View.GONE);
                    }
                }
            }, 6000);
        }
    }

    /**
     * header
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "onPullDownToRefresh");
        EventBus.getDefault().post(new StopAudio());
        getRefreshData();
    }

    /**
     * Empty because the mode only allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public View setView() {
        // mLayoutView is the base-class field that changeTheme recolors.
        mLayoutView = View.inflate(getActivity(), R.layout.fragment_first, null);
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FirstFragment"); //统计页面
        mSecondRefreshTime = System.currentTimeMillis();
        // Asks for new-item counts only after more than 200,000 ms since the last index response
        // and while isRequestMessageNum holds; being away 250 s sends uptime 250. If the last sys
        // tips start with anything but "0", the flag is cleared and no further checks run until a
        // pull-down sets it again.
        if (isRequestMessageNum && mSecondRefreshTime - mLastRefreshTime > 200 * 1000) {
            if (mSys != null && !TextUtils.isEmpty(mSys.getTips())
                    && !"0".equals(mSys.getTips().split(",")[0])) {
                isRequestMessageNum = false;
            }
            requestMessageNum();
        } else if (isFirst) {
            onResuemrequest();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {
        // Any exception here, such as getActivity() returning null after detach, is swallowed;
        // duration 0 is Toast.LENGTH_SHORT.
        try {
            mFootView.setVisibility(View.GONE);
            if (mRefreshView.isRefreshing()) {
                mRefreshView.onRefreshComplete();
            }
            Toast.makeText(getActivity().getApplicationContext(),
                    "网络异常,请重试", 0).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onNetWorkError() {
        // Completion is delayed one second, and nothing happens if no refresh is showing.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mFootView.setVisibility(View.GONE);
                    mRefreshView.onRefreshComplete();

                }
            }, 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only while the fragment is started.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FirstFragment");//统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player so no clip outlives the fragment, and unregisters to match the
        // registration in initOthers.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response,
                          String action) {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        if (response != null) {
            try {
                // Index responses are parsed only while the app has run and the adapter exists;
                // mPosition 1 marks a first load, which reads the publish buttons instead of the
                // top tip and clearlist.
                if (action.contains("ac=index_new")
                        && Utils.appHasRun(getActivity()
                        .getApplicationContext()) && mAdapter != null) {
                    if (mPosition == 1) {
                        parseJson(response, true);
                    } else {
                        parseJson(response, false);
                    }
                    // Each pull-down response moves mRefreshPosition one page further back for the
                    // next pull.
                    if (isPullDownToRefresh) {
                        mRefreshPosition -= 1;
                    }
                    mLastRefreshTime = System.currentTimeMillis();
                } else if (action.equals("ac=tag&view=editme")) {
                    forumItems.clear();
                    mPosition = 1;
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * json解析东西
     */
    private void parseJson(Object response, boolean isFirst) {
        // A missing res, tag, list or sys object throws inside this try and abandons the rest of
        // the update, so the views keep their old data.
        try {
            String major;
            JSONObject json = new JSONObject(response.toString());
            JSONObject res = json.optJSONObject("res");
            major = res.optJSONObject("tag").getString("tagname");
            JSONObject list = res.optJSONObject("list");
            JSONArray headrtList = list.optJSONArray("header");
            JSONArray topadList = list.optJSONArray("topad");
            JSONArray contentList = list.optJSONArray("content");
            mTopTip = res.optString("toptip");
            clearlist = res.optString("clearlist");
            JSONArray button = res.optJSONArray("button");
            mSys = JsonPraise.optObj(json.optJSONObject("sys").toString(),
                    Sys.class);

            try {
                // A parse failure leaves mTotalPage unchanged.
                mTotalPage = Integer.valueOf(res.optString("page"));
            } catch (Exception e) {
            }
            try {
                // The server's skip overwrites the page counter, so the next scroll load continues
                // from it.
                mPosition = Integer.valueOf(res.optString("skip"));
            } catch (Exception e) {
            }

            int tagid = 0;
            // A tagid that is missing, not a string or not numeric falls back to 0, which selects
            // the theme-dependent arrow below.
            try {
                tagid = Integer.valueOf((String) res.optJSONObject("tag")
                        .opt("tagid"));
            } catch (Exception e) {
                tagid = 0;
                e.printStackTrace();
            }
            //清除header的东西 然后添加到list中
            mFirstHeaders.clear();
            mTopAdList.clear();
            mTopAdList.addAll((List) JsonPraise.opt001ListData(topadList,
                    new TypeToken<List<FirstHeader>>() {
                    }.getType()));
            // The banner receives only icon values; an empty topad list hides it.
            if (mTopAdList.size() > 0) {
                ArrayList list1 = new ArrayList();
                for (FirstHeader header :
                        mTopAdList) {
                    list1.add(header.getIcon());
                }
                mBanner.setVisibility(View.VISIBLE);
                mBanner.setImages(list1);
                mBanner.start();
            } else {
                mBanner.setVisibility(View.GONE);
            }
            mFirstHeaders.addAll((List) JsonPraise.opt001ListData(headrtList,
                    new TypeToken<List<FirstHeader>>() {
                    }.getType()));
            // The top tip and clearlist apply to later pages and pull-downs; a first-page load
            // that is not a pull-down reads the publish buttons instead.
            if (!isFirst || isPullDownToRefresh) {
                if ("1".equals(clearlist)) {
                    forumItems.clear();
                }
                if (!TextUtils.isEmpty(mTopTip)) {
                    tv_first_toptip.setVisibility(View.VISIBLE);
                    tv_first_toptip.setText(mTopTip);
                    // Hides the tip after 2000 ms.
                    tv_first_toptip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_first_toptip.setVisibility(View.GONE);
                        }
                    }, 2 * 1000);
                }
            } else {
                mButton = (ArrayList<AddCate_List>) JsonPraise.opt001ListData(
                        button, new TypeToken<List<AddCate_List>>() {
                        }.getType());
                // null means no button list was parsed, so the publish icon is hidden.
                if (mButton == null) {
                    mPublishIv.setVisibility(View.GONE);
                } else {
                    mPublishIv.setVisibility(View.VISIBLE);
                }
            }
            // 列表
            try {
                // A failure here leaves forumItems as it was, while the rest of the update still
                // runs.
                ArrayList<ForumItem> newForumItems = (ArrayList<ForumItem>) JsonPraise.opt001ListData(
                        contentList, new TypeToken<List<ForumItem>>() {
                        }.getType());
                //刷新list 如果顶部加了新的而没有点确定 再刷新的话 需要去掉updatetips
                for (ForumItem item :
                        forumItems) {
                    // Clears update tips on items already shown, so only the new batch can carry
                    // one.
                    if (!TextUtils.isEmpty(item.getUpdatetips())) {
                        item.setUpdatetips("");
                    }
                }
                //注意这里加入的时候 下滑刷新是加入到最上面 而上滑刷新是加入最下面
                if (isPullDownToRefresh) {
                    // Pull-down results go above existing items and paged results below; with 20
                    // items shown, 5 from a pull-down take positions 0 to 4.
                    forumItems.addAll(0, newForumItems);
                } else {
                    forumItems.addAll(newForumItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecyclerView.setBackgroundResource(R.color.android_white);
            //这里adapter设置数据
            mAdapter.changeData_fei(forumItems);
            mHeadViewAdapter.setDataSetChanged(mFirstHeaders);
            mMajorTv.setText(major);
            Drawable d = null;
            // A tag id of 0 or less gets the theme-specific arrow with 3 dp padding; a theme value
            // other than 0 or 1 leaves d null, which removes the drawable.
            if (tagid <= 0) {
                switch (XMCSesion.getInstance().THEME_TYPE) {
                    case 0:
                        d = getResources().getDrawable(R.drawable.arrow_bottom_bule_new);
                        break;
                    case 1:
                        d = getResources().getDrawable(R.drawable.arrow_bottom_bule_new_n);
                        break;
                }
                mMajorTv.setCompoundDrawablePadding(Utils.dip2px(3, getActivity()));
                mMajorTv
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            } else {
                d = getResources()
                        .getDrawable(R.drawable.arrow_bottom_bule);
                mMajorTv
                        .setCompoundDrawablesWithIntrinsicBounds(null,
                                null, d, null);
            }

            // The footer is hidden while the list is empty.
            if (forumItems.size() < 1) {
                mFootView.setVisibility(View.GONE);
            } else {
                mFootView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page mPosition and clears isPullDownToRefresh, so the response is appended. Used
     * for the first load, scroll paging, push events and the reload after a major change.
     */
    public void getData() {
        LogUtil.d(FirstFragment.TAG, "getData");
        isPullDownToRefresh = false;
        try {
            PMApplication.getInstance().useHttp(getActivity(),
                    new RequestParams(), "ac=index_new&page=" + mPosition,
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    public void getRefreshData() {
        // Requests page mRefreshPosition with the pull-down flag set, so the results go to the
        // top, and re-enables the 200-second count check in onResume.
        LogUtil.d(FirstFragment.TAG, "getRefreshData");
        isRequestMessageNum = true;
        isPullDownToRefresh = true;
        try {
            PMApplication.getInstance().useHttp(getActivity(),
                    new RequestParams(), "ac=index_new&page=" + mRefreshPosition,
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestMessageNum
     */
    public void requestMessageNum() {
        // Sends the seconds since the last index response as uptime and the page before
        // mRefreshPosition; mRefreshPosition -3 and 250 s send page -4 and uptime 250. The
        // response is parsed as a non-pull-down load, so its items are appended.
        LogUtil.d(FirstFragment.TAG, "requestMessageNum");
        isPullDownToRefresh = false;
        try {
            RequestParams params = new RequestParams();
            params.put("uptime", (int) ((mSecondRefreshTime - mLastRefreshTime) / 1000));
            params.put("page", mRefreshPosition - 1);
            PMApplication.getInstance().useHttp(getActivity(), params,
                    "ac=index_new", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onRequest
     */
    public void onResuemrequest() {
        // Same request as requestMessageNum, but with uptime -1 and page mRefreshPosition itself.
        isPullDownToRefresh = false;
        try {
            RequestParams params = new RequestParams();
            params.put("uptime", "-1");
            params.put("page", mRefreshPosition);
            PMApplication.getInstance().useHttp(getActivity(), params,
                    "ac=index_new", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {
        mRefreshView.setRefreshing();
    }

    @Override
    public void onItemAction(String url) {
        // Only urls starting with zyj are handled. The first item with that url is marked read,
        // and isFirst is cleared so that onResume does not send onResuemrequest on return.
        if (!TextUtils.isEmpty(url) && !TimeUtil.isFastDoubleClick()) {
            MobclickAgentEx.onEvent(getActivity(), "index_top_button");
            EventBus.getDefault().post(new StopAudio());
            if (url.startsWith("zyj")) {// 内链
                for (ForumItem forumItem : forumItems) {
                    if (forumItem.getUrl().equals(url)) { /* 标记为已读*/
                        forumItem.setIsread("1");
                        break;
                    }
                }
                try {
                    isFirst = false;
                    startActivity(Utils.getAction(url, getActivity()));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onHeadClick(String uid) {
        if (!TextUtils.isEmpty(uid) && !TimeUtil.isFastDoubleClick()) {
            EventBus.getDefault().post(new StopAudio());
            Intent intent = new Intent(getActivity(),
                    OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    public void onClick(View v) {
        // Handles the clicks that mNoDoubleClickListener passes on, chosen by view id.
        switch (v.getId()) {
            case R.id.head_right:
                Intent intent = new Intent(getActivity(), SearchFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.head_right_tv:
                // Flips between online and simulated servers, updates the base URL, posts a logout
                // event, closes GroupActivity, clears app state and opens login.
                PreferenceUtils.setOnlineServiceType(!PreferenceUtils.getOnlineServiceType());
                ActionURL.IP = PreferenceUtils.getServiceURL();
                EventBus.getDefault().post(new ExitLogin());
                AppManager.getInstance().killActivity(GroupActivity.class);
                PMApplication.getInstance().cleanAll();
                intentTo(getActivity(), LoginSwipeActivity.class, null);
                break;
            case R.id.head_right_scan:
                MobclickAgentEx.onEvent(getActivity(), "scan_start");
                cameraTask();
                break;
            case R.id.first_major:
                Bundle bundle = new Bundle();
                bundle.putInt("any", 1);
                bundle.putBoolean("isfirst", true);
                intentTo(getActivity(), SelectMajorSwipeActivity.class, bundle);
                break;
            case R.id.forum_publish:
                Intent intent1 = new Intent(getActivity(), AddCateActivity.class);
                intent1.putExtra("button", mButton);
                startActivity(intent1);
                MobclickAgent.onEvent(getActivity(), "first_add_button");
                break;
            case R.id.ll_first_content_title:
                refreshData();
            default:
                break;
        }
    }

    /**
     * On a major choice, shows its name and submits it; the ac=tag&view=editme success in
     * onSuccess then reloads from page 1.
     */
    public void onEventMainThread(SelectInfoType type) {
        if (type != null) {
            if (type.getmType() == SelectType.MAJOR) {
                mMajorTv.setText(type.getmName());
                footContent.setText("加载中");
                RequestParams params = new RequestParams();
                params.put("tagsubmit", true);
                params.put("s3", type.getmId());
                try {
                    PMApplication.getInstance().useHttp(getActivity(), params,
                            "ac=tag&view=editme", this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A push reloads page mPosition while the view exists and the app has run.
     */
    public void onEventMainThread(PushEvent event) {
        try {
            if (mRefreshView != null && getActivity() != null
                    && Utils.appHasRun(getActivity())) {
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ChangeTheme event){
        if(event != null){
            changeTheme(event.getThemeType());
        }
    }

    /**
     * Themes 0 and 1 set the title, text and background colors; other values change nothing but
     * still refresh the adapter, which is skipped while forumItems is null.
     */
    private void changeTheme(int type){
        switch (type){
            case 0:
                mMajorTv.setTextColor(getResources().getColor(R.color.black_1));
                mTitle.setBackgroundResource(R.drawable.top_bg);
                mLayoutView.setBackgroundResource(R.color.white_1);
                break;
            case 1:
                mMajorTv.setTextColor(getResources().getColor(R.color.black_1_n));
                mTitle.setBackgroundResource(R.drawable.top_bg_n);
                mLayoutView.setBackgroundResource(R.color.n_171717);
                break;
        }
        if(forumItems != null) {
            mAdapter.changeData(forumItems);
        }
    }

    /**
     * 播放 时间
     * @param play
     */
    private List_Forum mCurrentForumAdapter;
    /**
     * Handles only List_Forum adapters. The cache file name is the url with a fixed host prefix
     * removed and slashes turned into underscores, so a url ending a/b.mp3 maps to a_b.mp3 in the
     * image loader's disk cache. If the file exists, an idle adapter starts it, the same pid stops
     * it and another pid switches to it. Otherwise playback stops and a download starts, with the
     * item marked as downloading.
     */
    public void onEventMainThread(final AudioPlay play) {
        if (play != null && List_Forum.class == play.cls) {
            mCurrentForumAdapter = play.adapter;
            String fileName = play.url.replace("http://audio.host.example/", "").replace("/", "_");
            final String fileName1 = ImageLoader.getInstance().getDiskCache().getDirectory().getPath() + "/" + fileName;
            File file = new File(fileName1);
            if (file.exists()) {
                if (TextUtils.isEmpty(play.adapter.mPlayingTid)) {
                    mCurrentForumAdapter.mPlayingTid = play.pid;
                    playUrl(fileName1, play.adapter);
                    setPlayState(play.pid, true, false, play.adapter);
                } else {
                    if (play.adapter.mPlayingTid.equals(play.pid)) { /*还是当前播放音乐*/   /*暂停*/
                        play.adapter.mPlayingTid = null;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        setPlayState(play.pid, false, false, play.adapter);
                    } else if (!play.adapter.mPlayingTid.equals(play.pid)) {
                        setPlayState(play.adapter.mPlayingTid, false, false, play.adapter);  /*暂停之前播放的*/
                        setPlayState(play.pid, true, false, play.adapter);
                        play.adapter.mPlayingTid = play.pid;
                        playUrl(fileName1, play.adapter);
                    }
                }
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    setPlayState(play.adapter.mPlayingTid, false, false, play.adapter);
                }
                // Records the pid so that DownVoice can tell whether this clip is still wanted.
                play.adapter.mPlayingTid = play.pid;
                PMApplication.getInstance().downLoadFile(play.url, play.pid);
                setPlayState(play.pid, true, true, play.adapter);
            }
            play.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 语音下载完成
     */
    public void onEventMainThread(DownVoice down) {
        // Runs only when the host GroupActivity is on page index 0 and an AudioPlay has set an
        // adapter. It clears the download mark, then plays when nothing is selected or when the
        // finished pid is still the selected one.
        if (down != null && mCurrentForumAdapter != null && ((GroupActivity)getActivity()).mIndexPage == 0) {
            setPlayState(down.pid, false, true, mCurrentForumAdapter);
            if (TextUtils.isEmpty(mCurrentForumAdapter.mPlayingTid)) {
                setPlayState(down.pid, true, false, mCurrentForumAdapter);
                playUrl(down.path, mCurrentForumAdapter);
            } else if (down.pid.equals(mCurrentForumAdapter.mPlayingTid)) {
                setPlayState(down.pid, true, false, mCurrentForumAdapter);
                playUrl(down.path, mCurrentForumAdapter);
            }
            mCurrentForumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases any previous player so that only one clip sounds, then prepares synchronously on
     * the calling thread and plays on the music stream through the speaker. On completion it
     * clears the play state and releases the player; on any setup failure it clears the state and
     * shows a toast.
     */
    private void playUrl(String videoUrl, final List_Forum adapter) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true); /*打开扬声器*/
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(videoUrl);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        setPlayState(adapter.mPlayingTid, false, false, adapter);
                        adapter.notifyDataSetChanged();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        adapter.mPlayingTid = null;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setPlayState(adapter.mPlayingTid, false, false, adapter);
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "播放失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every item whose tid matches is updated: with progress set, its reply's download flag takes
     * the play value; otherwise adapter.mPlayingTid is set to tid or cleared. A null tid matches
     * nothing.
     */
    private void setPlayState(String tid, boolean play, boolean progress, List_Forum adapter) {
        for (ForumItem forumItem : forumItems) {
            if (forumItem.getTid().equals(tid)) {
                if (progress) {
                    if (forumItem.getReply() != null) {
                        forumItem.getReply().setIsDownLoad(play);
                    }
                } else {
                    adapter.mPlayingTid = (play ? tid : null);
                }
            }
        }
    }

    /**
     * Shared by the camera permission request, the annotated rerun of cameraTask and the settings
     * dialog.
     */
    public static final int REQUEST_CAMERA_PERM = 101;

    /**
     * Opens the scanner if the camera permission is held, else requests it; the annotation makes
     * EasyPermissions run this method again once the permission is granted.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            Intent intent1 = new Intent(getActivity(), ScanActivity.class);
            startActivity(intent1);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls the granted or denied callbacks and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because cameraTask reruns on grant through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null /* click listener */)
                    .setRequestCode(REQUEST_CAMERA_PERM
            ).build().show();
        }
    }
}
