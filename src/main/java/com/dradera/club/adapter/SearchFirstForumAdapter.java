/*
 * Fills the nested ListView of a "list" search section with post results, with BaseListAdapter
 * asking for the layout, building a ForumViewHolder in getHolder and filling it in setHodler.
 * Title and message pass through TextUtil_XMC.changeTextColor with the <em> and </em> markers, and
 * the last poster and forum name fill the other two fields. A tap on a row sends the post url with
 * a null title to the shared listener.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.SearchFirstItem;
import com.dradera.club.listener.ClickListener;
import com.dradera.club.utils.TextUtil_XMC;

import java.util.ArrayList;

public class SearchFirstForumAdapter extends BaseListAdapter<SearchFirstItem.ListBean, SearchFirstForumAdapter.ForumViewHolder> {
    private ClickListener.ItemClickListener mListener;

    public SearchFirstForumAdapter(ArrayList<SearchFirstItem.ListBean> dataSet, Context context, ClickListener.ItemClickListener itemClickListener) {
        super(context, dataSet);
        this.mListener = itemClickListener;
    }


    @Override
    public void setThemeMode(ForumViewHolder newHolder) {

    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_search_first_forum;
    }

    @Override
    public ForumViewHolder getHolder(View itemView, int position) {
        ForumViewHolder holder = new ForumViewHolder();
        holder.tv_search_forum_title = (TextView) itemView.findViewById(R.id.tv_search_forum_title);
        holder.tv_search_forum_content = (TextView) itemView.findViewById(R.id.tv_search_forum_content);
        holder.tv_search_forum_version = (TextView) itemView.findViewById(R.id.tv_search_forum_version);
        holder.tv_search_author = (TextView) itemView.findViewById(R.id.tv_search_author);
        return holder;
    }

    @Override
    public void setHodler(int position, ForumViewHolder viewHolder, View convertView) {
        // The item is final so the click listener can capture it. A new listener on each bind
        // replaces the one left by the row's earlier item.
        final SearchFirstItem.ListBean item = mLists.get(position);
        viewHolder.tv_search_forum_title.setText(TextUtil_XMC.changeTextColor(item.getTitle(), "<em>", "</em>"));
        viewHolder.tv_search_forum_content.setText(TextUtil_XMC.changeTextColor(item.getMessage(), "<em>", "</em>"));
        viewHolder.tv_search_author.setText(item.getLastposter());
        viewHolder.tv_search_forum_version.setText(item.getFname());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看帖子
                // A null title is passed, unlike the more bar in SearchFirstAdapter, which sends
                // the section title.
                mListener.onClick(item.getUrl(), null);

            }
        });

    }

    static class ForumViewHolder extends com.dradera.club.viewholder.ViewHolder {
        public TextView tv_search_forum_title;
        public TextView tv_search_forum_content;
        public TextView tv_search_forum_version;
        public TextView tv_search_author;
    }
}
