/*
 * Lists page labels 1 to size as plain TextViews built in code, with no inflation. getView resets
 * the height, gravity and size on each call, and sets colours and background from the session
 * theme.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;

public class List_Page extends BaseAdapter {
	
	private int mSize=0;
	private Context mContext=null;
	private AbsListView.LayoutParams mParams=null;
	private int dp_30=0;
	
    public List_Page(Context context, int size){
    	this.mSize=size;
    	this.mContext=context;
    	// Despite its name, dp_30 holds 40dp converted to pixels, and every row uses that height.
    	dp_30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, mContext.getResources().getDisplayMetrics());
    	mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp_30);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled TextView. The label is the zero-based position plus one, so position
        // 0 reads 第1页.
        if(convertView == null){
        	convertView = new TextView(mContext);
        }

        convertView.setLayoutParams(mParams);
        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        
        // Only themes 0 and 1 are styled; any other value keeps whatever colours a recycled view
        // already had.
        switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			((TextView)convertView).setTextColor(mContext.getResources().getColor(R.color.gray_2));
			convertView.setBackgroundResource(R.drawable.white_line_selector);
			
			break;
		case 1:
			((TextView)convertView).setTextColor(mContext.getResources().getColor(R.color.gray_636363));
			convertView.setBackgroundResource(R.drawable.white_line_selector_n);
			
			break;
		}
        
        ((TextView)convertView).setText("第"+(position+1)+"页");
        return convertView;
    }
}
