/*
 * Shows a category list for filtering. It reads a "url" and an optional "filter" string array from
 * the intent extras and fetches the list from mUrl plus "&filter=filter". The list is shown
 * through List_AllCate_, whose public mFilter array carries the selection. The confirm button
 * returns result code 100 with mFilter under "filter", or with no data when mFilter is null.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_AllCate_;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.AllCate_List;
import com.dradera.club.entity.ForumSearch_Info;
import com.dradera.club.utils.JsonPraise;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class ForumFilterActivity extends BaseActivity {

    private List_AllCate_ mAdaper = null;
    private ArrayList<AllCate_List> mLists = null;
    private ListView mListView = null;
    private String mUrl = null;
    private Button mSearchBtn = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_all_cate;
    }

    @Override
    public void initViews() {
        mListView = ((ListView) findView(R.id.allCate_list));
        mSearchBtn = ((Button) findView(R.id.filter_search));
    }

    @Override
    public void initListener() {
        mSearchBtn.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        // The adapter starts with null data and is filled by onSuccess.
        mAdaper = new List_AllCate_(this, null);
        mListView.setAdapter(mAdaper);
        setTitleLeft(this);
        setTitleTitle("按分类查看");
        // This must run after the adapter exists, because it writes the preset filter into
        // mAdaper.mFilter.
        getDataFromIntent();
        mSearchBtn.setText("确定");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        // Each reply replaces the whole list shown by the adapter.
        ForumSearch_Info info = (ForumSearch_Info) JsonPraise.jsonToObj(response.toString(), ForumSearch_Info.class);
        mLists = info.getRes().getList();
        mAdaper.changeData(mLists);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_search:
                // Returns whatever mFilter holds when confirm is pressed, which may still be the
                // array passed in through the intent.
                if (mAdaper.mFilter != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("filter", mAdaper.mFilter);
                    intent.putExtras(bundle);
                    setResult(100, intent);
                } else {
                    // Uses the same result code 100 with no extras, so the caller tells the cases
                    // apart by whether "filter" is present.
                    setResult(100);
                }
                finish();
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent == null)
            finish();
        else {
            Bundle bundle = intent.getExtras();
            setTitleLeft(this);
            startWaite();
            // The preset filter is applied only when the caller supplied the key.
            if (bundle.containsKey("filter"))
                mAdaper.mFilter = bundle.getStringArray("filter");
            mUrl = bundle.getString("url");
            getPost();
        }

    }

    private void getPost() {
        try {
            // No parameters are sent; with mUrl "ac=x", the request action is
            // "ac=x&filter=filter".
            PMApplication.getInstance().useHttp(this,new RequestParams(),mUrl + "&filter=filter",this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
