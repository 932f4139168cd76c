/*
 * Shows a user's timeline page loaded from the URL in the "url" extra, with paging on pull-up.
 * initOthers reads the URL and requests page 1; onSuccess passes responses whose action starts
 * with "ac=space" to getJson. getJson reads the title, total, user info and tags, plus a "list"
 * object keyed by timestamps, and appends the posts newest-first to mForums, which feeds the list
 * adapter. Pull-up raises mIndexPage and requests the next page until it reaches mMaxSize, while
 * pull-down does nothing. Tapping the avatar opens it in BigImgActivity, and item taps start the
 * screen returned by Utils.getAction.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_TimeLine;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

public class TimeLineSwipeActivity extends BaseSwipeActivity implements ItemAction, PullToRefreshBase.OnRefreshListener2<ListView> {
    private String mTitleString;
    /**
     * One-based number of the last page requested; it is appended to mUrl as the page parameter.
     */
    private int mIndexPage = 1;
    /**
     * Accumulates posts across every page loaded; it is never cleared, so each page is added after
     * the earlier ones.
     */
    private ArrayList<ForumItem> mForums = null;
    /**
     * Holds the response's "total", which onPullUpToRefresh compares directly with the page
     * number.
     */
    private int mMaxSize = 0;
    private List_TimeLine mAdapter = null;
    private PullToRefreshListView mRefreshView = null;
    private ImageView mHeadIv = null;
    private TextView mNameTv = null;
    private TextView mSchoolTv = null;
    private UserInfo mInfo = null;
    private UserTags mTags = null;
    private View mLayout = null;

    private String mUrl = null;

    @Override
    public Object setLayoutId() {
        // The inflated root view is both kept in mLayout and returned as the layout.
        mLayout = View.inflate(this, R.layout.activity_my_timeline, null);
        return mLayout;
    }

    @Override
    public void initViews() {
        mRefreshView = (PullToRefreshListView) findView(R.id.timeLine_list);
        mHeadIv = (ImageView) findView(R.id.timeLine_head);
        mNameTv = (TextView) findView(R.id.timeLine_name);
        mSchoolTv = (TextView) findView(R.id.timeLine_school);
        // The inherited list field points at the inner ListView of the pull-to-refresh view, and
        // the adapter is attached to it.
        mPouseListView = mRefreshView.getRefreshableView();
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(this);
        mHeadIv.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        setTitleTitle("我的主页");
        mForums = new ArrayList<>();
        // The adapter starts with no data and is filled later through changeData in getJson.
        mAdapter = new List_TimeLine(this, null, this);
        mPouseListView.setAdapter(mAdapter);

        // Must run before the request below, because it sets mUrl from the intent.
        getData();

        try {
            // The first request appends "&page=1" to mUrl.
            PMApplication.getInstance().useHttp(this, new RequestParams(), mUrl + "&page=" + mIndexPage, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] header, Throwable throwable, String action) {
        // Ends the refresh animation so a failed page load does not leave the spinner running.
        if (mRefreshView.isRefreshing())
            mRefreshView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, Object content, String action) {
        if (mRefreshView.isRefreshing())
            mRefreshView.onRefreshComplete();
        // Any exception while parsing, including one thrown in getJson, switches to the no-content
        // view.
        if (action.startsWith("ac=space")) {
            try {
                getJson(new JSONObject(content.toString()).optJSONObject("res"));
            } catch (Exception e) {
                setNoContentView(NoContent.NOCONTENT);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.timeLine_head:
                if (mInfo == null)
                    break;
                Intent intent = new Intent(this,BigImgActivity.class);
                intent.putExtra("url",mInfo.getAvatar());
                startActivity(intent);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("url")){
            mUrl = intent.getStringExtra("url");
        }
    }

    /**
     * Called only when both mInfo and mTags were parsed, as checked in getJson.
     */
    private void setUserInfo() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(mInfo.getAvatar(), mHeadIv, ImageLoader.mMemmoryOptions);
        mNameTv.setText(mInfo.getUsername());
        // A literal "null" tag name is treated as absent. When the school is absent, the view is
        // cleared before the research tag is appended.
        if (!TextUtils.isEmpty(mTags.getSchool().getTagname()) && !mTags.getSchool().getTagname().equals("null"))
            mSchoolTv.setText(mTags.getSchool().getTagname() + " | ");
        else
            mSchoolTv.setText("");
        if (!TextUtils.isEmpty(mTags.getResearch().getTagname()) && !mTags.getResearch().getTagname().equals("null"))
            mSchoolTv.append(mTags.getResearch().getTagname());
    }

    private void getJson(JSONObject res) {
        JSONObject list = res.optJSONObject("list");
        JSONObject userinfo = res.optJSONObject("userinfo");
        JSONObject tag = userinfo.optJSONObject("tag");
        mTitleString = res.optString("title");
        setTitleTitle(mTitleString);
        Iterator<String> keys = list.keys();
        // "total" is parsed as an integer; a non-numeric value throws and is caught in onSuccess.
        mMaxSize = Integer.valueOf(res.optString("total"));
        // The keys of "list" are timestamps; they are copied to a long array so they can be
        // sorted.
        ArrayList<Long> orderKeys = new ArrayList<>();
        while (keys.hasNext()) {
            orderKeys.add(Long.valueOf(keys.next()));
        }
        int size = orderKeys.size();
        long[] sortedKeys = new long[size];
        for (int i = 0; i < size; i++) {
            sortedKeys[i] = orderKeys.get(i);
        }
        mInfo = (UserInfo) JsonPraise.optObj(userinfo.toString(),
                new TypeToken<UserInfo>() {
                }.getType());
        // setUserInfo runs only when both user info and tags parse to non-null objects.
        mTags = (UserTags) JsonPraise.optObj(tag.toString(),
                new TypeToken<UserTags>() {
                }.getType());
        if(mTags!=null&&mInfo!=null){
            setUserInfo();
        }
        // 按时间戳降序排列
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                if (sortedKeys[j] < sortedKeys[j + 1]) {
                    long temp = sortedKeys[j];
                    sortedKeys[j] = sortedKeys[j + 1];
                    sortedKeys[j + 1] = temp;
                }
            }
        }
        orderKeys.clear();
        for (int i = 0; i < sortedKeys.length; i++) {
            try {
                // Each timestamp's array becomes a list of posts, each stamped with that
                // timestamp; a failure for one key shows the no-content view but the loop goes on
                // with the remaining keys.
                ArrayList<ForumItem> forums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list.optJSONArray(sortedKeys[i] + ""),
                        new TypeToken<List<ForumItem>>() {
                        }.getType());
                for (ForumItem forum : forums) {
                    forum.setTime(sortedKeys[i]);
                }
                mForums.addAll(forums);
            } catch (Exception e) {
                setNoContentView(NoContent.NOCONTENT);
                e.printStackTrace();
            }
        }
        mAdapter.changeData(mForums);
        // The no-content view appears only when page 1 yields no posts; later pages keep the list
        // showing even if they add nothing.
        if (mIndexPage == 1 && (mForums == null || mForums.size() == 0)) {
            setNoContentView(NoContent.NOCONTENT);
        } else {
            setNoContentView(NoContent.BACK);
        }
    }

    @Override
    public void onItemAction(String path) {
        try {
            startActivity(Utils.getAction(path, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeadClick(String uid) {

    }

    /**
     * Pull-down is a no-op, so nothing is reloaded from this gesture.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with total 3, after page 3 has loaded the next pull-up only shows a toast;
        // completion is posted with a 100 ms delay instead of being called inside the refresh
        // callback.
        if (mIndexPage >= mMaxSize) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.onRefreshComplete();
                    toastError("没有更多数据");
                }
            }, 100);
        } else {
            // The page number is raised before the request is sent.
            mIndexPage++;
            try {
                PMApplication.getInstance().useHttp(this, new RequestParams(), mUrl + "&&page=" + mIndexPage, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNetWorkError() {
        super.onNetWorkError();
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        try {
            // Retries the page currently held in mIndexPage after the network comes back.
            PMApplication.getInstance().useHttp(this, new RequestParams(), mUrl + "&page=" + mIndexPage, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
