/*
 * Binds a list of First_Data records to course rows inflated from item_course_child. getHolder
 * collects the row's views into a CourseHolder once, and setHodler fills them for one position
 * from the shared mLists. Each text view is shown or hidden by whether its string is empty, and
 * optional hex colors are applied. Click listeners carrying link strings are attached, and the
 * avatar and icon images are loaded through the Universal Image Loader singleton with the
 * foundation ImageLoader's memory-caching options.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.First_Data;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class List_Course extends BaseListAdapter<First_Data, CourseHolder> {

	private View.OnClickListener mListener = null;

	public List_Course(Context context, ArrayList<First_Data> lists, View.OnClickListener listener) {
		super(context, lists);
		this.mListener = listener;
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_course_child;
	}

	@Override
	public CourseHolder getHolder(View convertView, int position) {
		// Each lookup goes through findView on this row, and each cast must match the view class
		// in item_course_child or a ClassCastException is thrown here; course_name is bound to the
		// course_username view.
		CourseHolder holder = new CourseHolder();
		holder.course_avatar = (ImageView) findView(convertView, R.id.course_avatar);
		holder.course_name = (TextView) findView(convertView, R.id.course_username);
		holder.course_title = (TextView) findView(convertView, R.id.course_title);
		holder.course_desc1 = (TextView) findView(convertView, R.id.course_desc1);
		holder.course_desc = (TextView) findView(convertView, R.id.course_desc);
		holder.course_tips = (TextView) findView(convertView, R.id.course_tips);
		holder.course_tips1 = (TextView) findView(convertView, R.id.course_tips1);
		holder.course_icon = (ImageView) findView(convertView, R.id.course_icon);
		return holder;
	}

	@Override
	public void setHodler(int childPosition, CourseHolder holder, View convertView) {
		// Any exception during binding, such as an index outside mLists or a malformed color
		// string, is printed and ends the bind early, leaving the views set by the earlier steps
		// as they are.
		try {
			First_Data fa = mLists.get(childPosition);
			if (!TextUtils.isEmpty(fa.getUsername())) {
				holder.course_name.setText(fa.getUsername() + "   ");
				holder.course_name.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the name's space in the row, and clearing the
				// text removes a recycled row's previous name.
				holder.course_name.setText("");
				holder.course_name.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(fa.getDesc())) {
				holder.course_desc.setText(fa.getDesc());
				holder.course_desc.setVisibility(View.VISIBLE);
			} else {
				holder.course_desc.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(fa.getTitle())) {
				holder.course_title.setText(fa.getTitle());
				holder.course_title.setVisibility(View.VISIBLE);
			} else {
				holder.course_title.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(fa.getDesc1_color())) {
				// The stored color has no leading hash, so "#" is prepended, e.g. "ff6600" becomes
				// "#ff6600"; Color.parseColor throws IllegalArgumentException on anything that is
				// not a valid color, and the outer catch then skips all remaining steps.
				holder.course_desc1.setTextColor(Color.parseColor("#" + fa.getDesc1_color()));
			}
			if (!TextUtils.isEmpty(fa.getDesc1())) {
				holder.course_desc1.setText(fa.getDesc1());
				holder.course_desc1.setVisibility(View.VISIBLE);
			} else {
				holder.course_desc1.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(fa.getTips())) {
				holder.course_tips.setText(fa.getTips());
				holder.course_tips.setVisibility(View.VISIBLE);
			} else {
				// Tips use GONE so an empty tip takes no space, unlike the title and descriptions,
				// which stay INVISIBLE.
				holder.course_tips.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(fa.getTips1())) {
				holder.course_tips1.setVisibility(View.VISIBLE);
				holder.course_tips1.setText(fa.getTips1());
			} else {
				holder.course_tips1.setVisibility(View.GONE);
				holder.course_tips1.setText(" ");
			}
			// This check runs after the text check and keeps its visibility, so tips1 shows
			// only when tips1 text is non-empty. An empty color leaves the current color untouched.
			if (!TextUtils.isEmpty(fa.getTips1_color())) {
				holder.course_tips1.setTextColor(Color.parseColor("#" + fa.getTips1_color()));
			}

			if (!TextUtils.isEmpty(fa.getAvatar())) {
				holder.course_avatar.setOnClickListener(new AvatarClickListener(mLists.get(childPosition).getAvatar_link()));
			}
			// Set on every bind, whether or not the avatar check above passed, so each recycled
			// row gets the current record's avatar link.
			holder.course_avatar.setOnClickListener(new AvatarClickListener(mLists.get(childPosition).getAvatar_link()));
			// A tap anywhere on the row carries the record's url rather than the avatar link.
			convertView.setOnClickListener(new AvatarClickListener(mLists.get(childPosition).getUrl()));

			// The avatar is requested on every bind, including when its URL is empty, so the
			// request for this row's image is made even on a recycled view.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mLists.get(childPosition).getAvatar(), holder.course_avatar, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
			if (!TextUtils.isEmpty(fa.getIcon())) {
				holder.course_icon.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mLists.get(childPosition).getIcon(), holder.course_icon, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
			} else {
				// Hidden with GONE when there is no icon URL, so a recycled row's icon does not
				// stay on screen.
				holder.course_icon.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Course rows receive no theme-dependent styling.
	 */
	@Override
	public void setThemeMode(CourseHolder newHolder) {
	}

	/**
	 * Holds the link string captured at bind time for the view it is attached to.
	 */
	class AvatarClickListener implements View.OnClickListener {

		String url;

		public AvatarClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(url)) {
			}
		}
	}

}
