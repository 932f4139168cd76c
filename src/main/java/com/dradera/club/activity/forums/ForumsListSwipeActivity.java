/*
 * Shows one forum board's threads in a pull-to-refresh ListView. A header holds the board icon,
 * title, description, follow button, category tab strip and pinned topics, and the screen also has
 * a side drawer and a first-run guide overlay. Loading is driven by events: initOthers,
 * onNewIntent and filter results post a RefreshNew after a delay, and both RefreshNew and a
 * category pick start a refresh from the top, where onPullDownToRefresh sets page 1 and calls
 * getPost. onSuccess hands the response's res object to getJson, which replaces the list on a
 * first page or appends to it otherwise; scrolling near the end calls scrollUpData for the next
 * page until mPosition reaches mTotal. Voice replies play through one reused MediaPlayer, with
 * mAdapter.mPlayingTid naming the thread whose button shows as playing. Files not yet cached are
 * downloaded first and played when a DownVoice event arrives.
 */
package com.dradera.club.activity.forums;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.activity.ForumFilterActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.search.SearchFirstActivity;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.Ad_Info;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.ForumList;
import com.dradera.club.entity.ForumTop;
import com.dradera.club.entity.ForumType;
import com.dradera.club.entity.TwoBtn;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.DownVoice;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.event.RefreshNew;
import com.dradera.club.event.Visitor;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.PreferencesConfig;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PagerSlidingTabStrip;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener and as the ItemAction callback passed to List_Forum,
 * so row taps come back through onItemAction and avatar taps through onHeadClick.
 */
