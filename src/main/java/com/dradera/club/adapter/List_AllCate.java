/*
 * Lists categories, each with a title, an optional hot icon and a three-column grid of
 * sub-category check boxes, and records the tapped sub-categories in filterList, which callers
 * read through getFilterList. filterList has one slot per category row up to a limit; a tap
 * toggles the box, writes or clears that row's slot, and then rebinds all rows.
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

public class List_AllCate extends BaseListAdapter<AllCate_List,AllCateHolder> {

    private String[] filterList;
    public int filterNum;

    public List_AllCate(Context context,ArrayList<AllCate_List> lists,int filterNum,String[] filterList){
        super(context,lists);
        // Slots are one more than the number passed in, and a new array is made only when the
        // caller supplies none; a given array is used as is, whatever its length.
        this.filterNum = filterNum + 1;
        // For example, filterNum 2 with no array gives a 3-slot array of nulls.
        if (filterList == null || filterList.length == 0){
                this.filterList = new String[this.filterNum];
        }else{
            this.filterList = filterList;
        }
    }

    public String[] getFilterList() {
        return filterList;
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
    public void setHodler(final int position, AllCateHolder holder, View convertView) {

        holder.title.setText(mLists.get(position).getTitle());
        holder.gridView.setNumColumns(3);
        if (!TextUtils.isEmpty(mLists.get(position).getHot()) && mLists.get(position).getHot().equals("1")) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hot_forum), null, null, null);
        }else{
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        // Each bind builds a new child adapter with cells one third of the screen width less 24
        // dip, and hands it this adapter.
        holder.gridView.setAdapter(new Grid_AllCate(mLists.get(position).getSub(), mContext, (Utils.getDisplayWidth(mContext) - Utils.dip2px(24,mContext)) / 3,this));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                // Each grid cell is a CheckBox whose tag holds its filter string; the click
                // toggles the box by hand and recolours its text.
                CheckBox cb = (CheckBox) view;
                cb.setChecked(!cb.isChecked());
                String filter = (String) view.getTag();
                if (cb.isChecked()) {
                    cb.setTextColor(mContext.getResources().getColor(R.color.android_white));
                    // The row index, not the cell index, picks the slot: with 3 slots, a filter
                    // from row 1 goes to slot 1 unless it is already stored anywhere, while rows 2
                    // and up all overwrite slot 2.
                    if ( position < filterNum) {
                        if (!contains(filterList, filter)) {
                            filterList[position] = filter;
                        }
                    }else{
                        filterList[filterNum - 1] = filter;
                    }
                } else {
                    cb.setTextColor(mContext.getResources().getColor(R.color.n_555555));
                    // Clearing removes the filter from every slot that holds it, not only from
                    // this row's slot.
                    if (contains(filterList, filter)){
                        for (int i = 0 ; i < filterList.length ; i++){
                            if (filter.equals(filterList[i])){
                                filterList[i] = null ;
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true as soon as one element equals target; a null array yields false.
     */
    private boolean contains(String[] array ,String target){
        boolean isContains = false ;
        if(array != null){
            for (String s:array){
                isContains = target.equals(s);
                if (isContains){
                    return true ;
                }
            }
        }
        return isContains;
    }
}
