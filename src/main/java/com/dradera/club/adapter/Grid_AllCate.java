/*
 * Grid adapter that shows each AllCate_Sub as a centred CheckBox labelled with its name and tagged
 * with its url. A cell is checked, with white text, when its url equals a non-empty entry of the
 * owning List_AllCate's getFilterList; otherwise its text is n_555555. Both states are recomputed
 * on each bind, so recycled cells carry no stale check. Every cell gets AbsListView.LayoutParams
 * of one_width by 50 dp.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dradera.club.R;
import com.dradera.club.entity.AllCate_Sub;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

public class Grid_AllCate extends BaseAdapter {
	private Context mActivity = null;
	private int one_width = 0;
    private ArrayList<AllCate_Sub>  mDatas = null;
    public Grid_AllCate(ArrayList<AllCate_Sub> ds, Context context,float one_width,List_AllCate list) {
    	this.mDatas = ds;
    	this.mActivity = context;
    	// The float width is truncated, so 120.7 becomes 120 px.
    	this.one_width = (int)(one_width);
    	this.ls = list;
    }
    private List_AllCate ls;
    

    @Override
    public int getCount() {
        return mDatas !=null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_all_cate_grid_, null);
		}
		((CheckBox)convertView).setText(mDatas.get(position).getName());
		((CheckBox)convertView).setGravity(Gravity.CENTER);
		
		convertView.setTag(mDatas.get(position).getUrl());
		boolean check = false;
		// The filter array is read on every bind, so changes in List_AllCate appear once the grid
		// redraws. The loop scans all entries even after a match.
		String strs[] = ls.getFilterList();
		for (int i = 0; i < strs.length; i++) {
			if(!TextUtils.isEmpty(strs[i])){
				if(strs[i].equals(mDatas.get(position).getUrl())){
					check = true;
				}
				
			}
		}
		((CheckBox)convertView).setChecked(check);
		if(check){
			((CheckBox)convertView).setTextColor(mActivity.getResources().getColor(R.color.android_white));
		}else{
			((CheckBox)convertView).setTextColor(mActivity.getResources().getColor(R.color.n_555555));
		}
		
		AbsListView.LayoutParams  params = new AbsListView.LayoutParams(one_width,Utils.dip2px(50, mActivity));
		convertView.setLayoutParams(params);
		return convertView;
	}
}
