/*
 * Shows AreaBean entries as RecyclerView rows through the foundation BaseAdapter.
 * onCreateViewHolder inflates item_area and caches its two TextViews in an AreaViewHolder.
 * bindDataToItemView then writes the entry's country and its code into them.
 */
package com.dradera.club.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.event.AreaBean;

import java.util.List;

import zyj.xmc.com.foundation.base.BaseAdapter;

public class AreaAdapter extends BaseAdapter<AreaBean, AreaAdapter.AreaViewHolder> {

    public AreaAdapter(List<AreaBean> data) {
        super(data);
    }

    @Override
    protected void bindDataToItemView(AreaViewHolder holder, AreaBean bean, int position) {
        holder.tv_area_areaName.setText(bean.getCountry());
        // The code is placed after a plus sign, so a code of 86 is shown as +86.
        holder.tv_area_num.setText("+"+bean.getCode());
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(inflateItemView(parent, R.layout.item_area));
    }

    /**
     * Looks up both TextViews once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    static class AreaViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_area_num;
        public TextView tv_area_areaName;

        public AreaViewHolder(View itemView) {
            super(itemView);
            tv_area_num = (TextView) itemView.findViewById(R.id.tv_area_num);
            tv_area_areaName = (TextView) itemView.findViewById(R.id.tv_area_areaName);
        }
    }
}
