/*
 * Shows the thread list of one forum, whose fid comes from the launching Intent, under a header
 * with the forum's icon, title, thread count, a follow toggle and a category tab strip. Every load
 * goes through getPost, which builds a forumdisplay query from mFid, mPosition (the page), mOrder
 * and mTypeId. The response comes back to onSuccess, which passes its "res" object to getJson;
 * page 1 replaces mForums and later pages are appended to it. Pull-to-refresh, the RefreshNew and
 * ForumKind bus events and the reply/publish order dialog all reset mPosition to 1 before calling
 * getPost, while DobList's load-more callback moves it forward until it reaches mTotal.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.TopTwoBtnDialog;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.ForumList;
import com.dradera.club.entity.ForumType;
import com.dradera.club.event.ForumKind;
import com.dradera.club.event.RefreshNew;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PagerSlidingTabStrip;
import com.dradera.club.view.SwipeBackLayout;
import com.dradera.club.view.doblist.DobList;
import com.dradera.club.view.doblist.events.OnLoadMoreListener;
import com.dradera.club.view.doblist.exceptions.NoListViewException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForumsListActivity extends BaseActivity implements OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, ItemAction {
    private ForumList mForum = null;

    private ArrayList<ForumItem> mForums = null;
    private ArrayList<ForumType> mTypes = null;

    private List_Forum mAdapter = null;
    private FrameLayout mHeadView = null;
    private ImageView mHeadImg = null;
    private TextView mHeadName = null;
    private TextView mHeadNum = null;
    private ImageView mHeadAttention = null;

    /**
     * Overwritten by each response's "total" and "skip" values in getJson; onLoadMore compares the
     * two to decide whether another page exists.
     */
    private int mTotal = 0;
    /**
     * Starts at 1. When a response arrives, a value of 1 means the list is replaced rather than
     * appended to.
     */
    private int mPosition = 1;
    /**
     * Mirrors the header follow icon. attentionForum flips it before its request is sent, and
     * onFailure flips it back.
     */
    private boolean isAttention = false;

    private String mFid = null;
    private String[] mTypeArray = null;
    private PagerSlidingTabStrip mStrip = null;

    private DobList mDobList = null;
    private View mRootView = null;
    public ListView mListView = null;
    private Handler mHandler = new Handler();

    private SwipeRefreshLayout mRefreshView = null;

    /**
     * Either empty or "&typeid=<id>", and appended verbatim to every list query. Once a tab has
     * been picked it stays set, even after switching to the publish order.
     */
    private String mTypeId = "";

    private static final int REPLY = 0;
    private static final int PUBLISH = 1;
    /**
     * 0 requests the plain forumdisplay list (latest reply) and 1 adds order=tid (latest publish);
     * getPost and the dialog handlers compare against these literals.
     */
    private int mOrder = 0;

    private TopTwoBtnDialog mDialog = null;

    @Override
    public Object setLayoutId() {
        // Kept so that initDobList can find the R.id.noItems empty view inside the inflated
        // layout.
        mRootView = View.inflate(this, R.layout.activity_forums_list_old, null);
        return mRootView;
    }

    @Override
    public void initViews() {
        mListView = (ListView) findView(R.id.forums_list);
        mHeadView = (FrameLayout) View.inflate(this, R.layout.head_forum, null);
        mHeadImg = (ImageView) mHeadView.findViewById(R.id.forum_head_img);
        mHeadAttention = (ImageView) mHeadView.findViewById(R.id.forum_head_attention);
        mHeadName = (TextView) mHeadView.findViewById(R.id.forum_head_title);
        mHeadNum = (TextView) mHeadView.findViewById(R.id.forum_head_content);
        mStrip = (PagerSlidingTabStrip) mHeadView.findViewById(R.id.forum_head_strip);
        mRefreshView = (SwipeRefreshLayout) findView(R.id.forumlist_refresh);
    }

    @Override
    public void initListener() {
        mHeadAttention.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void initOthers() {
        // Missing extras finish the activity. An absent "fid" key leaves mFid as "".
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle == null) {
                finish();
                return;
            }
            mFid = bundle.getString("fid", "");
        } else {
            finish();
        }
        setTitleTitle("最新回复", ForumsListActivity.this);
        setTitleLeft(ForumsListActivity.this);
        startWaite();
        setTitleRight(R.drawable.publish_normal_icon, ForumsListActivity.this);

        mDobList = new DobList(ImageLoader.getInstance());
        initDobList(mRootView, mListView);

        mRefreshView.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // addHeaderView comes before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeadView);
        mAdapter = new List_Forum(ForumsListActivity.this, mForums, this, true);

        mListView.setAdapter(mAdapter);

        mForums = new ArrayList<ForumItem>();

        // Requests page 1. The bus registration after it lets the ForumKind and RefreshNew
        // handlers below receive events.
        getPost();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFailure(int httpCode, Header[] head, Throwable throwable, String action) {
        stopWaite();

        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }
        // A failed follow request puts the flag and the icon back.
        if (action != null && action.contains("action=myread")) {
            isAttention = !isAttention;
            mHeadAttention.setBackgroundResource(isAttention ? R.drawable.attention_cancel_ : R.drawable.attention_add);
        }
    }

    @Override
    public void onSuccess(int statsu, Header[] head, Object object, String action) {
        stopWaite();

        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }

        // Only forumdisplay list responses, in either order, are parsed. Follow-toggle (myread)
        // responses and null bodies stop here once the spinners are cleared.
        if (object == null || (!action.startsWith("ac=forumdisplay&fid=") && !action
                .startsWith("ac=forumdisplay&order=tid&fid="))) {
            return;
        }
        try {
            // The page is chosen by mPosition at the moment the response arrives: 1 replaces the
            // list, and anything else appends to it.
            if (mPosition == 1) {
                getJson(new JSONObject(object.toString()).optJSONObject("res"), true);
            } else {
                getJson(new JSONObject(object.toString()).optJSONObject("res"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDobList.finishLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_left:
            finish();
            break;

        // Tapping the title opens the order chooser. The dialog is created once and then reused.
        case R.id.head_title:
            if (mDialog == null) {
                mDialog = new TopTwoBtnDialog(ForumsListActivity.this, ForumsListActivity.this, "最新回复", "最新发布");
            }
            mDialog.show();
            mDialog.show();
            break;

        case R.id.dialog_one:
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
            // Picking the order already in use does nothing. Switching resets to page 1,
            // refetches, and shows the category strip only in reply order.
            if (mOrder != 0) {
                setTitleTitle("最新回复");
                mStrip.setVisibility(View.VISIBLE);
                mOrder = 0;
                mPosition = 1;
                getPost();
            }
            break;

        case R.id.dialog_two:
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
            if (mOrder != 1) {
                setTitleTitle("最新发布");
                mStrip.setVisibility(View.GONE);
                mOrder = 1;
                mPosition = 1;
                getPost();
            }
            break;

        case R.id.head_right_layout:
            Intent intent = new Intent(ForumsListActivity.this, PublishActivity.class);
            intent.putExtra("fid", mFid);
            startActivity(intent);
            break;

        case R.id.forum_head_attention:
            attentionForum(v);
            break;

        default:
            break;
        }

    }

    /**
     * Parses "list" into ForumItems with a Gson TypeToken, merges them, then reads "total" and
     * "skip" as ints. optString returns "" for a missing key, which makes Integer.valueOf throw,
     * and the previous value is then kept. For example, total "7" and skip "3" give mTotal 7 and
     * mPosition 3.
     */
    private void getJson(JSONObject jo, boolean isFirst) {
        ArrayList<ForumItem> forums = null;
        JSONArray array = jo.optJSONArray("list");
        try {
            forums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(array,
                    new TypeToken<List<ForumItem>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the first page, the old items and the DobList paging state are cleared before the new
        // items are added.
        if (isFirst) {
            mForums.clear();
            mDobList.setRefresh();
        }

        mForums.addAll(forums);
        mAdapter.changeData(mForums);

        mDobList.finishLoading();
        try {
            mTotal = Integer.valueOf(jo.optString("total"));
        } catch (Exception e) {
        }

        try {
            mPosition = Integer.valueOf(jo.optString("skip"));
        } catch (Exception e) {
        }
        // setStrip runs on every response until a non-empty category list has filled mTypeArray,
        // so the header and tabs are rebuilt until then.
        if (mTypeArray == null) {
            setStrip(jo);
        }
    }

    /**
     * Reads the "cate" array into mTypes and the "forum" object into mForum. A missing or
     * unparsable forum leaves the header text as it was and the follow icon in its not-followed
     * state.
     */
    private void setStrip(JSONObject jo) {
        JSONArray array = jo.optJSONArray("cate");
        try {
            mTypes = (ArrayList<ForumType>) JsonPraise.opt001ListData(array,
                    new TypeToken<List<ForumType>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Object forum = jo.opt("forum");
        try {
            mForum = forum == null ? null : (ForumList) JsonPraise.jsonToObj(forum.toString(), ForumList.class);
        } catch (Exception e) {
            mForum = null;
        }

        // The forum counts as followed only when its follow field equals "1".
        if (mForum != null && "1".equals(mForum.getFollow())) {
            isAttention = true;
            mHeadAttention.setBackgroundResource(R.drawable.attention_cancel_);
        } else {
            isAttention = false;
            mHeadAttention.setBackgroundResource(R.drawable.attention_add);
        }
        if (mForum != null) {
            ImageLoader.getInstance().displayImage(mForum.getIcon(), mHeadImg,
                    PMApplication.mMemmoryOptions);
            mHeadName.setText(mForum.getTitle());
            mHeadNum.setText(mForum.getThreads());
        }

        // Tab titles follow the order of mTypes, so tab i matches mTypes.get(i), and the ForumKind
        // handler relies on that index.
        if (mTypes != null && mTypes.size() >= 1) {
            mStrip.setVisibility(View.VISIBLE);
            mTypeArray = new String[mTypes.size()];
            int length = mTypes.size();
            for (int i = 0; i < length; i++) {
                mTypeArray[i] = mTypes.get(i).getName();
            }

            mStrip.notifyDataSetChanged(mTypeArray);
            // Let the swipe-back layout know about the horizontally scrolling strip
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                    ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
                    if (decorChild instanceof SwipeBackLayout) {
                        ((SwipeBackLayout) decorChild).setHorizontalScrollView(mStrip);
                    }
                }
            }, 1500);

        } else {
            mStrip.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the state and icon first, then sends a subop=delete myread request to unfollow or a
     * plain myread request to follow this fid. onSuccess ignores the reply, and onFailure reverts
     * the flip because its action contains "action=myread".
     */
    private void attentionForum(View v) {
        RequestParams params = new RequestParams();
        params.put("oksubmit", Boolean.valueOf(true));
        try {
            if (isAttention) {
                isAttention = false;
                ((ImageView) v).setBackgroundResource(R.drawable.attention_add);
                PMApplication.getInstance().useHttp(params,
                        "ac=misc&action=myread&idtype=fid&subop=delete&id=" + mFid, this);
            } else {
                isAttention = true;
                ((ImageView) v).setBackgroundResource(R.drawable.attention_cancel_);
                PMApplication.getInstance().useHttp(params,
                        "ac=misc&action=myread&idtype=fid&id=" + mFid, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All setup steps share one try block, so a NoListViewException from register skips the
     * footer, the empty view and the load-more listener.
     */
    private void initDobList(final View rootView, ListView listview) {
        mDobList = new DobList(ImageLoader.getInstance());
        // 初始化DobList，必须！
        try {
            mDobList.register(listview);
            // 注册要显示的ListView，必须！
            mDobList.addDefaultLoadingFooterView();
            // 添加默认的加载更多View，默认样式
            View emptyView = rootView.findViewById(R.id.noItems);
            // 获取设置的空白页面View
            mDobList.setEmptyView(emptyView);
            // 设置空页面View
            mDobList.setOnLoadMoreListener(this);
            // 设置扩展加载更多的监听器
        } catch (NoListViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with mTotal 4 and mPosition 4 the footer is closed. With mPosition 2 it becomes
     * 3 and page 3 is requested, after which the response's "skip" overwrites mPosition again.
     */
    @Override
    public void onLoadMore(int i) {
        // 在此处扩展数据加载更多操作
        if (mPosition >= mTotal) {
            mDobList.finishLoading();
        } else {
            mPosition++;
            getPost();
        }
    }

    /**
     * type.getIndex() is used directly as an index into mTypes. The chosen category's typeid is
     * stored and the list reloads from page 1.
     */
    public void onEventMainThread(ForumKind type) {
        if (type != null && mTypes != null) {
            mPosition = 1;
            mTypeId = "&typeid=" + mTypes.get(type.getIndex()).getTypeid();
            getPost();
            mRefreshView.setRefreshing(true);
        }
    }

    public void onEventMainThread(RefreshNew re) {
        // mPosition is reset here, so the result replaces the list from page 1.
        mPosition = 1;
        getPost();
        mRefreshView.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        mPosition = 1;
        getPost();
        mRefreshView.setRefreshing(true);
    }

    /**
     * Marks the first item whose url matches as read ("1") in mForums, then starts whatever Intent
     * Utils.getAction builds. A failure to build or start that Intent is swallowed.
     */
    @Override
    public void onItemAction(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (ForumItem item : mForums) {
                if (item.getUrl().equals(url)) {
                    item.setIsread("1");
                    break;
                }
            }

            try {
                startActivity(Utils.getAction(url, ForumsListActivity.this));
            } catch (Exception e) {
                return;
            }
            return;
        }
    }

    /**
     * Tapping an avatar opens the user page only when the uid is non-empty.
     */
    @Override
    public void onHeadClick(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(ForumsListActivity.this, OtherUserDetailActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    /**
     * With mFid "12", mPosition 2 and mTypeId "&typeid=3", reply order requests
     * "ac=forumdisplay&fid=12&page=2&typeid=3". Every response is delivered to this activity's
     * onSuccess or onFailure.
     */
    private void getPost() {
        try {
            if (mOrder == 0) {
                PMApplication.getInstance().useHttp(new RequestParams(),
                        "ac=forumdisplay&fid=" + mFid + "&page=" + mPosition + mTypeId,
                        ForumsListActivity.this);
            } else {
                PMApplication.getInstance().useHttp(new RequestParams(),
                        "ac=forumdisplay&order=tid&fid=" + mFid + "&page=" + mPosition + mTypeId,
                        ForumsListActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetWorkError() {
        super.onNetWorkError();
        stopWaite();
    }

    /**
     * A retry reloads whichever page mPosition currently names.
     */
    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        getPost();
    }
}
