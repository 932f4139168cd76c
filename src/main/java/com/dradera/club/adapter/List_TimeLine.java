/*
 * Binds ForumItem entries into a timeline grouped by date, with BaseListAdapter driving
 * getItemLayoutId, getHolder and setHodler. Each row shows its title, and tapping the title opens
 * the item's url through an ItemClickListener built with the ItemAction passed in. The date labels
 * and a white spacer appear only where an item's time differs from the row above.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.listener.ItemClickListener;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

public class List_TimeLine extends
		BaseListAdapter<ForumItem, ViewHolder> {
	
	private ItemAction mListener = null;
	
	public List_TimeLine(Context context,
			ArrayList<ForumItem> lists,ItemAction listener) {
		super(context, lists);
		this.mListener = listener;
	}

	@Override
	public void setThemeMode(ViewHolder newHolder) {
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			
			break;

		default:
			break;
		}

	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_time_line;
	}

	@Override
	public ViewHolder getHolder(View convertView, int position) {
		ViewHolder mHolder = new ViewHolder();

		mHolder.day = (TextView) findView(convertView, R.id.timeLine_day);
		mHolder.time = (TextView) findView(convertView, R.id.timeLine_time);
		mHolder.white = findView(convertView, R.id.timeLine_white);
		mHolder.title = (TextView) findView(convertView, R.id.timeLine_title);

		return mHolder;
	}

	@Override
	public void setHodler(int position, ViewHolder holder, View convertView) {
		ViewHolder mHolder = (ViewHolder) holder;
		// Row 0 always shows its date and hides the spacer. Later rows hide the date when their
		// time equals the previous one exactly. For times [t, t, u], row 1 hides its date, and row
		// 2 shows its date with the spacer.
		if(position >= 1){
			if(mLists.get(position).getTime() == mLists.get(position-1).getTime()){
				//日期与上者相同 则隐藏起来
				mHolder.day.setVisibility(View.GONE);
				mHolder.time.setVisibility(View.GONE);
				mHolder.white.setVisibility(View.GONE);
			}else{
				//日期与上者不同 显示出来
				mHolder.time.setVisibility(View.VISIBLE);
				mHolder.day.setVisibility(View.VISIBLE);
				mHolder.white.setVisibility(View.VISIBLE);
			}
		}else{
			mHolder.white.setVisibility(View.GONE);
			mHolder.day.setVisibility(View.VISIBLE);
			mHolder.time.setVisibility(View.VISIBLE);
		}
		
		// The date text is set even when hidden, so the row shows the right value if it becomes
		// visible after reuse.
		settime(mHolder, mLists.get(position).getTime());
		
		mHolder.title.setText(mLists.get(position).getTitle());
		mHolder.title.setOnClickListener(new ItemClickListener
				(mLists.get(position).getUrl(), mListener));
	}

	private void settime(ViewHolder mHolder, long time) {
		// A one-element result from Utils.getMonthAndDay is shown as 今天 with a blank day.
		// Otherwise month and day are zero-padded, so month 3 and day 7 show as "03/" and "07".
		int[] times = Utils.getMonthAndDay(time);

		if(times.length == 1){
			mHolder.time.setText("今天");
			mHolder.day.setText(" ");
		}else{
			if(times[0] < 10){
				mHolder.time.setText("0" + times[0] + "/");
			}else{
				mHolder.time.setText(times[0] + "/");
			}
			if(times[1] < 10){
				mHolder.day.setText("0" + times[1]);
			}else{
				mHolder.day.setText("" + times[1]);
			}
		}
	}
}
