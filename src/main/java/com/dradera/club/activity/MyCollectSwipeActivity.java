/*
 * Lists the stored user's favourites (view=fav) as a paged pull-to-refresh list and lets a long
 * press remove one. getMyPostData builds each request from the stored uid and mindexPage.
 * onSuccess passes the list array to parserJson, then takes the server's skip and total as the
 * current and last page. mindexPage is shared state: pull-down resets it to 1 so parserJson clears
 * the list, and pull-up advances it until it reaches mMaxPage. A long press stores the row in
 * mDeletePosition and opens a dialog; its confirm id, handled in onClick, calls removeCollect.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.port.LongClick;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.PurpleLineLayout;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectSwipeActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ItemAction, LongClick {

    private View mLayout = null;
    private ArrayList<ForumItem> mMyPost = null;
    private List_Forum mAdapter = null;
    private PullToRefreshListView mRefreshView = null;
    /**
     * Last page from the response's total field. It stays 0 until a response arrives, so a pull-up
     * before then ends at once without a request.
     */
    private int mMaxPage = 0;
    private int mindexPage = 1;
    private SelectPhotoDailg mDeleteDialo = null;
    private int mDeletePosition = 0;
    private LinearLayout.LayoutParams mParams = null;
    private PurpleLineLayout mHeader = null;

    @Override
    public Object setLayoutId() {
        mLayout = View.inflate(this, R.layout.activity_my_post, null);
        return mLayout;
    }

    @Override
    public void initViews() {
        mRefreshView = (PullToRefreshListView) findView(R.id.forums_list);
        mHeader = (PurpleLineLayout) findView(R.id.my_layout);
        mHeader.setVisibility(View.GONE);
        mPouseListView = mRefreshView.getRefreshableView();
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void initOthers() {
        setTitleTitle("我的收藏");
        setTitleLeft(this);
        mAdapter = new List_Forum(this, null, this, this);
        mMyPost = new ArrayList<ForumItem>();
        mPouseListView.setAdapter(mAdapter);
        getMyPostData();
        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mParams.topMargin = Utils.dip2px(10, this);
        mRefreshView.setLayoutParams(mParams);
        // After 100 ms the control switches to pull-from-start and shows itself refreshing; the
        // first page was already requested by getMyPostData above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setNextMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshView.setRefreshing();
            }
        }, 100);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        // A failed later page leaves the index at the last page that loaded.
        if (action != null && action.startsWith("ac=space&view=fav&uid=") && mindexPage > 1
                && action.endsWith("&page=" + mindexPage)) {
            // Example: a failed request ending in &page=3 moves the index back to 2, so the next
            // pull-up asks for page 3 again.
            mindexPage--;
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        if (response != null) {

            // Only list requests pass this test. The delete from removeCollect uses the action
            // ac=space&view=fav with no uid, so its response is ignored here.
            if (action.startsWith("ac=space&view=fav&uid=")) {

                try {
                    JSONObject res = new JSONObject(response.toString()).optJSONObject("res");
                    if (res == null) {
                        return;
                    }
                    Object object = res.opt("list");
                    if (object instanceof JSONArray) {
                        // parserJson runs before skip overwrites mindexPage, so it still sees the
                        // requested page when deciding whether to clear the list.
                        parserJson((JSONArray) object);
                    }

                    // optInt yields 0 for a missing skip, while getInt throws for a missing total,
                    // leaving mMaxPage unchanged. Example: skip 2 and total 5 let the next pull-up
                    // ask for page 3.
                    mindexPage = res.optInt("skip");
                    mMaxPage = res.getInt("total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.dialog_one:
                if (mDeleteDialo != null && mDeleteDialo.isShowing()) {
                    mDeleteDialo.dismiss();
                }
                removeCollect();
                break;
            // Cancel closes the dialog and keeps the row.
            case R.id.dialog_three:
                if (mDeleteDialo != null && mDeleteDialo.isShowing()) {
                    mDeleteDialo.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mindexPage = 1;
        getMyPostData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page, no request is sent; the refresh is ended 100 ms later and a toast
        // is shown.
        if (mindexPage >= mMaxPage) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRefreshView.onRefreshComplete();
                    toastError("没有更多数据");
                }
            }, 100);

        } else {
            mindexPage++;
            getMyPostData();
        }
    }

    private void parserJson(JSONArray list) {

        try {
            if (mindexPage == 1) {
                mMyPost.clear();
            }
            // If parsing throws, the list keeps its previous rows and the adapter is still
            // refreshed below.
            ArrayList<ForumItem> fis = (ArrayList<ForumItem>) JsonPraise.opt001ListData(list, new TypeToken<List<ForumItem>>() {
            }.getType());
            mMyPost.addAll(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.changeData(mMyPost);
        // Because && binds tighter than ||, the no-content view shows whenever the list ends up
        // empty, on any page; otherwise the normal view returns.
        if (mindexPage == 1 && mMyPost == null || mMyPost.size() == 0) {
            setNoContentView(NoContent.NOCONTENT);
        } else {
            setNoContentView(NoContent.BACK);
        }
    }


    private void getMyPostData() {

        try {
            PMApplication.getInstance().useHttp(this, new RequestParams(), "ac=space&view=fav&uid=" + PreferenceUtils.getUid() + "&page=" + mindexPage, this);
        } catch (Exception e) {
            e.printStackTrace();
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


    private void removeCollect() {
        // The delete sends the chosen row's tid with favsubmit set to true, and is only sent when
        // the index lies inside the list.
        if (mMyPost != null && mMyPost.size() > mDeletePosition) {
            RequestParams params = new RequestParams();
            params.put("favsubmit", Boolean.valueOf(true));
            params.put("deletetid", mMyPost.get(mDeletePosition).getTid());
            try {
                PMApplication.getInstance().useHttp(this, params, "ac=space&view=fav", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The row is dropped locally at once, without waiting for the server's reply.
        mMyPost.remove(mDeletePosition);
        mAdapter.changeData(mMyPost);


    }

    @Override
    public void longClickAction(int position) {
        mDeletePosition = position;

        if (mDeleteDialo == null) {
            mDeleteDialo = new SelectPhotoDailg(this, this);
        }
        mDeleteDialo.showDialog("删除收藏");
    }

    @Override
    public void onNetWorkError() {
        super.onNetWorkError();
        stopWaite();
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        // Retries at the current mindexPage rather than going back to page 1.
        getMyPostData();
    }

    @Override
    public void onHeadClick(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }

    }

}
