/*
 * Shows PublishOption entries as selectable labels in a RecyclerView, each labelled with its
 * description. The selection comes from each entry's own isSelected flag, not from adapter state,
 * so callers change the flags and then rebind the rows. Every row uses an OptionViewHolder over
 * the same item layout as the date list.
 */
package com.dradera.club.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.PublishOption;

import java.util.List;

import zyj.xmc.com.foundation.base.BaseAdapter;

public class SelectGoldWayAdapter extends BaseAdapter<PublishOption,RecyclerView.ViewHolder> {


	public SelectGoldWayAdapter(List<PublishOption> dataSet) {
		super(dataSet);
	}

	@Override
	protected void bindDataToItemView(RecyclerView.ViewHolder viewHolder,
			PublishOption item, int position) {
		if (viewHolder instanceof OptionViewHolder) {
			bindArticleToItemView((OptionViewHolder) viewHolder, item);
		}
	}

	protected void bindArticleToItemView(OptionViewHolder viewHolder, PublishOption item) {
        viewHolder.titleTv.setText(item.getDesc());
        // Both branches set a background because holders are recycled. Unlike the date list, this
        // adapter leaves the text colour as the layout gives it.
        if(item.isSelected){
            viewHolder.titleTv.setBackgroundResource(R.drawable.cate_select);
        }else{
            viewHolder.titleTv.setBackgroundResource(R.drawable.cate_normal);
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// viewType is ignored, so all rows share one holder type.
		return createArticleViewHolder(viewGroup);
	}

	protected RecyclerView.ViewHolder createArticleViewHolder(ViewGroup viewGroup) {
		return new OptionViewHolder(inflateItemView(viewGroup, R.layout.item_select_gold));
	}

	 static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public OptionViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView)itemView.findViewById(R.id.publish_gold_count);
        }
    }
}
