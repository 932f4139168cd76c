/*
 * Grid adapter that shows each AllCate_Sub name as a centred TextView sized one_width by 50 dp,
 * with no checked state. The inflated item_all_cate_grid root is cast straight to TextView, so
 * that layout's root must be a TextView.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.AllCate_Sub;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

public class Grid_AllCatePublish extends BaseAdapter {
	private Context mActivity = null;
	private int one_width = 0;
    private ArrayList<AllCate_Sub>  mDatas = null;
    public Grid_AllCatePublish(ArrayList<AllCate_Sub> ds, Context context,float one_width) {
    	this.mDatas = ds;
    	this.mActivity = context;
    	// The float width is truncated to whole pixels, so 120.7 becomes 120.
    	this.one_width = (int)(one_width);
    }
    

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_all_cate_grid, null);
		}
		((TextView)convertView).setText(mDatas.get(position).getName());
		((TextView)convertView).setGravity(Gravity.CENTER);
		AbsListView.LayoutParams  params = new AbsListView.LayoutParams(one_width,Utils.dip2px(50, mActivity));
		convertView.setLayoutParams(params);
		return convertView;
	}


	
	/**
	 * Click handler that starts the Activity Utils.getAction builds from the entry's url, only
	 * when the entry and its name are present. Any exception on start is printed and otherwise
	 * swallowed.
	 */
	class CateClick implements View.OnClickListener{
		AllCate_Sub data = null;
		public CateClick(AllCate_Sub f) {
			this.data =f;
		}

		@Override
		public void onClick(View v) {
			if(data!=null){
				if(!TextUtils.isEmpty(data.getName())){
					try {
						mActivity.startActivity(Utils.getAction(data.getUrl(),mActivity));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
