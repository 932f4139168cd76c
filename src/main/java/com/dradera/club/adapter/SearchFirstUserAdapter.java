/*
 * Fills the nested ListView of a non-"list" search section with user results, giving other roles
 * to SearchFirstItem.ListBean fields. Title and message fill the two text lines, lastposter is
 * loaded as the head image, and fname picks the follow image. BaseListAdapter drives
 * getItemLayoutId, getHolder and setHodler. A tap on a row sends the item url with a null title to
 * the shared listener.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.SearchFirstItem;
import com.dradera.club.listener.ClickListener;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageManager;

public class SearchFirstUserAdapter extends BaseListAdapter<SearchFirstItem.ListBean, SearchFirstUserAdapter.UserViewHolder> {
    private ClickListener.ItemClickListener mListener;

    public SearchFirstUserAdapter(ArrayList<SearchFirstItem.ListBean> dataSet, Context context, ClickListener.ItemClickListener itemClickListener) {
        super(context, dataSet);
        this.mListener = itemClickListener;
    }


    @Override
    public void setThemeMode(UserViewHolder newHolder) {

    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_search_first_user;
    }

    @Override
    public UserViewHolder getHolder(View itemView, int position) {
        UserViewHolder holder = new UserViewHolder();
        holder.second_list_title = (TextView) itemView.findViewById(R.id.second_list_title);
        holder.second_list_content = (TextView) itemView.findViewById(R.id.second_list_content);
        holder.second_list_attention = (ImageView) itemView.findViewById(R.id.second_list_attention);
        holder.second_list_head_img = (ImageView) itemView.findViewById(R.id.second_list_head_img);
        return holder;
    }

    @Override
    public void setHodler(int position, UserViewHolder viewHolder, View convertView) {
        final SearchFirstItem.ListBean item = mLists.get(position);
        viewHolder.second_list_title.setText(item.getTitle());
        viewHolder.second_list_content.setText(item.getMessage());
        // lastposter is handed to ImageManager as the image address rather than shown as text.
        ImageManager.displayImageMemmory(item.getLastposter(), viewHolder.second_list_head_img);
        // fname equal to 关注 shows the add image; anything else, null included, shows the cancel
        // image. The image only displays state and gets no click handler here.
        if ("关注".equals(item.getFname())) {
            viewHolder.second_list_attention.setBackgroundResource(R.drawable.attention_add);
        } else {
            viewHolder.second_list_attention.setBackgroundResource(R.drawable.attention_cancel_);
        }
        // The row listener is replaced on each bind so a reused row opens its current item's url.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看用户
                mListener.onClick(item.getUrl(),null);

            }
        });

    }

    static class UserViewHolder extends com.dradera.club.viewholder.ViewHolder {
        public TextView second_list_title;
        public TextView second_list_content;
        public ImageView second_list_attention;
        public ImageView second_list_head_img;
    }
}
