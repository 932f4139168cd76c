/*
 * Shows a hot-topics forum list split into server-supplied category tabs, and each tab is a
 * HotChildFragment. When a tab is selected, that child's list, adapter, refresh view and paging
 * counters are bound into this fragment's fields, so every request, parse and redraw below works
 * on whichever child is current. Paged HTTP responses carry a "res" object with items, buttons,
 * categories, an ad config and paging numbers, and getJson merges these into the shared list.
 * Voice replies play through a single MediaPlayer, kept in step with the adapter's mPlayingTid and
 * with the AudioPlay, DownVoice and StopAudio events from EventBus. Tabs of type "h5" show a
 * WebView instead, and its client turns forum and custom-scheme links into activities, toasts or
 * shares.
 */
package com.dradera.club.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.NetWebviewActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.PhotoActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.adapter.ForumsFragmentAdapter;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.Ad_Info;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.ForumType;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.DownVoice;
import com.dradera.club.event.StopAudio;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ItemAction,
		View.OnClickListener {
	private PullToRefreshListView mRefreshView;
	/**
	 * Points at the list owned by the selected child fragment, not a copy. It is null until
	 * setStrip binds the first child, and it is re-pointed on each tab switch.
	 */
	private ArrayList<ForumItem> mForums = null;
	private List_Forum mAdapter = null;
	private ArrayList<ForumType> mTypes = null;
	private View mRootView = null;
	/**
	 * Query string appended to ActionURL.IP. It starts as the hot view and becomes the selected
	 * category's type id. onSuccess drops any response whose action lacks it, which filters out
	 * answers meant for another tab.
	 */
	private String mType = "";
	/**
	 * Inner ListView of mRefreshView for the current child. It takes the shared scroll listener
	 * and the footer.
	 */
	private ListView mPouseListView = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Path in the image loader's disk cache where the voice file for the current AudioPlay is
	 * expected to be.
	 */
	private String mFileName = null;
	/**
	 * Time in milliseconds of the last automatic refresh in getData. Starting at 0 means the first
	 * check always passes the one-minute test.
	 */
	private long mLastRefreshTime = 0;
	@BindView(R.id.vp_forums_list) ViewPager mViewPager;
	private Ad_Info mAd = null;
	/**
	 * Native ad responses from the last ad load. onItemAction matches a clicked ad by its title to
	 * forward the click.
	 */
	private List<NativeResponse> mAds = null;
	/**
	 * Set once an ad load has been handled, so a second load for the same first page inserts
	 * nothing. getJson clears it whenever page 1 arrives.
	 */
	private boolean isAdFinish = false;
	private TabLayout mStrip = null;
	private ForumsFragmentAdapter mFragmentAdapter;
	/**
	 * Child whose mPosition, mTotal, footer and views drive paging. initOthers gives it a
	 * placeholder so requestData can set mPosition before any tabs exist.
	 */
	private HotChildFragment mCursentFragment;
	private WebView mWebView = null;
	private ProgressBar mProGress = null;
	private ArrayList<HotChildFragment> mFragments;
	/**
	 * Lets getData issue the direct page-1 request only on its first call.
	 */
	private boolean isFirst = true;// 是否是第一次显示
	public void onEventMainThread(AudioPlay play) {
		if (play != null && play.cls == getClass()) {// 播放音频操作
			String fileName = play.url.replace("http://voice.forum.example/", "")
					.replace("/", "_");
			mFileName = ImageLoader.getInstance().getDiskCache().getDirectory()
					.getPath() + "/" + fileName;

			File file = new File(mFileName);
			// Three cases for a cached file. With nothing playing, this reply starts. Tapping the
			// reply that is already playing stops it. Tapping a different reply switches playback
			// to it.
			if (file.exists()) {// 文件已经存在
				if (TextUtils.isEmpty(mAdapter.mPlayingTid)) {
					mAdapter.mPlayingTid = play.pid;

					playUrl(mFileName);
					setPlayState(play.pid, true, false);
				} else if (mAdapter.mPlayingTid.equals(play.pid)) {
					// 停止播放
					mAdapter.mPlayingTid = null;

					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;

					setPlayState(play.pid, false, false);
				} else if (!mAdapter.mPlayingTid.equals(play.pid)) {
					// 播放一条 停止一条

					setPlayState(mAdapter.mPlayingTid, false, false);
					setPlayState(play.pid, true, false);
					mAdapter.mPlayingTid = play.pid;
					playUrl(mFileName);
				}
			} else {// 文件不存在 开始下载
				// The file is not cached. Any current playback stops, and the pid is recorded as
				// playing so the DownVoice handler will play it once the download finishes. The
				// row is flagged as downloading through setPlayState's progress mode.
				if (mMediaPlayer != null) {// 停止播放
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;

					setPlayState(mAdapter.mPlayingTid, false, false);
				}
				mAdapter.mPlayingTid = play.pid;

				PMApplication.getInstance().downLoadFile(play.url, play.pid);
				setPlayState(play.pid, true, true);
			}

			// Redraws the rows so their play and download indicators match the new state.
			mAdapter.changeData(mForums);
		}
	}

	public void onEventMainThread(DownVoice down) {
		if (down != null) {// 播放音频操作
			// Acts only while the host GroupActivity reports page index 1. This cast requires the
			// host activity to be a GroupActivity.
			if (1 != ((GroupActivity) getActivity()).mIndexPage)
				return;
			// Clears the downloading flag on the finished row before deciding whether to play it.
			setPlayState(down.pid, false, true);

			// Plays the file only if nothing is marked playing or the finished download is still
			// the marked reply. If the user has since tapped another reply, the finished row just
			// stops showing progress.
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
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and page end to analytics, under this class's simple name.
		MobclickAgent.onPageStart(HotListFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(HotListFragment.class.getSimpleName());
	}

	/**
	 * Scans every item whose tid equals the argument. In progress mode it sets that reply's
	 * download flag to the play value. Otherwise it sets the adapter's mPlayingTid to the tid, or
	 * to null. A null tid matches no item, so the call does nothing.
	 */
	private void setPlayState(String tid, boolean play, boolean progress) {
		for (int i = 0; i < mForums.size(); i++) {
			if (mForums.get(i).getTid().equals(tid)) {
				if (progress) {
					mForums.get(i).getReply().setIsDownLoad(play);
				} else
					mAdapter.mPlayingTid = play ? tid : null;
			}
		}
	}

	private void playUrl(String videoUrl) {
		// Releases any previous player first, so at most one reply plays at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			AudioManager audioManager = (AudioManager) getActivity()
					.getSystemService(Context.AUDIO_SERVICE);
			// Routes playback to the speaker in normal audio mode, on the music stream.
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(videoUrl);
			// prepare() is synchronous, so loading the local file happens on the calling thread
			// before start().
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// When playback ends, the row's playing state is cleared, the list is redrawn and the
			// player is released. This gives the same end state as a manual stop.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								setPlayState(mAdapter.mPlayingTid, false, false);
								mAdapter.changeData(mForums);
								mMediaPlayer.release();
								mMediaPlayer = null;
								mAdapter.mPlayingTid = null;
							} catch (Exception e) {
								e.fillInStackTrace();
							}
						}
					});

		} catch (Exception e) {
			// Any setup failure, such as a missing or unreadable file, clears the playing row and
			// shows a retry toast.
			e.printStackTrace();
			setPlayState(mAdapter.mPlayingTid, false, false);
			mAdapter.changeData(mForums);
			Toast.makeText(getActivity(), "播放失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View setView() {
		mRootView = View.inflate(getActivity(), R.layout.fragment_forums_list,
				null);
		return mRootView;
	}

	@Override
	public void initView() {
		mWebView = (WebView) findView(R.id.head_hot_webview);
		mStrip = (TabLayout) findView(R.id.forum_head_strip);
		mProGress = (ProgressBar) findView(R.id.web_progress);
	}

	@Override
	public void initOthers() {
		mType = "ac=top&view=hot";

		// EventBus rejects registering the same subscriber twice, so registration is skipped if it
		// already happened.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Fixed mode spreads the tabs across the strip instead of scrolling them.
		mStrip.setTabMode(TabLayout.MODE_FIXED);
		mCursentFragment = new HotChildFragment();
	}

	@Override
	public void setListener() {

		// On each page change, the fragment's fields are re-pointed to the new child, and the
		// child's list is filled if it is still empty.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Ends any refresh still running on the outgoing tab before its views are swapped
				// out.
				if (mRefreshView.isRefreshing()) {
					mRefreshView.onRefreshComplete();
				}
				mCursentFragment = mFragments.get(position);
				mRefreshView = mCursentFragment.mRefreshView;
				mPouseListView = (ListView) mRefreshView.getRefreshableView();
				mForums = mCursentFragment.mForums;
				mAdapter = mCursentFragment.mAdapter;
				mCursentFragment.setData(HotListFragment.this);
				if(mRefreshView.isRefreshing()){
					mRefreshView.onRefreshComplete();
				}
                // From here on, requests and onSuccess filtering use the new category's type id.
                mType = mTypes.get( position ).getTypeid();
                EventBus.getDefault().post( mTypes.get( position ) );

                // The footer is added only while the list has no adapter, because before API 19
                // ListView throws if a footer is added after setAdapter.
                if (mPouseListView.getAdapter()==null){
					mPouseListView.addFooterView(mCursentFragment.mFootView);
				}

                mPouseListView.setOnScrollListener( mScrollListener );
                // An empty tab gets its adapter and a programmatic pull-from-start refresh, which
                // reaches onPullDownToRefresh. Tab 0 needs no listener here because setStrip
                // already set one.
                if ( mForums.size() == 0 ) {
                    if ( position != 0 )
                        mRefreshView.setOnRefreshListener( HotListFragment.this );
                    mPouseListView.setAdapter( mAdapter );
                    mRefreshView.setNextMode( PullToRefreshBase.Mode.PULL_FROM_START );
                    mRefreshView.setRefreshing();
                }else {
                    mAdapter.notifyDataSetChanged();
                }

                String type_ = mTypes.get( position ).getType();
                // For an "h5" category the WebView is shown and loaded with the type id as its
                // URL. Any other category hides the WebView.
                if ( !TextUtils.isEmpty( type_ ) && type_.equals( "h5" ) ) {
                    if ( mWebView.getVisibility() == View.GONE )
                        mWebView.setVisibility( View.VISIBLE );
                    setWebView( mTypes.get( position ).getTypeid() );
                    return;
                } else {
                    if ( mWebView.getVisibility() == View.VISIBLE )
                        mWebView.setVisibility( View.GONE );
                }
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * A single listener shared by all tabs. onScroll records whether the view is near the end, and
	 * once scrolling stops there the next page is loaded.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& iSlastItem) {
				// 滚动停在底部时加载下一页
				scrollUpData();
			}
		}

		private boolean iSlastItem;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 判断是否滚到最底部
			if (((firstVisibleItem + visibleItemCount) >= totalItemCount - 1 || ((firstVisibleItem + visibleItemCount) == totalItemCount - 4))) {
				iSlastItem = true;
			} else {
				iSlastItem = false;
			}
		}
	};

	/**
	 * Shows the footer, then either reports that no more pages exist or advances the page and
	 * requests it. With mPosition 3 and mTotal 3 it stops. With 2 and 3 it requests page 3, and
	 * onSuccess later overwrites mPosition with the server's "skip".
	 */
	private void scrollUpData() {
		mCursentFragment.mFootView.setVisibility(View.VISIBLE);
		if (mCursentFragment.mPosition >= mCursentFragment.mTotal) {
			mCursentFragment.footContent.setText("没有更多内容了");
			mCursentFragment.mProgressBar.setVisibility(View.GONE);
			return;
		} else
			mCursentFragment.mPosition++;
		try {
			PMApplication.getInstance().useHttp(getActivity(),
					new RequestParams(),
					ActionURL.IP + mType + "&page=" + mCursentFragment.mPosition,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getData() {
		// The first call requests page 1 directly. Because mLastRefreshTime starts at 0, that same
		// call also schedules a pull refresh unless the WebView is showing.
		if (isFirst) {
            requestData();
            isFirst = false;
        }
        if (mWebView == null || mWebView.getVisibility() == View.GONE) {
            long mCurrentRefreshTime = System.currentTimeMillis();
            //超过1分钟刷新
            if (mForums==null||mForums.size() == 0||mCurrentRefreshTime - mLastRefreshTime >= 60*1000) {
                // Delayed by 500 ms. The null check covers the time before setStrip has bound a
                // refresh view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mRefreshView) {
                            mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshView.setRefreshing();
                        }
                    }
                },500);
                mLastRefreshTime = mCurrentRefreshTime;
            }
        }
	}

	private void requestData() {
		// Resetting mPosition to 1 makes onSuccess treat the reply as a first page, which replaces
		// the list instead of appending. The URL becomes ActionURL.IP + mType + "&page=1".
		mCursentFragment.mPosition = 1;
	    try {
            PMApplication.getInstance().useHttp(getActivity(),
                    new RequestParams(), ActionURL.IP
                            + mType + "&page=" + mCursentFragment.mPosition,
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// On failure only the refresh indicator is closed. The list and paging state are left as
		// they were.
		if (mRefreshView != null && mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		if (mRefreshView != null && mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		// Whether to replace or append is decided from the child's mPosition at the time the
		// response arrives.
		if (response != null && action.contains(mType)) {
			try {
				if (mCursentFragment.mPosition == 1) {
					getJson(new JSONObject(response.toString()).optJSONObject("res"),
							true);
				} else {
					getJson(new JSONObject(response.toString()).optJSONObject("res"),
							false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetWorkError() {
		// Closes the refresh indicator after one second instead of at once.
		if (mRefreshView != null && mRefreshView.isRefreshing())
			mRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshView.onRefreshComplete();
				}
			}, 1000);
	}

	@Override
	public void onItemAction(String url) {
		// Stops audio first. Links starting with "zyj" mark the matching item as read and open the
		// activity built by Utils.getAction, and a failure to start it is ignored. Any other value
		// is treated as an ad title, because fetchAd stores each ad's title in its item's url.
		if (TextUtils.isEmpty(url))
			return;
		EventBus.getDefault().post(new StopAudio());
		if (url.startsWith("zyj")) {
			for (ForumItem item : mForums) {
				if (item.getUrl().equals(url)) {
					item.setIsread("1");
					break;
				}
			}
			try {
				startActivity(Utils.getAction(url, getActivity()));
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

	@Override
	public void onHeadClick(String uid) {
		if (TextUtils.isEmpty(uid))
			return;
		EventBus.getDefault().post(new StopAudio());
		Intent intent = new Intent(getActivity(),
				OtherUserDetailSwipeActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		EventBus.getDefault().post(new StopAudio());
		requestData();
	}

	/**
	 * Left empty: pages after the first are loaded through mScrollListener, not by pulling up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Button data is parsed and posted on EventBus, and a parse failure there is ignored. Next the
	 * "list" items are parsed. A missing list on page 1 only shows a toast. Otherwise the tabs are
	 * built on the first reply, page 1 clears the list and fetches ads, and the items are
	 * appended.
	 */
	private void getJson(JSONObject res, boolean isFirst) {
		try {
			JSONArray buttonsJsonArr = res.optJSONArray("button");
			ArrayList<AddCate_List> buttons = (ArrayList<AddCate_List>) JsonPraise
					.opt001ListData(buttonsJsonArr,
							new TypeToken<List<AddCate_List>>() {
							}.getType());
			EventBus.getDefault().post(buttons);
		} catch (Exception e1) {
		}
		JSONArray list = res.optJSONArray("list");
		ArrayList<ForumItem> forums = null;
		try {
			forums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list,
					new TypeToken<List<ForumItem>>() {
					}.getType());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (forums == null && isFirst) {
			Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
		} else {
			// Tabs are built only once, from the first successful reply. This call is also where
			// mForums and mAdapter first get bound.
			if (mTypes == null) {
				setStrip(res);
			}
			if (isFirst) {
				mForums.clear();
				isAdFinish = false;
			}
			if (isFirst) {
				try {
					JSONObject ad = res.optJSONObject("ad");
					if (ad != null) {
						mAd = (Ad_Info) JsonPraise.jsonToObj(
								ad.toString(), Ad_Info.class);
						fetchAd(mAd.getAndroidad());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			mForums.addAll(forums);
			mAdapter.notifyDataSetChanged();
			if (mRefreshView.isRefreshing()) {
				mRefreshView.onRefreshComplete();
			}
			try {
				// Reads the paging numbers as strings. A missing or non-numeric field leaves the
				// old value, since optString gives "" and the parse failure is caught. With
				// "total":"5" and "skip":"2", mTotal becomes 5 and mPosition becomes 2.
				mCursentFragment.mTotal = Integer.valueOf(res.optString("total"));
			} catch (Exception e) {
			}
			try {
				mCursentFragment.mPosition = Integer.valueOf(res.optString("skip"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * With no categories the strip is hidden and no children are created. Otherwise there is one
	 * tab and one HotChildFragment per category, and the first child is bound just as
	 * onPageSelected would bind it.
	 */
	private void setStrip(JSONObject res) {
		JSONArray cate = res.optJSONArray("cate");
		try {

			mTypes = (ArrayList<ForumType>) JsonPraise.opt001ListData(cate,
					new TypeToken<List<ForumType>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mTypes == null || mTypes.size() < 1) {
			mStrip.setVisibility(View.GONE);
			return;
		}
		mStrip.setVisibility(View.VISIBLE);
		mFragments = new ArrayList<>();
		int length = mTypes.size();
		for (int i = 0; i < length; i++) {
			mStrip.addTab(mStrip.newTab()
					.setText( mTypes.get( i ).getName() ));
			HotChildFragment childFragment = new HotChildFragment();
			mFragments.add( childFragment );

		}
		mFragmentAdapter = new ForumsFragmentAdapter( getChildFragmentManager(), mFragments, mTypes);
		mViewPager.setAdapter(mFragmentAdapter);
		// A limit of size minus one keeps every page alive. With 4 categories the limit is 3, so
		// each child keeps its list and views when the user switches tabs.
		mViewPager.setOffscreenPageLimit(mTypes.size() - 1);
		mCursentFragment = mFragments.get(0);
		mRefreshView = mCursentFragment.mRefreshView;
		mPouseListView = (ListView) mRefreshView.getRefreshableView();
		mForums = mCursentFragment.mForums;
		mAdapter = mCursentFragment.mAdapter;
		mCursentFragment.setData(this);
		mRefreshView.setOnRefreshListener( this );
		if (mPouseListView.getAdapter()==null){
			mPouseListView.addFooterView(mCursentFragment.mFootView);
		}
		mPouseListView.setAdapter(mAdapter);
		// setupWithViewPager repopulates the strip's tabs from the pager adapter and links tab
		// taps to page changes.
		mStrip.setupWithViewPager(mViewPager);
		mPouseListView.setOnScrollListener(mScrollListener);
	}

	public void onEventMainThread(StopAudio stop) {
		try {
			// Releases the player and clears the playing mark. It does nothing when no player
			// exists.
			if (stop != null && mMediaPlayer != null) {

				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				setPlayState(mAdapter.mPlayingTid, false, false);
				mAdapter.mPlayingTid = null;
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * After recoloring, the adapter is set again so the list rebuilds its rows.
	 */
	public void onEventMainThread(ChangeTheme event) {
		if (event != null) {
			changeTheme(event.getThemeType());
			if (mAdapter != null) {
				if (mPouseListView != null) {
					mPouseListView.setAdapter(mAdapter);
				}
			}
		}
	}

	private void changeTheme(int type) {
		// 0 is day mode and 1 is night mode. Any other value leaves the background as it is.
		switch (type) {
		case 0:// 日间模式
			mLayoutView.setBackgroundResource(R.color.white_1);
			break;
		case 1:// 夜间模式
			mLayoutView.setBackgroundResource(R.color.n_171717);
			break;
		default:
			break;
			
		}
	}

	/**
	 * Requests native ads for the given id. The callback turns each ad into a ForumItem flagged as
	 * an ad, with its title copied into url so onItemAction can find it.
	 */
	public void fetchAd(String id) {
		BaiduNative baidu = new BaiduNative(getActivity(), id,
				new BaiduNative.BaiduNativeNetworkListener() {
					@Override
					public void onNativeLoad(final List<NativeResponse> arg0) {
						// The list's translationY is captured before the data changes and restored
						// 10 ms after the redraw, so inserting the ads does not leave the list
						// offset.
						final float tempPath = mPouseListView
								.getTranslationY();
						if (arg0 != null && arg0.size() > 0 && !isAdFinish) {
							int size = arg0.size();
							mAds = arg0;
							ArrayList<ForumItem> ads = new ArrayList<>();
							for (int i = 0; i < size; i++) {
								NativeResponse nativeResponse = arg0.get(i);
								ForumItem item = new ForumItem();
								item.setAd(true);
								item.setLastposter("推广");
								item.setAvatar(nativeResponse.getIconUrl());
								item.setTitle(nativeResponse.getTitle());
								item.setTimages(nativeResponse.getMultiPicUrls());
								item.setUrl(nativeResponse.getTitle());
								ads.add(item);
							}
							// Ad slots come from mAd's position strings, capped at the number of
							// ads. Each index is shifted by j to account for ads already inserted.
							// With slots "3","8" and 20 items, the first ad goes to 3 and the
							// second to 9. A slot past the list end is skipped.
							ArrayList<String> positions = mAd.getPosition();
							int size_ = positions == null ? 0 : positions.size();
							if (size_ > ads.size())
								size_ = ads.size();
							if (positions != null && size_ > 0) {
								for (int j = 0; j < size_; j++) {
									try {
										int adIndex = Integer
												.valueOf(positions.get(j));
										if (mForums.size() + j > adIndex)
											mForums.add(adIndex + j, ads.get(j));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						// Marked done even when the load returned nothing, so the flag stays set
						// until the next first page.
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
					public void onNativeFail(NativeErrorCode arg0) {
					}
				});
		RequestParameters requestParameters = new RequestParameters.Builder()
				.confirmDownloading(true).build();
		baidu.makeRequest(requestParameters);
	}

	/**
	 * Enables JavaScript, DOM storage, wide viewport and overview mode. Below KitKat, images stay
	 * off until onPageFinished. Download links are handed to the system with ACTION_VIEW. Cookies
	 * for the URL are synced before loading, and the clients are set again each time an h5 tab is
	 * shown.
	 */
	private void setWebView(String webUrl) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new MyWebClient());
		mWebView.setWebChromeClient(new MyChromeClient());

		try {
			// 自动加载图片是否开启
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 4.4及以上 开启自动加载图片
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			} else {
				// 低于4.4 不开启自动加载图片
				mWebView.getSettings().setLoadsImagesAutomatically(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url,
										final String userAgent, final String contentDisposition,
										final String mimetype, final long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		PMApplication.getInstance().synCookies(webUrl);
		mWebView.loadUrl(webUrl);
	}

	/**
	 * Title, message, image and url are URL-decoded before they reach OnekeyShare. An empty
	 * message becomes a single space, so text and comment are always set. With no image a default
	 * icon is used. Platform codes "1" to "4" choose the target, "3" and "4" both choose QQ, and
	 * any other value leaves the choice to the share dialog.
	 */
	private void showShare(String title, String msg, String image, String url,
			String platform) throws Exception {
		final String message;

		if (TextUtils.isEmpty(msg)) {
			message = " ";
		} else {
			message = msg;
		}

		OnekeyShare oks = new OnekeyShare();
		String url_ = " ";
		try {
			// 转换中文编码
			url_ = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用，否则可以不提供
		String title_ = URLDecoder.decode(title, "UTF-8");
		oks.setTitle(title_);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl(url_);
		// text是分享文本，所有平台都需要这个字段

		if (!TextUtils.isEmpty(message)) {
			String text = URLDecoder.decode(message, "UTF-8");
			// 空文本时，QQ会导致shareSDK的bug
			oks.setText(text);
		}
		if (!TextUtils.isEmpty(image)) {

			String imagePath = URLDecoder.decode(image, "UTF-8");
			oks.setImageUrl(imagePath);

		} else {
			// 默认图标
			oks.setImageUrl("http://img.forum.example/app/share.png");
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url_);
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://forum.example");
		// comment我对此分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		if (!TextUtils.isEmpty(message)) {
			String comment = URLDecoder.decode(message, "UTF-8");
			oks.setComment(comment);
		}
		// 快速分享
		oks.setSilent(true);
		// 指定平台
		if (!TextUtils.isEmpty(platform)) {
			if (platform.equals("1")) {
				// 微信好友
				oks.setPlatform(Wechat.NAME);
			} else if (platform.equals("2")) {
				// 微信朋友圈
				oks.setPlatform(WechatMoments.NAME);
			} else if (platform.equals("3")) {
				// qq好友
				oks.setPlatform(QQ.NAME);
			} else if (platform.equals("4")) {
				oks.setPlatform(QQ.NAME);
			}
		}

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable arg2) {
				// 操作失败的时候调用
				Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
				// 分享成功的时候调用
				HashMap<String, String> event = new HashMap<String, String>();
				// The analytics event records the raw title as received, not the decoded one.
				event.put("title", title);
				MobclickAgent.onEvent(getActivity(), "share_title", event);

				Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// 取消分享的时候调用
				Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(getActivity());
	}

	/**
	 * 
	 * 说明：WebView的一些监听事件
	 * 
	 * */
	private class MyWebClient extends WebViewClient {

		/**
		 * Turns image loading on once the page has finished, covering the case where setWebView
		 * deferred it below KitKat.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 加载网页后,开启图片加载
			if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			// Any SSL error cancels the load.
			handler.cancel();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
			String url_ = null;
			try {
				url_ = URLDecoder.decode(rawUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(url_)) {
				return true;
			}
			// 版块首页
			if (url_.contains("forumdisplay/view")) {
				// forumdisplay/view?fid=38&page=2
				Intent intent = new Intent(getActivity(),
						ForumsListSwipeActivity.class);
				// 截取fid
				String[] array = url_.split("fid=");
				if (array == null)
					return true;
				// Takes everything after the last "fid=". For "forumdisplay/view?fid=38&page=2"
				// the split gives ["forumdisplay/view?", "38&page=2"], so the extra sent is
				// "38&page=2".
				String fid = array[array.length - 1];
				intent.putExtra("fid", fid);
				startActivity(intent);
				return true;
			}
			// 举报帖子
			else if (url_.contains("http") && url_.contains("action=report")) {

				Intent intent = new Intent(getActivity(),
						NetWebviewActivity.class);
				intent.putExtra("url", url_);
				intent.putExtra("title", "举报帖子");
				startActivity(intent);
				return true;
			}
			// 转账和评分之后的提示
			else if (url_.startsWith("zyj://dialog/")) {
				// zyj://dialog/showWindow?msg=该用户已被禁止访问
				// zyj://dialog/showWindow?msg=转账完成
				String array[] = url_.split("msg=");
				if (array == null)
					return true;
				// The toast is shown only when the link has exactly one "msg=". Any other link of
				// this kind is consumed silently.
				if (array.length == 2) {
					String tips = array[1];
					Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			// 个人详细信息
			else if (url_.contains("space/detail")) {
				Intent intent = new Intent();
				String[] array = url_.split("uid=");
				// Opens the profile only when exactly one "uid=" is present. In every case the
				// link is consumed.
				if (array != null && array.length == 2) {
					String uid = array[1];
					intent.putExtra("uid", uid);
					intent.setClass(getActivity(),
							OtherUserDetailSwipeActivity.class);
					startActivity(intent);
				}

				return true;
			}
			// 分享
			else if (rawUrl.contains("xmc_share")) {
				// xmc_share/content?title=标题&message=正文&url=链接&image=图片&type=4
				String title = null;
				String message = null;
				String url = null;
				String image = null;
				String type = null;
				String[] array = rawUrl.split("xmc_share/content?");
				String result = null;
				if (array != null && array.length >= 2) {
					result = array[1];
				}
				if (TextUtils.isEmpty(result)) {
					return true;
				}
				String[] arrays = result.split("&");
				if (arrays == null) {
					return true;
				}
				for (String r : arrays) {
					if (r.contains("title=")) {
						// 标题
						String r_[] = r.split("=");
						if (r_ != null && r_.length >= 2) {
							title = r_[1];
						}
					}

					else if (r.contains("message=")) {
						// 正文
						String r_[] = r.split("=");
						if (r_ != null && r_.length >= 2) {
							message = r_[1];
						}
					}

					else if (r.contains("url=")) {
						// 连接
						String r_[] = r.split("url=");
						if (r_ != null && r_.length >= 2) {
							url = r_[1];
						}
					}

					else if (r.contains("image=")) {
						// 图片
						String r_[] = r.split("=");
						if (r_ != null && r_.length >= 2) {
							image = r_[1];
						}
					}

					else if (r.contains("type=")) {
						// 分享类型
						String r_[] = r.split("=");
						if (r_ != null && r_.length >= 2) {
							type = r_[1];
						}
					}

				}
				try {
					showShare(title, message, image, url, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			// 图片
			else if (url_.contains("zyj://viewthread/pic")) {
				// zyj://viewthread/pic?path=图片地址&num=2&allpath=多张图的jiego

				String pathUrl = rawUrl.replace("zyj://viewthread/pic?", "");
				String[] res = pathUrl.split("&");
				if (res == null)
					return true;

				int num = 0;
				String[] imgs = null;
				try {
					String path;
					for (int i = 0; i < res.length; i++) {
						if (res[i].startsWith("path")) {
							path = URLDecoder.decode(res[i].replace("path=", ""),
									"UTF-8");
						} else if (res[i].startsWith("num")) {
							num = Integer.valueOf(res[i].replace("num=", ""));
						} else if (res[i].startsWith("allpath")) {
							String allpath = URLDecoder.decode(res[i].replace(
									"allpath=", ""), "UTF-8");
							imgs = allpath.replace("|", ">>").split(">>");
						}
					}

					ImagePhoto photo = new ImagePhoto(num, imgs);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photo", photo);
					intentTo(PhotoActivity.class, bundle);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return true;
			}
			// 新窗口立即打开
			else if (url_.contains("opennewwindow")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NetWebviewActivity.class);
				// Opens the decoded link in a separate in-app web screen.
				intent.putExtra("url", url_);
				startActivity(intent);
				return true;
			}

			// 简易模式帖子
			else if (url_.contains("viewthread/view")) {
				try {
					Intent intent = new Intent(getActivity(), NetWebviewActivity.class);
					intent.putExtra("url", url_.replace("zyj://viewthread/view?", ""));
					intent.putExtra("cookie", PMApplication.getInstance().synCookies());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (url_.contains("zyj://")) {
				try {
					startActivity(Utils.getAction(url_, getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {
				// Any link no branch matched is left to the default WebViewClient handling.
				return super.shouldOverrideUrlLoading(view, rawUrl);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	class MyChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		// 获取加载进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown and updated below 95 percent, and hidden from 95 upward.
			if (newProgress < 95) {
				if (mProGress.getVisibility() == View.GONE) {
					mProGress.setVisibility(View.VISIBLE);
				}
				mProGress.setProgress(newProgress);
			} else {
				mProGress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
