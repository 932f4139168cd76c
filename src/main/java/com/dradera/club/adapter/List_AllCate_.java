/*
 * Lists categories, each with a title, an optional hot icon and a three-column grid of check-box
 * sub-categories, and keeps at most one chosen sub-category per row in the public mFilter array. A
 * tap toggles the box, stores or clears the tag of that row's choice, and rebinds the rows.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.AllCate_List;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.LargeGridView;

import java.util.ArrayList;

public class List_AllCate_ extends BaseListAdapter<AllCate_List,AllCateHolder> {


    public List_AllCate_(Context context, ArrayList<AllCate_List> lists) {
        super(context,lists);
    }

    /**
     * One slot per category row, holding the chosen sub-category's tag, or "" for no choice; it
     * stays null until the first tap.
     */
    public String[] mFilter = null ;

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
    public void setHodler(final int position, AllCateHolder holder, View convertView) {


        holder.title.setText(mLists.get(position).getTitle());
        holder.gridView.setNumColumns(3);
        if (!TextUtils.isEmpty(mLists.get(position).getHot()) && mLists.get(position).getHot().equals("1")) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hot_forum), null, null, null);
        }else{
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        holder.gridView.setAdapter(new Grid_AllCate_(mLists.get(position).getSub(), mContext, (Utils.getDisplayWidth(mContext) - Utils.dip2px(24,mContext)) / 3,this));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                // Created on first tap, sized to the row count at that moment and filled with "",
                // so rows never tapped read "" rather than null.
                if (mFilter == null){
                    mFilter = new String[getCount()];
                    for (int i = 0 ; i < getCount() ; i++){
                        mFilter[i] = "";
                    }
                }
                CheckBox cb = (CheckBox)view;
                cb.setChecked(!cb.isChecked());
                if (cb.isChecked()){
                    cb.setTextColor(mContext.getResources().getColor(R.color.android_white));
                    // A later pick in the same row overwrites the earlier one; for example, with 4
                    // rows, checking tag "x" in row 2 gives ["", "", "x", ""].
                    mFilter[position] = (String)view.getTag();
                }else{
                    cb.setTextColor(mContext.getResources().getColor(R.color.n_555555));
                    // Unchecking resets the row's slot to "" whichever box in that row is
                    // unchecked.
                    mFilter[position] = "" ;
                }
                notifyDataSetChanged();
            }
        });
    }

}
