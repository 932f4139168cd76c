/*
 * Builds the first page of search results as sections, where each SearchFirstItem becomes one
 * item_search_first row. A row holds a title, an optional more bar and a nested ListView. A
 * section whose style is "list" fills its ListView with SearchFirstForumAdapter, and any other
 * style uses SearchFirstUserAdapter. Taps on the more bar and on nested rows all go to the one
 * ClickListener.ItemClickListener passed in, as a url and title pair.
 */
package com.dradera.club.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.SearchFirstItem;
import com.dradera.club.listener.ClickListener;

import java.util.ArrayList;

import zyj.xmc.com.foundation.base.BaseAdapter;

public class SearchFirstAdapter extends BaseAdapter<SearchFirstItem, SearchFirstAdapter.MyViewHolder> {
    private Context mContext;
    private ClickListener.ItemClickListener mListener;

    public SearchFirstAdapter(ArrayList<SearchFirstItem> dataSet, Context context, ClickListener.ItemClickListener itemClickListener) {
        super(dataSet);
        this.mContext = context;
        this.mListener = itemClickListener;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void bindDataToItemView(MyViewHolder viewHolder, final SearchFirstItem item, int position) {
        viewHolder.tv_search_title.setText(item.getTitle());
        // A non-empty url shows the more bar labelled with the section title, so title 用户 gives
        // 查看更多用户. The else branch hides it, so reused rows do not keep a stale bar.
        if (!TextUtils.isEmpty(item.getUrl())) {
            viewHolder.rl_search_forum_more.setVisibility(View.VISIBLE);
            viewHolder.tv_search_forum_more.setText("查看更多" + item.getTitle());
        } else {
            viewHolder.rl_search_forum_more.setVisibility(View.GONE);
        }
        // A new nested adapter is built on every bind because a reused holder may show a section
        // of the other style. A null style falls to the user adapter.
        if("list".equals(item.getStyle())){
            SearchFirstForumAdapter adapter=new SearchFirstForumAdapter(item.getList(),mContext,mListener);
            viewHolder.lv_search_first_list.setAdapter(adapter);
        }
        else{
            SearchFirstUserAdapter adapter=new SearchFirstUserAdapter(item.getList(),mContext,mListener);
            viewHolder.lv_search_first_list.setAdapter(adapter);
        }
        // The listener is replaced on each bind so it captures this section's url and title.
        viewHolder.rl_search_forum_more.setOnClickListener(new View.OnClickListener() {//查看更多
            @Override
            public void onClick(View v) {
                mListener.onClick(item.getUrl(), item.getTitle());
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_first, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_search_title;
        public TextView tv_search_forum_more;
        public RelativeLayout rl_search_forum_more;
        public ListView lv_search_first_list;
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public MyViewHolder(View itemView) {
        super(itemView);
        tv_search_title = (TextView) itemView.findViewById(R.id.tv_search_title);
        tv_search_forum_more = (TextView) itemView.findViewById(R.id.tv_search_forum_more);
        rl_search_forum_more = (RelativeLayout) itemView.findViewById(R.id.rl_search_forum_more);
        // The ListView is looked up under the id rc_search_first_list.
        lv_search_first_list = (ListView) itemView.findViewById(R.id.rc_search_first_list);
    }
}
}
