/*
 * Shows one of several post lists, picked by tabs, as a paged pull-to-refresh list. getIntentData
 * splits the url extra into per-tab request URLs and tab names. A HotForumKind event for this
 * class then sets mType to the tab, resets mPosition to 1 and starts a refresh. Pull-down and
 * pull-up send mTypeURL[mType] with a page number. onSuccess hands the response's res object to
 * getJson, which replaces mForums when page 1 was requested and extends it otherwise, then takes
 * total and skip as the last and current page.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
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

public class MyPostRpathSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ItemAction {

    private ArrayList<ForumItem> mForums = null;
    private List_Forum mAdapter = null;
    /**
     * Last page from the server's total field; pull-up stops once mPosition reaches it.
     */
    private int mTotal = 0;
    /**
     * Current page. A value of 1 marks the next response as a first page, so getJson replaces the
     * list instead of appending.
     */
    private int mPosition = 1;
    private String[] mTypeArray = null;
    private String[] mTypeURL = null;
    private View mRootView = null;
    private PagerSlidingTabStrip mStrip = null;
    private PullToRefreshListView mRefreshView = null;
    private int mType = 0;
    private String mTitle = null;

    @Override
    public Object setLayoutId() {
        mRootView = View.inflate(this, R.layout.activity_my_post_activity, null);
        return mRootView;
    }

    @Override
    public void initViews() {
        mRefreshView = (PullToRefreshListView) findView(R.id.forums_list);
        mPouseListView = mRefreshView.getRefreshableView();
        mStrip = (PagerSlidingTabStrip) findViewById(R.id.sci_strip);
    }

    private void getIntentData() throws Exception {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        // Tabs are separated by "|||", each tab is "url|name"
        String[] urls = url.replace("|", ">").split(">>>");
        // Example: 'a.php?x=1|Hot|||b.php?y=2|New' becomes 'a.php?x=1>Hot>>>b.php?y=2>New' after
        // the replace, so the split yields two entries and two tabs.
        mTypeURL = new String[urls.length];
        mTypeArray = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            String[] args = urls[i].split(">");
            // Paths not starting with http get ActionURL.IP prepended; full URLs are kept as they
            // are.
            if (args[0].startsWith("http")) {
                mTypeURL[i] = args[0];
            } else {
                mTypeURL[i] = ActionURL.IP + args[0];

            }

            // A segment with no name part throws here, and a missing url extra throws at the
            // replace; initOthers catches and logs either one.
            mTypeArray[i] = args[1];
        }
        mStrip.notifyDataSetChanged(mTypeArray);
        setTitleTitle(mTitle);
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void initOthers() {
        setTitleLeft(this);
        try {
            getIntentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStrip.setVisibility(View.VISIBLE);
        // mForums is still null when the adapter is built, so the adapter starts with no list;
        // getJson later gives it the list through changeData.
        mAdapter = new List_Forum(this, mForums, this);
        mPouseListView.setAdapter(mAdapter);
        mForums = new ArrayList<ForumItem>();
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // After 100 ms a HotForumKind for tab 0 of this class is posted. onEventMainThread
        // receives it and starts the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new HotForumKind(0, MyPostRpathSwipeActivity.class));
            }
        }, 100);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }

        if (response != null) {
            try {
                // mPosition still holds the requested page here, because getJson updates it only
                // after merging the items.
                if (mPosition == 1) {
                    getJson(new JSONObject(response.toString()).optJSONObject("res"), true);
                } else {
                    getJson(new JSONObject(response.toString()).optJSONObject("res"), false);
                }
            } catch (Exception e) {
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

            default:
                break;
        }
    }

    /**
     * A null res throws at this line, and onSuccess catches it. On a first page where parsing
     * yields null, only a toast is shown, and the list and counters stay unchanged.
     */
    private void getJson(JSONObject res, boolean isFirst) {
        JSONArray list = res.optJSONArray("list");

        ArrayList<ForumItem> forums = null;
        try {
            forums = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list, new TypeToken<List<ForumItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (forums == null && isFirst) {
            toastError("没有数据");
        } else {
            if (isFirst) {
                mForums.clear();
            }
            mForums.addAll(forums);

            mAdapter.changeData(mForums);
            if (mRefreshView.isRefreshing()) {
                mRefreshView.onRefreshComplete();
            }

            try {
                // total and skip arrive as strings, and a value that fails to parse keeps the
                // previous count. Example: total 4 and skip 2 let the next pull-up ask for page 3.
                mTotal = Integer.valueOf(res.optString("total"));
            } catch (Exception e) {
            }

            try {
                mPosition = Integer.valueOf(res.optString("skip"));
            } catch (Exception e) {
            }
            if (isFirst && (forums == null || forums.size() == 0)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setNoContentView(NoContent.NOCONTENT);
                    }
                }, 150);
            }
        }
    }

    public void onEventMainThread(HotForumKind type) {
        // Events are matched by class name, so ones posted for another screen are ignored.
        if (type != null && type.getCls().getName().equals(this.getClass().getName())) {
            setNoContentView(NoContent.BACK);
            try {
                mPosition = 1;
                mType = type.getIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mRefreshView.setRefreshing();
        }

    }

    @Override
    public void onItemAction(String url) {
      try {
        startActivity(Utils.getAction(url, this));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onHeadClick(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPosition = 1;
        try {
            // &page= is appended directly to the tab URL, with no '?' added.
            PMApplication.getInstance().useHttp(this, new RequestParams(), mTypeURL[mType] + "&page=" + mPosition, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last page, no request is sent; the refresh is ended 100 ms later and a
        // toast is shown.
        if (mPosition >= mTotal) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRefreshView.onRefreshComplete();
                    toastError("没有更多数据");
                }
            }, 100);

        } else {
            mPosition = mPosition + 1;
            try {
                PMApplication.getInstance().useHttp(this, new RequestParams(), mTypeURL[mType] + "&page=" + mPosition, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
