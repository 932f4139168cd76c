/*
 * Binds RecyclerView items that show a title, an icon and a red badge driven by the item's tips
 * string. The badge has three states: -1 gives a bare dot, a positive number gives a padded count,
 * and 0 hides it.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.FirstHeader;
import com.dradera.club.utils.Utils;

import java.util.List;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.image.ImageManager;

public class HeadViewAdapter extends BaseAdapter<FirstHeader,HeadViewAdapter.OptionViewHolder> {

    private final int mPadding ;

    public HeadViewAdapter(List<FirstHeader> dataSet,Context context) {
        super(dataSet);
        // The badge padding is converted to pixels once here and reused for every bound item.
        mPadding = Utils.dip2px(2,context) ;
    }

    @Override
    protected void bindDataToItemView(OptionViewHolder viewHolder, FirstHeader item, int position) {

        viewHolder.titleTv.setText(item.getTitle());
        // tips must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException during binding.
        int red = Integer.parseInt(item.getTips());
        // -1 shows a plain dot: no text and zero padding, so the badge shrinks to its background.
        if (red == -1 ){
            viewHolder.tv_fist_head_red.setVisibility(View.VISIBLE);
            viewHolder.tv_fist_head_red.setPadding(0,0,0,0);
            viewHolder.tv_fist_head_red.setText("");
        }else if (red > 0){
            viewHolder.tv_fist_head_red.setVisibility(View.VISIBLE);
            viewHolder.tv_fist_head_red.setPadding(mPadding,mPadding,mPadding,mPadding);
            viewHolder.tv_fist_head_red.setText(""+red);
        }else if (red == 0){
            viewHolder.tv_fist_head_red.setVisibility(View.GONE);
        }
        ImageManager.displayImageMemmory(item.getIcon(), viewHolder.iv_icon);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflateItemView(parent, R.layout.item_first_head));
    }


    static  class OptionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;
        public TextView tv_fist_head_red ;
        public ImageView iv_icon ;
        public OptionViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_first_title);
            tv_fist_head_red = (TextView)itemView.findViewById(R.id.tv_fist_head_red);
            iv_icon = (ImageView)itemView.findViewById(R.id.iv_first_icon);
        }
    }

}
