/*
 * Shows a list of strings as selectable labels in a RecyclerView and highlights the label equal to
 * the stored selection. The base adapter calls bindDataToItemView for each row, and that call
 * styles the label. onCreateViewHolder builds an OptionViewHolder for every row. Callers set the
 * selection with setSelectedItem and then have the rows rebound so the change shows.
 */
package com.dradera.club.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.club.R;

import java.util.List;

import zyj.xmc.com.foundation.base.BaseAdapter;

public class SelectDateAdapter extends BaseAdapter<String,RecyclerView.ViewHolder> {

    /**
     * This only stores the value, so labels already on screen keep their old style until they are
     * rebound.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Rows are compared with equals, so a null selection highlights no row, and duplicate strings
     * would all be highlighted.
     */
    private String selectedItem;


    public SelectDateAdapter(List<String> dataSet) {
		super(dataSet);
	}

	@Override
	protected void bindDataToItemView(RecyclerView.ViewHolder viewHolder,
			String item, int position) {
		if (viewHolder instanceof OptionViewHolder) {
			bindArticleToItemView((OptionViewHolder) viewHolder, item);
		}
	}

	protected void bindArticleToItemView(OptionViewHolder viewHolder, String item) {
        // A null item leaves the recycled holder untouched, so it keeps the text and style of the
        // row it showed before.
        if (item != null) {
            viewHolder.titleTv.setText(item);
            // Both branches set the background and the text colour because holders are reused
            // across rows.
            if(item.equals(selectedItem)){
                viewHolder.titleTv.setBackgroundResource(R.drawable.cate_select);
                viewHolder.titleTv.setTextColor(Color.WHITE);
            }else{
                viewHolder.titleTv.setBackgroundResource(R.drawable.cate_normal);
                viewHolder.titleTv.setTextColor(Color.BLACK);
            }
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
