/*
 * Feeds an expandable list from a list of group tags and a parallel list of child lists matched by
 * index. Rows are plain TextViews built in code, each 45dip high, with group rows indented less
 * than child rows. The area flag changes only the typeface of the group rows.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradera.club.entity.MajorTag;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

/**
 * Two-level tag list (majors, schools or areas). Groups whose child list failed to load are
 * missing at the end of children, so a group past its size has no children.
 */
public class List_SelectMajor extends BaseExpandableListAdapter {
	private Context mContext = null;
	private ArrayList<MajorTag> mGroups = null;
	private ArrayList<ArrayList<MajorTag>> mChilds = null;
	/** The area list: provinces as groups, shown plain instead of as bold categories. */
	private boolean mArea = false;

	public List_SelectMajor(Context context, ArrayList<MajorTag> groups,
			ArrayList<ArrayList<MajorTag>> childs) {
		// Without the flag, groups are drawn bold.
		this(context, groups, childs, false);
	}

	public List_SelectMajor(Context context, ArrayList<MajorTag> groups,
			ArrayList<ArrayList<MajorTag>> childs, boolean area) {
		mContext = context;
		mGroups = groups;
		mChilds = childs;
		mArea = area;
	}

	@Override
	public int getGroupCount() {
		return mGroups != null ? mGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with 5 groups but 3 child lists, groups 3 and 4 report 0 children, so the list
		// never calls getChild or getChildView for a list that is missing.
		if (mChilds == null || groupPosition >= mChilds.size()) {
			return 0;
		}
		return mChilds.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChilds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds reporting false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows indent 40dip and child rows 55dip, so children sit visibly under their group.
		TextView tv = row(convertView, 40);
		tv.setTypeface(null, mArea ? Typeface.NORMAL : Typeface.BOLD);
		tv.setText(mGroups.get(groupPosition).getTagname());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, 55);
		tv.setText(mChilds.get(groupPosition).get(childPosition).getTagname());
		return tv;
	}

	/**
	 * Builds a row only when there is nothing to recycle. The padding is fixed at creation, so a
	 * recycled view keeps whatever indent it was built with.
	 */
	private TextView row(View convertView, int leftDip) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(45, mContext)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(Utils.dip2px(leftDip, mContext), 0, 0, 0);
			tv.setTextSize(16);
		}
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
