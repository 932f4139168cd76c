/*
 * Fills a grid of fixed-size text cells, one per Search_Commend, showing its title centred. The
 * cell width comes in from the caller as a float and is truncated to whole pixels; the height is a
 * fixed 50 dip.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.Search_Commend;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

public class Grid_Search extends BaseAdapter {

    private Context mActivity = null ;
    private int one_width = 0 ;
    private ArrayList<Search_Commend> mDatas = null ;

    public Grid_Search(ArrayList<Search_Commend> drawables, Context activity,float weight){
        super();
        mDatas = drawables ;
        mActivity = activity ;
        this.one_width = (int)weight ;

    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Returns the index itself rather than the Search_Commend, so callers must look the item up in
     * their own list.
     */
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
        // The root view of item_all_cate_grid is cast straight to TextView, so that layout must
        // have a TextView as its root.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_all_cate_grid, null);
        }

        ((TextView)convertView).setText(mDatas.get(position).getTitle());
        ((TextView)convertView).setGravity(Gravity.CENTER);
        // The params are rebuilt on each call so that recycled cells also get the one_width by
        // 50-dip size.
        android.widget.AbsListView.LayoutParams  params = new AbsListView.LayoutParams(one_width,Utils.dip2px(50,mActivity));
        convertView.setLayoutParams(params);
        return convertView;
    }

    class CateClick implements View.OnClickListener{

        Search_Commend data = null ;

        public CateClick(Search_Commend data_){
            data = data_ ;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
