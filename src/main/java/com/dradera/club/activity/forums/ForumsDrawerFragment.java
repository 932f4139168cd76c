/*
 * Shows a searchable list of forums in a drawer and opens the chosen one. initData creates the
 * list that the adapter shares. setListener wires item clicks and the search field's focus and
 * text changes. Every text change or cancel calls getSearchData, which posts an "ac=sidesforums"
 * request for the current fid, and onSuccess replaces the list contents with the returned forums.
 * mFid persists between searches, so later requests reuse the last non-empty fid.
 */
package com.dradera.club.activity.forums;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.PartsChildAdapter;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumList;
import com.dradera.club.fragment.BaseOnceFragment;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.widget.ClearEditText;

public class ForumsDrawerFragment extends BaseOnceFragment {


    @BindView(R.id.rv_foums_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_drawer_cancel)
    TextView mTvDrawerCancel;
    @BindView(R.id.ev_furums_search)
    ClearEditText mEvFurumsSearch;

    private PartsChildAdapter mAdapter;
    private ArrayList<ForumList> mForumLists;
    /**
     * Used when the arguments carry no "fid"; replaced by any non-empty fid passed to
     * getSearchData.
     */
    private String mFid = "125";

    @Override
    protected int setContentView() {
        return R.layout.forums_drawer_frament;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFid = bundle.getString("fid", "125");
        }
        // The adapter is given this same list instance, so onSuccess refreshes it with clear,
        // addAll and notifyDataSetChanged instead of building a new adapter.
        mForumLists = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PartsChildAdapter(mForumLists, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ForumList>() {
            @Override
            public void onClick(ForumList obj, View view, int possition) {
                Bundle bundle = new Bundle();
                bundle.putString("fid", obj.getFid());
                bundle.putBoolean("listIn", true);
                Intent intent = new Intent(getActivity(), ForumsListSwipeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Opening a forum finishes the host activity, so the new screen takes its place
                // rather than stacking on it.
                getActivity().finish();
            }
        });
        mEvFurumsSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus the list is hidden and the cancel view shown; losing
                // focus reverses both.
                if (hasFocus) {
                    mRecyclerView.setVisibility(View.GONE);
                    mTvDrawerCancel.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvDrawerCancel.setVisibility(View.GONE);
                }
            }
        });
        mEvFurumsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mTvDrawerCancel.setVisibility(View.GONE);
                } else {
                    mTvDrawerCancel.setVisibility(View.VISIBLE);
                }
                // A request goes out on every edit, including when the field becomes empty; the
                // trimmed text is the search term.
                getSearchData(mFid, s.toString().trim());
            }
        });
    }

    @OnClick(R.id.tv_drawer_cancel)
    public void cancelSearch() {
        // Searches with a null term instead of the typed text, which is left in the field.
        getSearchData(mFid, null);
        mTvDrawerCancel.setVisibility(View.GONE);
        Utils.hideKeyBorard(getActivity());
    }

    public void getSearchData(String fid, String searchContent) {
        // A null or empty fid keeps the previous one, so callers can pass null to reuse the
        // current forum.
        if (!TextUtils.isEmpty(fid)) {
            mFid = fid;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("fid", mFid);
            params.put("wd", searchContent);
            // The reply returns to onSuccess with an action starting "ac=sidesforums".
            PMApplication.getInstance().useHttp(getActivity(), params, "ac=sidesforums", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object responseBody, String action) {
        if (responseBody != null) {
            if (action.startsWith("ac=sidesforums")) {
                try {
                    // Assumes a JSONObject body holding res.list; any parse error is printed and
                    // the list is left as it was.
                    JSONArray mList = ((JSONObject) responseBody).optJSONObject("res").optJSONArray("list");
                    Type type = new TypeToken<List<ForumList>>() {
                    }.getType();
                    ArrayList<ForumList> childList = (ArrayList<ForumList>) JsonPraise.opt001ListData(mList, type);
                    if (childList != null && childList.size() > 0) {
                        mForumLists.clear();
                        mForumLists.addAll(childList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.contains("ac=misc&action=myread&idtype=fid")) {
                // Re-runs the current search with the field's text; skipped when the field is
                // null.
                if (mEvFurumsSearch != null) {
                    getSearchData(mFid, mEvFurumsSearch.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Failures and network errors are ignored, leaving the list as it was.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, String action) {

    }

    @Override
    public void onNetWorkError() {

    }
}
