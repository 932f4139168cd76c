/*
 * Lists categories, each with a title, an optional hot icon and a three-column grid of
 * sub-categories, and opens the target of a tapped sub-category. There is no selection state: each
 * tap turns the sub-category's URL into an Intent through Utils.getAction and starts it.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.AllCate_List;
import com.dradera.club.entity.AllCate_Sub;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.LargeGridView;

import java.util.ArrayList;

public class List_AllCatePublish extends BaseListAdapter<AllCate_List,AllCateHolder> {

    public List_AllCatePublish(Context context,ArrayList<AllCate_List> lists){
        super(context,lists);
    }

    @Override
    public void setThemeMode(AllCateHolder allCateHolder) {

    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_all_cate;
    }

    @Override
    public AllCateHolder getHolder(View convertView, int position) {

        AllCateHolder holder = new AllCateHolder();
        holder.gridView = (LargeGridView) findView(convertView,R.id.cate_grid);
        holder.title = (TextView) findView(convertView,R.id.cate_title);

        return holder;
    }

    @Override
    public void setHodler(int position, AllCateHolder holder, View convertView) {

        final AllCate_List cate_list = mLists.get(position);
        // A null entry leaves the recycled row with whatever it showed before.
        if (cate_list != null) {
            holder.title.setText(cate_list.getTitle());
            holder.gridView.setNumColumns(3);
            if (!TextUtils.isEmpty(cate_list.getHot()) && cate_list.getHot().equals("1")) {
                holder.title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hot_forum), null, null, null);
            } else {
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Cells are one third of the screen width less 24 dip; a new child adapter and
            // listener are made on each bind.
            holder.gridView.setAdapter(new Grid_AllCatePublish(cate_list.getSub(), mContext, (Utils.getDisplayWidth(mContext) - Utils.dip2px(24, mContext)) / 3));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                    // Any exception from building or starting the Intent is only printed, so a bad
                    // URL or an unresolvable Intent does not crash the list; sub entries must be
                    // AllCate_Sub for the cast to succeed.
                    try {
                        mContext.startActivity(Utils.getAction(((AllCate_Sub) cate_list.getSub().get(position_)).getUrl(), mContext));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
