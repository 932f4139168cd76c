/*
 * Shows forum sections as two linked lists: a parent list of major sections and a child list of
 * sub-forums for the selected one. getData requests "ac=forums", whose reply fills both lists,
 * selects the first parent, stores its fid in mFid and posts the parsed "button" list on EventBus.
 * Clicking a parent marks it selected, scrolls it to the middle and requests its sub-forums, which
 * replace the child list; clicking a child opens that forum's list screen. Every reply goes
 * through onSuccess and is told apart by its action string.
 */
package com.dradera.club.activity.MainPager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.activity.search.SearchSecondActivity;
import com.dradera.club.adapter.PartsChildAdapter;
import com.dradera.club.adapter.PartsParentAdapter;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.Forum;
import com.dradera.club.entity.ForumList;
import com.dradera.club.event.MoreButionEvent;
import com.dradera.club.fragment.BaseFragment;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.listener.RecyclerViewScrollListener;

/***
 * 论坛分区
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.rv_parts_parentlist)
    RecyclerView mRvPartsParentlist;
    @BindView(R.id.rv_parts_childlist)
    RecyclerView mRvPartsChildlist;

    /**
     * Both lists are handed to their adapters once, so they are only cleared and refilled, then
     * the adapter is notified.
     */
    private ArrayList<ForumList> mChildList; //子列表数据源
    /**
     * fid of the selected parent section, set from the first entry of the forums reply and on each
     * parent click.
     */
    private String mFid;

    private PartsParentAdapter mParentAdapter;
    private PartsChildAdapter mChildAdapter;

    /**
     * 大分区列表
     */
    private ArrayList<Forum> mParentList;
    private LinearLayoutManager mParentLayoutManager;

    @Override
    public View setView() {
        mLayoutView = View.inflate(getActivity(), R.layout.fragment_second, null);
        return mLayoutView;
    }

    @Override
    public void initOthers() {
        /**初始化数据源**/
        mChildList = new ArrayList<>();
        mParentList = new ArrayList<>();

        /**初始化RecycleView**/
        /**父类**/
        mParentLayoutManager = new LinearLayoutManager(getActivity());
        mRvPartsParentlist.setLayoutManager(mParentLayoutManager); //设置布局管理器
        /**子类**/
        mRvPartsChildlist.setLayoutManager(new LinearLayoutManager(getActivity())); //设置布局管理器
        mChildAdapter = new PartsChildAdapter(mChildList, getActivity(), this);
        mParentAdapter = new PartsParentAdapter(mParentList);

        mRvPartsChildlist.setAdapter(mChildAdapter); //设置数据源、展示
        mRvPartsParentlist.setAdapter(mParentAdapter);
    }

    @Override
    public void setListener() {
        /**点击事件**/
        mParentAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<Forum>() {
            @Override
            public void onClick(Forum obj, View view, int possition) {
                // Every entry not equal to the clicked one is deselected, so after the loop only
                // the clicked section shows as selected.
                for (Forum item : mParentList) {
                    if (!item.equals(obj)) {
                        item.setSelected(false);
                    } else {
                        obj.setSelected(true);
                    }
                }

                /** 将选中项滚动到中间 **/
                autoAlignCenter(possition);
                mParentAdapter.notifyDataSetChanged();
                mFid = obj.getFid();
                // The reply replaces the child list in onSuccess.
                getChildData(mFid);
            }
        });

        mChildAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ForumList>() {
            @Override
            public void onClick(ForumList ivent, View view, int possition) {
                Bundle bundle = new Bundle();
                // The child's fid and listIn=true are what ForumsListSwipeActivity receives.
                bundle.putString("fid", ivent.getFid());
                bundle.putBoolean("listIn", true);
                Intent intent = new Intent(getActivity(), ForumsListSwipeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Scrolling the child list up posts MoreButionEvent(false) and scrolling down posts true.
        mRvPartsChildlist.setOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void onScrollUp() {
                EventBus.getDefault().post(new MoreButionEvent(false));
            }

            @Override
            public void onScrollDown() {
                EventBus.getDefault().post(new MoreButionEvent(true));
            }
        });
    }

    private void getChildData(String fid) {
        // The wait dialog opened here is closed in onFailure, or in onSuccess for a non-null
        // reply.
        UiUtil.startWaite(getActivity());
        try {
            // The fid goes straight into the action string, which onSuccess matches by prefix.
            PMApplication.getInstance().useHttp(getActivity(), new RequestParams(), "ac=forums&op=subforums&fid=" + fid, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecondFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecondFragment");
    }

    /************************
     * 网络数据回调
     */

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        UiUtil.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object object, String action) {
        // A null reply skips all handling, including closing the wait dialog.
        if (object != null) {
            UiUtil.dismiss();
            // Exact match, so only the request from getData lands here.
            if (action.equals("ac=forums")) {
                JSONArray data = null, data1 = null;
                ArrayList<Forum> arrayList_id;
                ArrayList<ForumList> arrayList;

                try {
                    // Each part of "res" is read in its own try, so a missing part or missing
                    // "res" leaves only that value null and does not stop the others.
                    data = ((JSONObject) object).optJSONObject("res").optJSONArray("list");
                } catch (Exception e) {
                }

                try {
                    data1 = ((JSONObject) object).optJSONObject("res").optJSONArray("subforums");
                } catch (Exception e) {
                }
                try {
                    JSONArray button_arr = ((JSONObject) object).optJSONObject("res").optJSONArray("button");
                    ArrayList<AddCate_List> buttons = (ArrayList<AddCate_List>) JsonPraise.opt001ListData(button_arr, new TypeToken<List<AddCate_List>>() {}.getType());
                    // The buttons are posted as a bare ArrayList, so subscribers match on that
                    // type.
                    EventBus.getDefault().post(buttons);
                } catch (Exception e) {
                }

                // Without a "list" array neither list changes, even if "subforums" was present.
                if (data != null) {
                    try {
                        arrayList_id = (ArrayList<Forum>) JsonPraise.opt001ListData(data, new TypeToken<List<Forum>>() {}.getType());
                        // An empty parent list keeps the old entries and mFid; otherwise the first
                        // entry is marked selected and its fid stored, matching the sub-forums
                        // shown with it.
                        if (null != arrayList_id && arrayList_id.size() > 0) {
                            mParentList.clear();
                            arrayList_id.get(0).setSelected(true);
                            mFid = arrayList_id.get(0).getFid();
                            mParentList.addAll(arrayList_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        arrayList = (ArrayList<ForumList>) JsonPraise.opt001ListData(data1, new TypeToken<List<ForumList>>() {}.getType());
                        // An empty sub-forum array keeps the previous children.
                        if (null != arrayList && arrayList.size() > 0) {
                            mChildList.clear();
                            mChildList.addAll(arrayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mParentAdapter.notifyDataSetChanged();
                    mChildAdapter.notifyDataSetChanged();
                }
            } else if (action.startsWith("ac=forums&op=subforums&fid=")) {
                ArrayList<ForumList> arrayList;
                JSONArray data;

                try {
                    data = ((JSONObject) object).optJSONObject("res").optJSONArray("list");
                    arrayList = (ArrayList<ForumList>) JsonPraise.opt001ListData(data, new TypeToken<List<ForumList>>() {}.getType());
                    if (null != arrayList && arrayList.size() > 0) {
                        mChildList.clear();
                        mChildList.addAll(arrayList);
                        mChildAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.contains("ac=misc&action=myread&idtype=fid")) {
                // Reloads the sub-forums of the selected section.
                getChildData(mFid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_layout:// 搜索
                Intent intent = new Intent(getActivity(), SearchSecondActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getData() {
        try {
            PMApplication.getInstance().useHttp(getActivity(), new RequestParams(), "ac=forums", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前展示的在中心位置
     */
    private void autoAlignCenter(int currposition) {
        // Relies on the clicked item being laid out, since findViewByPosition returns null
        // otherwise. Example: a 1000 px list and a 100 px item at top 700 give itemCenterY 450 and
        // a 250 px scroll down.
        View viewItem = mParentLayoutManager.findViewByPosition(currposition);
        int lastHeight = mRvPartsParentlist.getHeight();
        int itemCenterY = (lastHeight - viewItem.getHeight()) / 2;// item居中时上方的留白

        int v = viewItem.getTop() - itemCenterY;
        mRvPartsParentlist.smoothScrollBy(0, v);
    }
}
