/*
 * Expandable list adapter whose groups are Forum entries and whose children are ForumList entries,
 * looked up by the group's fid in a map supplied later through changeData. Until changeData runs,
 * groups show with zero children. Group rows show title and total, with an icon and text color
 * that switch on expansion. Child rows show title, thread count and icon, plus a follow button
 * whose tag Bundle tells the shared click listener which child was pressed and whether it is
 * currently followed.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.Forum;
import com.dradera.club.entity.ForumList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学校适配器
 * 
 *
 */
public class List_Second extends BaseExpandableListAdapter {
	private ArrayList<Forum> mGroups = null;
	/**
	 * Keyed by group fid and null until changeData; getChildrenCount treats a null map or a
	 * missing key as zero children.
	 */
	private HashMap<String, ArrayList<ForumList>> mChilds = null;
	private Context mContext = null;
	private View.OnClickListener mListener = null;

	public List_Second(Context context, View.OnClickListener listener,
			ArrayList<Forum> groups) {

		mGroups = groups;
		mContext = context;
		mListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// 子项按分组的 fid 存放
		return (mChilds.get(mGroups.get(groupPosition).getFid())).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Child and group ids are their positions within the current lists.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String fid = mGroups.get(groupPosition).getFid();
		ArrayList<ForumList> formList = mChilds.get(fid);
		ChildViewHolder viewHolder = null;

		if (convertView == null) {

			// Inflated without a parent; the holder goes into the view's tag so recycled views
			// skip the findViewById lookups.
			convertView = View.inflate(mContext, R.layout.item_forum_list, null);

			viewHolder = new ChildViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.second_list_title);

			viewHolder.attention = (ImageView) convertView
					.findViewById(R.id.second_list_attention);

			viewHolder.head = (ImageView) convertView
					.findViewById(R.id.second_list_head_img);

			viewHolder.num = (TextView) convertView
					.findViewById(R.id.second_list_content);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(formList.get(childPosition).getTitle());

		// One listener serves every child row; it tells rows apart only through the Bundle tag set
		// below.
		viewHolder.attention.setOnClickListener(mListener);

		// A fresh Bundle on each bind keeps a recycled button from reporting the previous child's
		// data.
		Bundle bundle = new Bundle();
		bundle.putString("child", formList.get(childPosition).getFid());

		// A follow value of "1" means followed: the button shows the cancel drawable and the tag
		// carries attention true. Any other value shows the add drawable with attention false.
		if (formList.get(childPosition).getFollow().equals("1")) {

			bundle.putBoolean("attention", true);
			viewHolder.attention.setBackgroundResource(R.drawable.attention_cancel_);
		} else {

			bundle.putBoolean("attention", false);
			viewHolder.attention.setBackgroundResource(R.drawable.attention_add);

		}

		bundle.putString("group", fid);
		bundle.putInt("childPosition", childPosition);

		// The tag carries the child fid, the group fid, the child position and the follow state,
		// so the listener can locate and update the entry.
		viewHolder.attention.setTag(bundle);

		viewHolder.num.setText(formList.get(childPosition).getThreads());

		ImageLoader.getInstance().displayImage(
				formList.get(childPosition).getIcon(), viewHolder.head,
				PMApplication.mMemmoryOptions);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int count = 0;

		if (mChilds != null) {

			String fid = mGroups.get(groupPosition).getFid();

			count = mChilds.get(fid) != null ? mChilds.get(fid).size() : 0;
		}

		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return mGroups != null ? mGroups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.item_school_group,
					null);

			viewHolder = new GroupViewHolder();

			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.expand_group_img);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.expand_group_tv);

			viewHolder.num = (TextView) convertView
					.findViewById(R.id.expand_group_num);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		viewHolder.num.setText(mGroups.get(groupPosition).getTotal());
		viewHolder.name.setText(mGroups.get(groupPosition).getTitle());

		// Expanded groups use point_5063c6 with blue_1 text; collapsed groups use point_ccc with
		// black_1 text.
		if (isExpanded) { // ture is Expanded or false is not isExpanded
			viewHolder.icon.setBackgroundResource(R.drawable.point_5063c6);

			viewHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.blue_1));
		} else {
			viewHolder.icon.setBackgroundResource(R.drawable.point_ccc);
			viewHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.black_1));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	public void changeData(HashMap<String, ArrayList<ForumList>> childs) {

		// Replaces the whole child map, then notifies the list so that counts and child views are
		// rebuilt from it.
		mChilds = childs;

		notifyDataSetChanged();
	}

	/**
	 * Holders cache a row's views in its tag; the group and child rows use different layouts, so
	 * each has its own holder.
	 */
	class GroupViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView num;
	}

	class ChildViewHolder {

		private TextView title;
		private ImageView head;
		private TextView num = null;
		private ImageView attention = null;
	}

}
