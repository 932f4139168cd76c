/*
 * Lets the user pick a country or region from a server list that is fetched again each time the
 * search box changes. initOthers sets the title and back button, gives the RecyclerView an adapter
 * over mAreaList and requests the list with no search term, and setListener wires item taps and
 * the search box. Every request goes to the "ac=citycode" action with the term under "wd".
 * onSuccess replaces mAreaList with the parsed "res" array and switches between the no-search view
 * and the normal content view. A tapped item goes back to the caller through setResult with its
 * id, country and code, and the screen then closes.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.AreaAdapter;
import com.dradera.club.app.PMApplication;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.event.AreaBean;
import com.dradera.club.utils.JsonPraise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.widget.ClearEditText;

public class AreaSelectActivity extends BaseSwipeActivity {
    @BindView(R.id.ev_area_search)
    ClearEditText mEvAreaSearch;
    @BindView(R.id.rv_select_area_list)
    RecyclerView mRvSelectAreaList;
    private AreaAdapter mAdapter;
    /**
     * The adapter shares this list by reference, so onSuccess refills the same list in place and
     * then notifies the adapter.
     */
    private ArrayList<AreaBean> mAreaList;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initOthers() {
        setTitleTitle("选择国家或地区");
        setTitleLeft(this);
        LinearLayoutManager mParentLayoutManager = new LinearLayoutManager(getActivity());
        mRvSelectAreaList.setLayoutManager(mParentLayoutManager);
        mAreaList = new ArrayList<>();
        mAdapter = new AreaAdapter(mAreaList);
        mRvSelectAreaList.setAdapter(mAdapter);
        // A null term requests the unfiltered list.
        getDataByHttp(null);
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AreaBean>() {
            @Override
            public void onClick(AreaBean obj, View view, int possition) {
                Intent intent = new Intent();
                intent.putExtra("id", obj.getId());
                intent.putExtra("country", obj.getCountry());
                intent.putExtra("code", obj.getCode());
                // The chosen entry goes back under the extras "id", "country" and "code" with
                // result code 120.
                AreaSelectActivity.this.setResult(120, intent);
                AreaSelectActivity.this.finish();
            }
        });
        mEvAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new request with the trimmed text, so an emptied box sends an
                // empty term.
                getDataByHttp(s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    private void getDataByHttp(String searchName) {
        // The indicator is shown before the request is sent, and onSuccess and onFailure both hide
        // it.
        startWaite();
        try {
            RequestParams params = new RequestParams();
            params.put("wd", searchName);
            PMApplication.getInstance().useHttp(this, params, "ac=citycode", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        // A null response leaves the current list and views as they are.
        if (response != null) {
            // The list is cleared before parsing, so a response that fails to parse leaves an
            // empty list and shows the no-search view.
            mAreaList.clear();
            try {
                JSONArray res = new JSONObject(response.toString()).optJSONArray("res");
                mAreaList.addAll((ArrayList<AreaBean>) JsonPraise.opt001ListData(res, new TypeToken<List<AreaBean>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
            if (mAreaList.size() == 0) {
                setNoContentView(NoContent.NOSEARCH);
            } else {
                setNoContentView(NoContent.BACK);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills mEvAreaSearch and mRvSelectAreaList from the layout once the base onCreate
        // has returned.
        ButterKnife.bind(this);
    }
}
