/*
 * Option picker: it reads a PublishBase from the "PublishBase" extra, shows its options in a
 * three-column grid titled with its tips, and on a tap marks that option alone as selected. The
 * chosen PublishOption is stamped with the field name, posted on EventBus for whichever screen
 * listens, and the picker closes.
 */
package com.dradera.club.activity.bbs;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.adapter.SelectGoldWayAdapter;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.entity.PublishOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.log.LogUtil;
import zyj.xmc.com.foundation.media.FullyGridLayoutManager;

public class SelectGoldWayActivity extends BaseSwipeActivity  implements BaseAdapter.OnItemClickListener<PublishOption>{
    public static final String TAG = SelectGoldWayActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * The empty list is replaced in initOthers by the option list of the passed field.
     */
    private ArrayList<PublishOption> mTempOptions = new ArrayList();
    private SelectGoldWayAdapter mAdapter;
    private PublishBase mPublishBase;
    /**
     * Field name copied onto the chosen option so the receiver knows which field it answers.
     */
    private String mFieldname = "";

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
        mPublishBase = (PublishBase) getIntent().getSerializableExtra("PublishBase");
        // The adapter gets this same list, so the isSelected changes in onClick show up after
        // notifyDataSetChanged.
        mTempOptions = mPublishBase.getOption();
        mFieldname = mPublishBase.getFieldname();
        setTitleTitle(mPublishBase.getTips());
        setTitleLeft(this);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new SelectGoldWayAdapter(mTempOptions);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    public void onClick(PublishOption obj, View view, int possition) {
        // Clears every option first, so only one stays selected.
        Iterator<PublishOption> iterator = mTempOptions.iterator();
        while (iterator .hasNext()){
            iterator.next().isSelected =false;
        }
        obj.isSelected = true;
        mAdapter.notifyDataSetChanged();
        LogUtil.d(TAG,"##"+obj.toString());
        obj.setFieldname(mFieldname);
        // Posts the option object itself, so any receiver gets isSelected and fieldname already
        // set.
        EventBus.getDefault().post(obj);
        // Closes right after posting; there is no separate confirm step.
        finish();
    }



}
