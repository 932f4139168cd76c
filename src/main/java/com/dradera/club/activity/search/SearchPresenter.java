/*
 * Runs a paged search against the url passed in the "url" extra. The constructor strips any "wd="
 * segment from that url, so the term always comes from the view, and then loads at once. loadData
 * posts the term, page and view filters. praiseJson reads the page index and total from "res",
 * replaces the list on page 1 and appends to it on later pages.
 */
package com.dradera.club.activity.search;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.activity.search.contract.ISearchView;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SearchFirstItem;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.mvp.BasePresenter;

public class SearchPresenter extends BasePresenter<ISearchView> implements HttpResponse {

    public int mIndexPage = 1;
    public int mMaxSize = 0;
    /**
     * Accumulated results across pages; the view's adapter reads this list directly.
     */
    public ArrayList<SearchFirstItem.ListBean> mLists = new ArrayList<>();
    private String mUrl;

    public SearchPresenter(ISearchView view, Intent intent) {
        super(view, intent);
        mUrl = intent.getStringExtra("url");
        // Example: "ac=x&wd=abc&t=1" splits into three segments, and "&wd=abc" is removed to give
        // "ac=x&t=1". A "wd=" segment at the very start has no "&" before it, so it stays.
        String[] strings = mUrl.split("&");
        for (String s : strings) {
            if(s.contains("wd=")){
                mUrl = mUrl.replace("&"+s,"");
            }
        }
        // Loading starts during construction, so the view must already return its search content
        // and filters by then.
        loadData();
    }

    /**
     * 发送搜索请求
     */
    public void loadData() {

        String content = getView().getSearchContent();
        if (TextUtils.isEmpty(content)) {
            getView().toastError("请输入搜索内容");
        } else {
            RequestParams params = new RequestParams();
            params.put("wd", content);
            params.put("opsubmit", true);
            // Page numbers start at 1 and are later set from the reply's "skip" field.
            params.put("page",""+mIndexPage);
            String[] filterList = getView().getFilterList();
            if(filterList != null && filterList.length>0){
                for (String fitlter : filterList) {
                    if(!TextUtils.isEmpty(fitlter)){
                        // Each filter must be "key=value". An entry with no "=", or with two such
                        // as "a=b=c", splits into some count other than 2 and is skipped.
                        String[] filters = fitlter.split("=");
                        if(filters.length==2){
                            params.put(filters[0],filters[1]);
                        }
                    }
                }
            }
            try {
                PMApplication.getInstance().useHttp(getView().getContext(), params, mUrl, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
        // On failure the refresh indicator ends and the no-network view is shown.
        getView().refreshViewComplete();
        getView().setNoContentView(NoContent.NOWIFI);
    }

    @Override
    public void onSuccess(int i, Header[] headers, Object response, String url) {
        getView().refreshViewComplete();
        getView().stopWaite();
        getView().setNoContentView(NoContent.BACK);
        if (response != null) {
            if (url.contains("ac=search")) {
                praiseJson(response);
            }

        }
    }

    private void praiseJson(Object response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString()).optJSONObject("res");
            // A missing "skip" or "total" yields "", and parseInt throws. The catch then leaves
            // the list unchanged before the empty check below. A missing "res" object also ends up
            // in that catch.
            mIndexPage = Integer.parseInt(jsonObject.optString("skip"));
            mMaxSize = Integer.parseInt(jsonObject.optString("total"));
            // Page 1 starts a fresh result set; later pages append to the results already held.
            if(mIndexPage ==1){
                mLists.clear();
            }
            mLists.addAll((ArrayList<SearchFirstItem.ListBean>) JsonPraise.opt001ListData(jsonObject.optJSONArray("list"), new TypeToken<List<SearchFirstItem.ListBean>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list after parsing shows the no-results view. The view is notified in every
        // case.
        if(mLists == null || mLists.size()==0){
            getView().setNoContentView(NoContent.NOSEARCH);
        }
        getView().notifyChangeData();
    }

    @Override
    public void onNetWorkError() {

    }

    @Override
    public void clear() {

    }
}
