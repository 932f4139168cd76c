/*
 * An adapter for a plain list of MajorTag choices in which each row shows a tag name and a tap
 * reports that choice. The tap posts a SelectInfoType event on the default EventBus, and the
 * SelectType of that event depends on the mType fixed at construction. getView reuses rows through
 * a ViewHolder kept in the view's tag, then attaches a new MyClickListener carrying that row's tag
 * id and name. changeData swaps the list and redraws it. For school and major choices the tap also
 * closes the selection screens through AppManager.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.activity.SelectMajorSwipeActivity;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.MajorTag;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.PreferencesConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class List_Time extends BaseAdapter {
	
	private Context mContext = null;
	
	private ArrayList<MajorTag> mTags = null;
	
	/**
	 * Decides what a tap does: 0 and 2 post SCHOOL, 1 posts MAJOR, 3 posts CLASS, 4 posts TIME,
	 * and 6 and 7 post GENDER; 5 and any other value post nothing.
	 */
	private int mType = 0;
	
	@SuppressWarnings("unused")
	public List_Time(Context content,ArrayList<MajorTag> tags,int type) {
		this.mContext = content;
		this.mTags = tags;
		this.mType = type;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mTags != null ? mTags.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so the same tag gets a different id after changeData changes its
		// place.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A fresh row is inflated once and its TextView is cached in the tag, so later binds of a
		// recycled row skip findViewById.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_time, null);
			mHolder = new ViewHolder();
			mHolder.text = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		mHolder.text.setText(mTags.get(position).getTagname());
		
		setThemeMode(mHolder);
		
		// The listener is replaced on every bind because a recycled row may have shown another tag
		// before.
		convertView.setOnClickListener(new MyClickListener(mTags.get(position).getTagid(),
				mTags.get(position).getTagname()));
		
		return convertView;
	}
	
	public void setThemeMode(ViewHolder newHolder){
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			
			break;
		case 1:
			
			break;
		default:
			break;
		}
	}
	
	public void changeData(ArrayList<MajorTag> tags){
		// The caller's list reference is stored as given, and notifyDataSetChanged makes the list
		// view call getCount and getView again.
		this.mTags = tags;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView text = null;
		
		
	}

	class MyClickListener implements View.OnClickListener {

		private String id = null;

		private String name = null;

		MyClickListener(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			switch (mType) {
			case 0:
				// 选择学校
				EventBus.getDefault().post(new SelectInfoType(SelectType.SCHOOL, id, name));
				// After the event is posted, SelectMajorSwipeActivity is killed and then whatever
				// activity is on top at that moment is finished.
				AppManager.getInstance().killActivity(SelectMajorSwipeActivity.class);
				AppManager.getInstance().getTopActivity().finish();
				break;
			case 1:
				//选择专业
				EventBus.getDefault().post(new SelectInfoType(SelectType.MAJOR, id, name));
				AppManager.getInstance().killActivity(SelectMajorSwipeActivity.class);
				AppManager.getInstance().getTopActivity().finish();
				break;
			case 2:
				//选择学校
				EventBus.getDefault().post(new SelectInfoType(SelectType.SCHOOL, id, name));
				AppManager.getInstance().killActivity(SelectMajorSwipeActivity.class);
				AppManager.getInstance().getTopActivity().finish();
				break;
			case 3:
				//选择班级
				EventBus.getDefault().post(new SelectInfoType(SelectType.CLASS, id, name));
				break;
			case 4:
				//选择毕业时间
				EventBus.getDefault().post(new SelectInfoType(SelectType.TIME, id, name));
				break;
			case 5:
				break;
			case 6:
				//选择性别
				EventBus.getDefault().post(new SelectInfoType(SelectType.GENDER, id, name));
				break;
			case 7:
				EventBus.getDefault().post(new SelectInfoType(SelectType.GENDER, id, name));
				//改变字体
				PreferencesConfig.TEXT_SIZE.set(Integer.parseInt(id));
				break;
			default:
				break;
			}

		}

	}

}