public class ForumsListSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ItemAction {
    /*标记回复*/
    private static final int REPLY = 0;
    /*标记发布*/
    private static final int PUBLISH = 1;
    /**
     * Bound by ButterKnife.bind in onCreate; the drawer is opened from the title bar's right
     * button, and its content fragment is placed in mDrawerContainer.
     */
    @BindView(R.id.drawer_forums)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.fl_drawer_container)
    FrameLayout mDrawerContainer;
    /**
     * Guide overlay with two steps: tapping the first text hides it and shows the second, and
     * tapping the second hides the whole overlay.
     */
    @BindView(R.id.fl_forum_gruide)
    FrameLayout mFlForumGruide;
    @BindView(R.id.tv_forum_gruide1)
    TextView mTvForumGruide1;
    @BindView(R.id.tv_forum_gruide2)
    TextView mTvForumGruide2;
    /**
     * Drawer content, created and added in initOthers; it is asked to load data for mFid each time
     * the drawer opens.
     */
    ForumsDrawerFragment mForumsDrawerFragment;
    /*点击过关注板块*/
    private boolean mIsClickAttention;
    /*附加搜索条件*/
    public String[] mFilter = null;
    /*板块列表对象*/
    private ForumList mForum = null;
    /*帖子列表*/
    private ArrayList<ForumItem> mForums = null;
    /*帖子主题分类列表*/
    private ArrayList<ForumType> mTypes = null;

    /*帖子列表适配器*/
    private List_Forum mAdapter = null;
    /*ListView顶部view*/
    private FrameLayout mHeadView = null;
    /*板块图片*/
    private ImageView mHeadImg = null;
    /*板块标题*/
    private TextView mHeadName = null;
    /*板块描述*/
    private TextView mHeadNum = null;
    /*板块关注按钮*/
    private ImageView mHeadAttention = null;
    /*帖子最大页码*/
    private int mTotal = 0;
    /*当前页码*/
    private int mPosition = 1;
    /*是否关注*/
    private boolean isAttention = false;
    /*板块id*/
    private String mFid = null;
    /**
     * Tab names built from mTypes in setStrip. While this is null, getJson calls setStrip on the
     * next response, so onNewIntent nulls it to force the header and strip to be rebuilt for the
     * new board.
     */
    private String[] mTypeArray = null;
    /*滑动栏*/
    private PagerSlidingTabStrip mStrip = null;

    /**
     * Root view inflated in setLayoutId and handed back to the base class.
     */
    private View mRootView = null;
    /*主题id*/
    private String mTypeId = "";
    /*帖子排序*/
    private int mOrder = 0;
    /*滑动listview*/
    private PullToRefreshListView mRefreshView = null;
    /**
     * Sub-navigation entries parsed from nav.sub in getJson; when that array is non-empty the
     * title is set with this activity as a listener.
     */
    private ArrayList<TwoBtn> mBtns = null;
    /*url*/
    private String mURL = null;
    /*title*/
    private String mTitle = null;
    /*板块列表页面进入*/
    private boolean listIn = false;
    /*数据统计判断*/
    private boolean hasStatistics = false;
    /*文件路径*/
    private String mFileName = null;
    /*播放对象*/
    private MediaPlayer mMediaPlayer = null;
    /**
     * Pinned topics whose rows have been inserted into the header container. Non-null means the
     * rows are already there, so getJson adds them once per board, and onNewIntent removes exactly
     * this many rows before clearing it.
     */
    private ArrayList<ForumTop> mForumTops = null;
    /*广告*/
    private Ad_Info mAd = null;
    /**
     * Native ad responses from the last ad load, searched by title in onItemAction to forward ad
     * clicks.
     */
    private List<NativeResponse> mAds = null;
    /**
     * Reset to false on each first-page response and set true when an ad load finishes, so
     * onNativeLoad inserts ads only while it is still false.
     */
    private boolean isAdFinish = false;
    /*发布*/
    private ImageView mPublichIv = null;
    /*筛选条件*/
    private String mFilterStr = "";
    /**
     * Handles a voice-button tap posted over EventBus; events whose cls is not this class are
     * ignored.
     */
    public void onEventMainThread(AudioPlay play) {
        if (play != null) {
            if (play.cls == getClass()) {
                // Maps the voice URL to a flat file name by removing a fixed prefix and turning
                // the remaining slashes into underscores, e.g. a remainder of "a/b.amr" becomes
                // "a_b.amr" in the image loader's disk cache directory.
                String temp = play.url.replace("http://voice.example/", "").replace("/", "_");
                mFileName = ImageLoader.getInstance().getDiskCache().getDirectory().getPath() + "/" + temp;
                File file = new File(mFileName);
                // A cached file is played at once; otherwise it is downloaded first and playback
                // waits for the matching DownVoice event.
                if (file.exists()) {
                    /**播放条件：
                     * 1.整个播放状态为空。播放当前tid对应的语音，将当前tid对应的语音按钮状态修改为开始播放，其余的修改为停止播放。
                     * 2.整个播放状态不为空。
                     *  1.判断当前播放状态中的tid与需要播放的tid是否相等，相等则将当前tid对应的按钮状态全部设为停止播放。
                     *  2.如果不等，判断当前播放状态中的按钮置为停止播放，将要播放的按钮置为开始播放。
                     */
                    if (TextUtils.isEmpty(mAdapter.mPlayingTid)) {
                        mAdapter.mPlayingTid = play.pid;
                        playUrl(mFileName);
                        // setPlayState with true sets mPlayingTid again only if pid matches a
                        // loaded thread, which it already does from the line above.
                        setPlayState(play.pid, true, false);
                    } else if (mAdapter.mPlayingTid.equals(play.pid)) {
                        mAdapter.mPlayingTid = null;
                        mMediaPlayer.stop();
                        setPlayState(play.pid, false, false);
                    } else if (!mAdapter.mPlayingTid.equals(play.pid)) {
                        // The old thread is reset first because setPlayState with false nulls
                        // mPlayingTid; the new tid is then set by the next call and once more
                        // explicitly.
                        setPlayState(mAdapter.mPlayingTid, false, false);
                        setPlayState(play.pid, true, false);
                        mAdapter.mPlayingTid = play.pid;
                        playUrl(mFileName);
                    }
                } else {
                    /**
                     * 先停止当前的播放状态。下载需要播放的语音文件。设置当前播放状态的tid为要播放的tid
                     */

                    if (mMediaPlayer != null) {
                        // mMediaPlayer stays null until the first playUrl, so there is nothing to
                        // stop before any playback has happened.
                        mMediaPlayer.stop();
                        setPlayState(mAdapter.mPlayingTid, false, false);
                    }
                    // Recording the pending tid lets the DownVoice handler tell whether the
                    // finished download is still the voice the user last asked for.
                    mAdapter.mPlayingTid = play.pid;
                    PMApplication.getInstance().downLoadFile(play.url, play.pid);
                    // With download set to true this marks the row's reply as downloading rather
                    // than changing mPlayingTid.
                    setPlayState(play.pid, true, true);
                }
                // Re-binds the list so the changed button and download states are redrawn.
                mAdapter.changeData(mForums);
            }
        }
    }


    /**
     * 下载文件完成之后接受到EventBus事件.更新进度条状态并播放
     */
    public void onEventMainThread(DownVoice down) {
        // Clears the row's downloading flag first, then plays only if no thread is selected or the
        // selected tid is still this download; if the user picked another voice meanwhile, the
        // file just stays cached for a later tap.
        if (down != null) {
            setPlayState(down.pid, false, true);
            if (TextUtils.isEmpty(mAdapter.mPlayingTid)) {
                setPlayState(down.pid, true, false);
                playUrl(down.path);

            } else if (down.pid.equals(mAdapter.mPlayingTid)) {
                setPlayState(down.pid, true, false);
                playUrl(down.path);
            }
            mAdapter.changeData(mForums);
        }
    }

    /**
     * 播放文件
     */
    private void playUrl(String videoUrl) {
        // Stops any clip still playing before the same player is reused for the new source.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        try {
            // One MediaPlayer is reused. Speakerphone and media-stream routing are set only when it
            // is first created.
            if (mMediaPlayer == null) {
                // One MediaPlayer is kept for the whole activity; it is released and nulled only
                // in onDestroy.
                mMediaPlayer = new MediaPlayer();
                // 默认使用扬声器播放
                AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                localAudioManager.setMode(AudioManager.MODE_NORMAL);
                localAudioManager.setSpeakerphoneOn(true);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // reset returns the reused player to its idle state, which setDataSource requires
            // before a new source can be set.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(videoUrl);
            // prepare runs synchronously; any failure in these steps falls to the catch below,
            // which resets the thread's button, redraws the list and shows a toast.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // When a clip ends, the playing thread's button is reset and the tid cleared, so the
            // next tap on that thread starts playback instead of being treated as a stop.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        setPlayState(mAdapter.mPlayingTid, false, false);
                        mAdapter.changeData(mForums);
                        mAdapter.mPlayingTid = null;

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            setPlayState(mAdapter.mPlayingTid, false, false);
            mAdapter.changeData(mForums);
            toastError("播放失败,请重试");
        }

    }

    /**
     * 通过下载完成与否改变Item中的控件状态flag为false，改变item中的按钮状态，flag为true,设置播放语音的tid
     *
     * @param tid      改变的tid
     * @param flag     改变按钮、
     * @param download 改变下载进度
     */
    private void setPlayState(String tid, boolean flag, boolean download) {
        // Scans every loaded thread for tid. With download true it sets that thread's reply
        // download flag to flag; otherwise it sets mPlayingTid to tid or to null. A null tid, or
        // one not in mForums, changes nothing.
        for (int i = 0; i < mForums.size(); i++) {
            if (tid != null && tid.equals(mForums.get(i).getTid())) {
                if (download) {
                    mForums.get(i).getReply().setIsDownLoad(flag);
                } else {
                    mAdapter.mPlayingTid = flag ? tid : null;
                }
            }
        }
    }

    @Override
    public Object setLayoutId() {
        mRootView = View.inflate(ForumsListSwipeActivity.this,
                R.layout.activity_forums_list, null);
        return mRootView;
    }

    /**
     * Header views come from a separately inflated head_forum layout that initOthers adds as the
     * list header; mPouseListView is the inner ListView of the pull-to-refresh wrapper.
     */
    @Override
    public void initViews() {
        mHeadView = (FrameLayout) View.inflate(this, R.layout.head_forum, null);
        mHeadImg = (ImageView) mHeadView.findViewById(R.id.forum_head_img);
        mHeadAttention = (ImageView) mHeadView
                .findViewById(R.id.forum_head_attention);
        mHeadName = (TextView) mHeadView.findViewById(R.id.forum_head_title);
        mHeadNum = (TextView) mHeadView.findViewById(R.id.forum_head_content);
        mStrip = (PagerSlidingTabStrip) mHeadView
                .findViewById(R.id.forum_head_strip);
        mRefreshView = (PullToRefreshListView) findView(R.id.forums_list);
        mPouseListView = mRefreshView.getRefreshableView();
        mPublichIv = (ImageView) findView(R.id.publish_froum);
    }

    @Override
    public void initListener() {
        mHeadAttention.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        mPublichIv.setOnClickListener(this);
        mTvForumGruide1.setOnClickListener(this);
        mTvForumGruide2.setOnClickListener(this);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each open reloads the drawer for the current mFid, so the drawer follows a board
                // change made by onNewIntent.
                mForumsDrawerFragment.getSearchData(mFid, null);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
        mPouseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Paging waits until scrolling stops, so one settled scroll near the end requests
                // at most one page.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (iSlastItem) {
                        scrollUpData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Near the end means the last visible row reaches the second-to-last item, or sits
                // exactly four short; header and footer count in totalItemCount. Example: 10
                // items, first 3, 6 visible gives 9 >= 9, true; first 0, 6 visible gives 6 == 6,
                // also true.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1
                        || firstVisibleItem + visibleItemCount == totalItemCount - 4) {
                    iSlastItem = true;
                } else {
                    iSlastItem = false;
                }
            }
        });
    }

    private boolean iSlastItem;
    private TextView footContent;
    private ProgressBar mProgressBar;

    /**
     * Requests the next page unless mPosition has reached mTotal, in which case the footer shows
     * the no-more text and hides its spinner. Example: mTotal 3, mPosition 2 requests page 3; once
     * a response sets mPosition to 3, later calls stop here.
     */
    private void scrollUpData() {
        if (mPosition >= mTotal) {
            /*最后一页*/
            footContent.setText("没有更多内容了");
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        // The page number is advanced before the request; getJson later overwrites it with the
        // response's skip value.
        mPosition++;
        getPost();
    }

    /**
     * Reuses this activity for another board: clears the list, hides the header, resets board,
     * category, filter and paging state and removes the pinned-topic rows. A new intent without
     * extras closes the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            Bundle extras = intent.getExtras();
            if (extras == null) {
                finish();
            } else {
                mForums.clear();
                mAdapter.changeData(mForums);
                try {
                    mHeadView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFid = extras.getString("fid") != null ? extras.getString("fid") : "";
                mURL = "ac=forumdisplay&fid=" + mFid;
                mTypeId = "";
                mFilterStr = "";
                mFilter = null;
                if (mForumTops != null) {
                    LinearLayout container = (LinearLayout) mHeadView.getChildAt(0);
                    // Pinned rows sit just before the container's last child, because getJson
                    // inserts each at getChildCount() - 1. Example: 5 children with 2 pins removes
                    // 2 views starting at index 2.
                    container.removeViews(container.getChildCount() - 1 - mForumTops.size(), mForumTops.size());
                    mForumTops = null;
                }
                mPosition = 1;
                mTypeArray = null;
                // The reload runs through a RefreshNew event posted after 500 ms, the same path
                // used for the first load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RefreshNew());
                    }
                }, 500);
            }
        }
    }

    /**
     * Post-type options parsed from a first page's button array and passed to AddCateActivity when
     * the publish icon is tapped.
     */
    private ArrayList<AddCate_List> mButton = null;

    /**
     * Reads fid and listIn from the launch extras and closes the activity when there are none.
     */
    @Override
    public void initOthers() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                finish();
                return;
            } else {
                mFid = extras.getString("fid") != null ? extras.getString("fid") : "";
                listIn = extras.getBoolean("listIn", false);
            }
        } else {
            finish();
        }
        setTitleLeft(this);
        setTitleSearch(this);
        setTitleRight(R.drawable.drawer, this);
        // Header and footer are added before setAdapter, since older ListView versions accept
        // header views only before an adapter is set.
        mPouseListView.addHeaderView(mHeadView);
        mAdapter = new List_Forum(this, mForums, this, true);
        // The AudioPlay handler acts only on events whose cls equals this same class value.
        mAdapter.clz = getClass();
        /**
         * 编辑底部栏
         */
        View footView = View.inflate(getActivity(),
                R.layout.foot_listview_loading, null);
        footContent = (TextView) footView.findViewById(R.id.tv_foot_content);
        mProgressBar = (ProgressBar) footView.findViewById(R.id.progressbar_loading);
        mPouseListView.addFooterView(footView);
        mPouseListView.setAdapter(mAdapter);
        mForums = new ArrayList<>();
        mBtns = new ArrayList<>();
        mURL = "ac=forumdisplay&fid=" + mFid;
        // Guarded so a repeated call does not try to register this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // First load: the delayed RefreshNew starts a refresh from the top, which ends in getPost
        // for page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshNew());
            }
        }, 500);

        /*侧滑栏*/
        mForumsDrawerFragment = new ForumsDrawerFragment();
        // The drawer fragment receives the same fid through its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("fid", mFid);
        mForumsDrawerFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_drawer_container, mForumsDrawerFragment, "forumsDrawer")
                .commit();
        // The guide is shown once; the preference is cleared immediately, so later launches skip
        // it.
        if (PreferencesConfig.IS_FORUM_FIRST.get()) {
            //设置帖子引导页可见
            mFlForumGruide.setVisibility(View.VISIBLE);
            PreferencesConfig.IS_FORUM_FIRST.set(false);
        }
    }

    /**
     * Stops the waiting spinner and any running refresh. For a failed follow or unfollow request
     * (action contains action=myread), it flips isAttention back and redraws the icon.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {
        stopWaite();
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        // A failed follow request puts the flag and the icon back.
        if (action != null && action.contains("action=myread")) {
            isAttention = !isAttention;
            // The add icon is restored whatever the theme, while the cancel icon depends on
            // THEME_TYPE.
            mHeadAttention.setBackgroundResource(!isAttention ? R.drawable.attention_add
                    : XMCSesion.getInstance().THEME_TYPE == 1 ? R.drawable.attention_cancel_n : R.drawable.attention_cancel_);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object responseObj,
                          String action) {
        // Follow responses are ignored here because attentionForum already switched the flag and
        // icon before sending the request.
        if (action != null && action.contains("action=myread")) {
            return;
        }
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        if (responseObj != null) {
            try {
                // mPosition of 1 marks a first-page load that replaces the list; any other value
                // appends to it.
                if (mPosition == 1) {
                    getJson(new JSONObject(responseObj.toString()).optJSONObject("res"), true);
                } else {
                    getJson(new JSONObject(responseObj.toString()).optJSONObject("res"), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            // Opens the filter screen with the current URL and filter; its answer returns in
            // onActivityResult under request code 100.
            case R.id.head_title:
                intent = new Intent(ForumsListSwipeActivity.this,
                        ForumFilterActivity.class);
                Bundle bundle = new Bundle();
                if (mFilter != null) {
                    bundle.putStringArray("filter", mFilter);
                }
                bundle.putString("url", mURL);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.head_right_layout:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.head_right_layout_search:
                intent = new Intent(ForumsListSwipeActivity.this, SearchFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.forum_head_attention:
                // While this flag is set, getJson and setStrip do not hide the tab strip, and
                // getJson does not hide the publish icon; getPost clears it.
                mIsClickAttention = true;
                attentionForum(v);
                break;
            case R.id.publish_froum:
                // In visitor mode the login screen opens instead of the post editor.
                if (PreferenceUtils.getVisitorMode()){
                    intentTo(this,LoginSwipeActivity.class,null);
                    return;
                }
                Intent intentnew = new Intent(this, AddCateActivity.class);
                intentnew.putExtra("button", mButton);
                startActivity(intentnew);
                /*数据统计*/
                MobclickAgent.onEvent(this, "forum_add_button");
                break;
            case R.id.tv_forum_gruide1:
                mTvForumGruide1.setVisibility(View.GONE);
                mTvForumGruide2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_forum_gruide2:
                mFlForumGruide.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Applies one res object. It always sets strip visibility, title and sub-navigation, builds
     * the header while mTypeArray is null, and appends the parsed threads. For a first page (flag
     * true) it also sets the publish icon, replaces the list, adds pinned topics once and requests
     * ads. Finally it reads total and skip for paging.
     */
    @SuppressWarnings("unchecked")
    private void getJson(JSONObject res, boolean flag) {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        try {
            JSONArray cate = res.optJSONArray("cate");

            // With no categories the strip is hidden, unless the follow button was just tapped.
            if (cate == null || cate.length() == 0) {
                if (mIsClickAttention) {
                } else {
                    mStrip.setVisibility(View.GONE);
                }
            } else {
                if (cate != null && cate.length() != 0) {
                    mStrip.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setStrip runs only until mTypeArray is built, so the header is parsed once per board.
        if (mTypeArray == null) {
            setStrip(res);
        }
        JSONObject nav = res.optJSONObject("nav");
        if (nav != null) {
            mTitle = nav.optString("title");
            JSONArray sub = nav.optJSONArray("sub");
            if (sub != null && sub.length() > 0) {
                try {
                    mBtns = (ArrayList<TwoBtn>) JsonPraise.opt001ListData(sub,
                            new TypeToken<List<TwoBtn>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With sub entries present, the title is set with this activity as its listener;
                // otherwise it is plain text.
                setTitleTitle(mTitle, this);
            } else {
                setTitleTitle(mTitle);
            }
        }
        if (flag) {
            JSONArray button = res.optJSONArray("button");

            try {
                mButton = (ArrayList<AddCate_List>) JsonPraise.opt001ListData(
                        button, new TypeToken<List<AddCate_List>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing button array hides the publish icon, a non-empty one shows it, and an
            // empty non-null array leaves its visibility unchanged.
            if (mButton == null && !mIsClickAttention) {
                mPublichIv.setVisibility(View.GONE);
            } else if (mButton != null && mButton.size() > 0) {
                mPublichIv.setVisibility(View.VISIBLE);
            }
        }

        JSONArray list = res.optJSONArray("list");
        ArrayList<ForumItem> temp = null;
        try {
            temp = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list,
                    new TypeToken<List<ForumItem>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag) {
            isAdFinish = false;
            // The old rows are cleared only when the new page parsed, so an unparseable list keeps
            // the current rows.
            if (temp != null) {
                mForums.clear();
            }
        }
        // Pinned topics are added once per board, because mForumTops stays non-null until
        // onNewIntent removes their rows.
        if (flag && mForumTops == null) {
            try {
                mForumTops = (ArrayList<ForumTop>) JsonPraise.opt001ListData(res.optJSONArray("topic"), new TypeToken<List<ForumTop>>() {
                }.getType());
                if (mForumTops != null && mForumTops.size() > 0) {
                    LinearLayout container = (LinearLayout) mHeadView.getChildAt(0);
                    for (int i = 0; i < mForumTops.size(); i++) {
                        final ForumTop f = mForumTops.get(i);
                        LinearLayout l = (LinearLayout) View.inflate(this, R.layout.forum_top_item, null);
                        TextView subject = (TextView) l.findViewById(R.id.forum_head_content);
                        subject.setText(f.getSubject());
                        l.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(Utils.getAction(f.getUrl(), ForumsListSwipeActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Each pinned row is inserted before the container's last child, which
                        // keeps that child at the end; onNewIntent relies on this order when
                        // removing the rows.
                        container.addView(l, container.getChildCount() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (flag) {
            try {
                mAd = null;
                // If res has no ad object, calling toString on the null result throws; the catch
                // leaves mAd null and no ad is fetched.
                mAd = (Ad_Info) JsonPraise.jsonToObj(res.optJSONObject("ad").toString(), Ad_Info.class);
                if (mAd != null && mAd.getAndroidad() != null) {
                    // The ads are not placed here; fetchAd's callback splices them into mForums
                    // when the load returns.
                    fetchAd(mAd.getAndroidad());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (temp != null) {
            mForums.addAll(temp);
        }
        mAdapter.changeData(mForums);
        if (flag) {
            try {
                // A first page scrolls the list back to the top.
                mPouseListView.setSelection(0);
            } catch (Exception e) {
            }
        }

        try {
            // total and skip are parsed separately; a missing or non-numeric value leaves the
            // previous number in place.
            mTotal = Integer.valueOf(res.optString("total"));
        } catch (Exception e) {
        }
        try {
            mPosition = Integer.valueOf(res.optString("skip"));
        } catch (Exception e) {
        }
    }

    /**
     * 设置分类栏数据
     */
    @SuppressWarnings("unchecked")
    private void setStrip(JSONObject res) {
        // Parses the categories and forum info from res to fill the header, the follow icon, the
        // publish icon and the tab strip, and sends at most one analytics event per activity
        // instance.
        JSONArray cate = res.optJSONArray("cate");

        try {
            mTypes = (ArrayList<ForumType>) JsonPraise.opt001ListData(cate,
                    new TypeToken<List<ForumType>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mForum = (ForumList) JsonPraise.jsonToObj(
                res.opt("forum").toString(), ForumList.class);
        mHeadAttention.setVisibility(View.VISIBLE);
        // follow "1" means followed and "0" not followed; another value that parses to a negative
        // number hides the follow button, and a non-numeric one is only logged.
        if (mForum.getFollow().equals("1")) {
            isAttention = true;
            // Icons are chosen by THEME_TYPE; any theme value other than 0 or 1 leaves the icon
            // unchanged.
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    mHeadAttention
                            .setBackgroundResource(R.drawable.attention_cancel_);
                    break;
                case 1:
                    mHeadAttention
                            .setBackgroundResource(R.drawable.attention_cancel_n);
                    break;
            }
        } else if (mForum.getFollow().equals("0")) {
            isAttention = false;
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    mHeadAttention
                            .setBackgroundResource(R.drawable.attention_add);
                    break;
                case 1:
                    mHeadAttention
                            .setBackgroundResource(R.drawable.attention_add_n);
                    break;
            }
        } else {/*没有值*/
            try {
                if (Integer.valueOf(mForum.getFollow()) < 0) {
                    mHeadAttention.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // allowthread above zero shows the publish icon; setStrip only ever makes it visible.
            if (Integer.valueOf(mForum.getAllowthread()) > 0) {
                mPublichIv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        if (mForum != null) {
            try {
                mHeadView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageLoader.getInstance().displayImage(mForum.getIcon(),
                    mHeadImg, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
            mHeadName.setText(mForum.getTitle());
            mHeadNum.setText(mForum.getDesc());
        }
        if (!TextUtils.isEmpty(mForum.getAllowthread()) && mForum.getAllowthread().equals("1")) {
            mPublichIv.setVisibility(View.VISIBLE);
        }
        // With no categories the strip is hidden, unless the follow button was tapped.
        if ((mTypes == null || mTypes.size() < 1) && !mIsClickAttention) {
            mStrip.setVisibility(View.GONE);
        } else {
            if (cate != null && cate.length() != 0) {
                mStrip.setVisibility(View.VISIBLE);
            }
            // Tab titles keep the server's category order, so a tab index maps straight to mTypes
            // in the HotForumKind handler.
            mTypeArray = new String[mTypes.size()];
            int size = mTypes.size();
            for (int i = 0; i < size; i++) {
                mTypeArray[i] = mTypes.get(i).getName();
            }
            mStrip.notifyDataSetChanged(mTypeArray);
            /*数据统计*/
            if (!hasStatistics) {
                hasStatistics = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mForum.getTitle());
                if (listIn) {
                    MobclickAgent.onEvent(this, "forum_list", map);
                } else {
                    MobclickAgent.onEvent(this, "forum_list_first", map);
                }
            }
        }
    }


    /**
     * Requests native ads for the given slot id. On load, each response becomes a ForumItem
     * flagged as an ad, with the ad title stored in its url field so onItemAction can match a
     * click back to mAds.
     */
    public void fetchAd(String id) {
        BaiduNative baidu = new BaiduNative(this, id,
                new BaiduNative.BaiduNativeNetworkListener() {

                    @Override
                    public void onNativeLoad(List<NativeResponse> ads) {

                        // The list's translationY is saved here and restored 10 ms after the data
                        // change below.
                        final float tempPath = mPouseListView.getTranslationY();
                        if (ads != null && ads.size() > 0 && !isAdFinish) {
                            int size = ads.size();
                            mAds = ads;
                            ArrayList<ForumItem> temp = new ArrayList<>();

                            for (int i = 0; i < size; i++) {
                                NativeResponse nr = ads.get(i);
                                ForumItem model = new ForumItem();
                                model.setAd(true);
                                model.setLastposter("推广");
                                model.setAvatar(nr.getIconUrl());
                                model.setTitle(nr.getTitle());
                                model.setTimages(nr.getMultiPicUrls());
                                model.setUrl(nr.getTitle());
                                temp.add(model);
                            }

                            // Ad i goes to server position p[i] plus i, counting the ads already
                            // inserted, and only if the condition below holds. Example: positions
                            // 3 and 8 with 20 threads put ad 0 at index 3 and ad 1 at index 9.
                            ArrayList<String> p = mAd.getPosition();
                            int positionSize = p != null ? p.size() : 0;
                            // Only as many positions as there are ads are used; extra positions
                            // are ignored.
                            if (positionSize > temp.size()) {
                                positionSize = temp.size();
                            }
                            if (p != null && positionSize > 0) {
                                for (int i = 0; i < positionSize; i++) {
                                    try {
                                        String position = p.get(i);
                                        // A non-numeric position, or an index past the end of the
                                        // list, throws and is caught, so only that ad is skipped.
                                        int tempPosition = Integer.valueOf(position);
                                        if (mForums.size() + i > tempPosition) {
                                            mForums.add(tempPosition + i, temp.get(i));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Marked finished even when no ads arrived, so a further callback for this
                        // page inserts nothing.
                        isAdFinish = true;
                        mAdapter.changeData(mForums);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPouseListView.setTranslationY(tempPath);
                            }
                        }, 10);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                    }
                });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .confirmDownloading(true)//非wifi网络，点击是否下载
                .build();
        baidu.makeRequest(requestParameters);
    }

    /**
     * Flips the follow state and icon immediately, then sends a myread request, adding
     * subop=delete when unfollowing; onFailure flips the state back if that request fails.
     */
    private void attentionForum(View v) {
        RequestParams params = new RequestParams();
        params.put("oksubmit", true);
        try {
            if (isAttention) {
                isAttention = false;
                ((ImageView) v).setBackgroundResource(R.drawable.attention_add);
                PMApplication
                        .getInstance()
                        .useHttp(
                                this,
                                params,
                                "ac=misc&action=myread&idtype=fid&subop=delete&id="
                                        + mFid, this);
            } else {
                isAttention = true;

                switch (XMCSesion.getInstance().THEME_TYPE) {
                    case 0:
                        mHeadAttention
                                .setBackgroundResource(R.drawable.attention_cancel_);
                        break;
                    case 1:
                        mHeadAttention
                                .setBackgroundResource(R.drawable.attention_cancel_n);
                        break;
                }

                PMApplication.getInstance().useHttp(
                        ForumsListSwipeActivity.this, params,
                        "ac=misc&action=myread&idtype=fid&id=" + mFid,
                        ForumsListSwipeActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*分类栏选中后的事件*/
    public void onEventMainThread(HotForumKind type) {
        // A category tab was picked: sets the typeid from mTypes at the event's index, clears the
        // filter and starts a refresh from the top, which loads page 1.
        if (type != null && mTypes != null) {
            mPosition = 1;
            // mTypeId holds either this "&typeid=" form or the bare filter entry set in
            // onActivityResult; getPost puts "&" before it either way.
            mTypeId = "&typeid=" + mTypes.get(type.getIndex()).getTypeid();
            mFilterStr = "";
            mFilter = null;
            mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mRefreshView.setRefreshing();
        }
    }

    /*接受到重新刷新的event*/
    public void onEventMainThread(RefreshNew re) {
        // Restarts loading from the top; onPullDownToRefresh is the method that sets mPosition to
        // 1 and calls getPost.
        mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.setRefreshing();
    }

    /*访客游览，跳转登录页面*/
    public void onEventMainThread(Visitor lost) {
        // A visitor event replaces this screen with the login screen.
        Intent intent = new Intent(this, LoginSwipeActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onItemAction(String url) {
        // URLs starting with "zyj" are thread links: the matching row is marked read and the link
        // opened through Utils.getAction. Any other value is taken as an ad title from fetchAd and
        // matched against mAds to forward the click.
        if (!TextUtils.isEmpty(url)) {
            /* 如果点击的是正常的Item,则已读*/
            if (url.startsWith("zyj")) {
                // Only the first row with that URL is marked read.
                for (ForumItem forumItem : mForums) {
                    if (forumItem.getUrl().equals(url)) {
                        forumItem.setIsread("1");
                        break;
                    }
                }
                try {
                    Intent intent = Utils.getAction(url, this);
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                int size = mAds.size();
                for (int i = 0; i < size; i++) {
                    if (mAds.get(i).getTitle().equals(url)) {
                        mAds.get(i).handleClick(null);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onHeadClick(String str) {
        // Opens the tapped author's profile; an empty uid is ignored.
        if (!TextUtils.isEmpty(str)) {
            Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", str);
            startActivity(intent);
        }
    }

    /**
     * Builds the request from mURL plus page, category and filter parts. Example: fid 12, page 2,
     * with no category or filter, gives "ac=forumdisplay&fid=12&page=2&".
     */
    private void getPost() {
        try {
            // Clears the follow-click flag so the coming response applies the normal visibility
            // rules.
            mIsClickAttention = false;
            PMApplication.getInstance().useHttp(this,
                    new RequestParams(), mURL + "&page=" + mPosition + "&" + mTypeId + mFilterStr,
                    this);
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
        // Reissues the request for the current mPosition after the network returns.
        getPost();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page 1, and onSuccess then replaces the list.
        mPosition = 1;
        getPost();
    }

    /**
     * Pull-up does nothing here; further pages are loaded by the scroll listener through
     * scrollUpData.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key: playback stops, the playing tid is cleared and the activity
        // finishes. The method returns false for every key.
        if (keyCode == 4) {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mAdapter.mPlayingTid = null;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the player object is kept for
        // reuse until onDestroy releases it.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*筛选界面设置筛选条件后，处理筛选条件*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only result code 100 from the filter screen, and only when it carries a filter.
        // Entries containing "typeid=" replace mTypeId and select the matching tab; all others are
        // joined into mFilterStr. Example: {"typeid=5", "orderby=x"} gives mTypeId "typeid=5" and
        // mFilterStr "&orderby=x".
        if (requestCode == 100 && resultCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("filter")) {
                mFilter = bundle.getStringArray("filter");
                if (mFilter != null) {
                    mFilterStr = "";
                    if (mFilter != null) {
                        for (String s : mFilter) {
                            if (!TextUtils.isEmpty(s)) {
                                if (s.contains("typeid=")) {
                                    mTypeId = s;
                                    String str = s.replace("typeid=", "");
                                    if (mTypes != null && mTypes.size() > 0) {
                                        int size = mTypes.size();
                                        for (int i = 0; i < size; i++) {
                                            if (str.equals(mTypes.get(i).getTypeid())) {
                                                mStrip.setSelect(i);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    mFilterStr = mFilterStr + "&" + s;
                                }
                            }
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RefreshNew());
                        }
                    }, 500);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields against this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Releasing frees the player, and nulling the field lets a later playUrl create a new
            // one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
