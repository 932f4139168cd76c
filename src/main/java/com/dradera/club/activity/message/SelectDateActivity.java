/*
 * Builds the twelve most recent months, counting back from the current one, as
 * year-plus-two-digit-month strings and shows them in a three-column grid. If the caller passed
 * one of those months in the "date" extra, that month is preselected. Tapping a month returns it
 * under "date" with result code 111 and closes the screen. initOthers creates mAdapter, so it must
 * run before setListener attaches the click callback.
 */
package com.dradera.club.activity.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.adapter.SelectDateAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.log.LogUtil;
import zyj.xmc.com.foundation.media.FullyGridLayoutManager;

public class SelectDateActivity extends BaseSwipeActivity implements BaseAdapter.OnItemClickListener<String> {

    /**
     * 标签
     */
    public static final String TAG = SelectDateActivity.class.getSimpleName();

    /**
     * 布局
     */
    private RecyclerView mRecyclerView;
    /**
     * 适配器
     */
    private SelectDateAdapter mAdapter;


    /**
     * 上一个界面传递过来的值
     */
    private String mDate;

    /**
     * 数据集
     */

    private ArrayList<String> dateList = new ArrayList<>();

    @Override
    public Object setLayoutId() {
        return R.layout.activity_select_gold_way;
    }

    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) findView(R.id.rv_select_count);
    }

    @Override
    public void initOthers() {
        //动态加载近12个月的消息月份
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives the range 1 to 12 that the strings
        // use.
        int month = c.get(Calendar.MONTH) + 1;

        //获取近12月的日期
        for (int i = 0; i < 12; i++) {
            String yearAndMonth;
            // Single-digit months get a leading zero so every entry has the same width; month 3
            // becomes "03" and is appended to the four-digit year.
            if (month <= 9) {
                yearAndMonth = "0" + month;
            } else {
                yearAndMonth = String.valueOf(month);
            }
            dateList.add(year + yearAndMonth);
            --month;
            // Stepping back from month 1 gives 0, which wraps to December of the previous year.
            // This lets the twelve entries cross a year boundary.
            if (month == 0) {
                month = 12;
                --year;
            }
        }
        mAdapter = new SelectDateAdapter(dateList);
        Intent intent = getIntent();
        if (intent != null) {
            mDate = intent.getStringExtra("date");
        }

        // The selection is set only when the passed value exactly matches one of the twelve
        // strings. A null or older value leaves no item selected.
        for (String date : dateList) {
            if (date.equals(mDate)) {
                mAdapter.setSelectedItem(mDate);
            }
        }

        setTitleTitle("详情资料");
        setTitleLeft(this);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,3,FullyGridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(this);   //条目点击
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:       //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(String obj, View view, int possition) {
        LogUtil.d(TAG, "##" + obj);
        Intent intent = new Intent();
        intent.putExtra("date", obj);
        // The caller reads the picked month from the "date" extra and identifies this result by
        // code 111.
        setResult(111, intent);
        finish();
    }
}
