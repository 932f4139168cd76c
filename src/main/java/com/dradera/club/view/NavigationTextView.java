/*
 * A bottom navigation tab label with a top icon, a text color and an optional count badge. setItem
 * picks which of four tabs this view stands for. setNextDrawable and setPreDrawable switch between
 * the selected and unselected look and record the state in hasSelect. The unselected look depends
 * on the theme, which setPreDrawable reads from the session and changeTheme receives as an
 * argument.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.utils.Utils;

import zyj.xmc.com.foundation.widget.BadgeView;

public class NavigationTextView extends TextView {
	public boolean hasSelect = false;
	private int mIndex = 0;
	/**
	 * There is one row per tab index, 0 to 3. Column 0 holds the unselected icon and column 2 the
	 * selected one. mDrawIds_n holds theme 1's unselected icons, with the same selected icons.
	 */
	private int[][] mDrawIds = {
			{ R.drawable.frist, 0, R.drawable.frist_click },
			{ R.drawable.message, 0, R.drawable.message_click },
			{ R.drawable.find, 0, R.drawable.find_click },
			{ R.drawable.mine, 0, R.drawable.mine_click }};
	
	private int[][] mDrawIds_n = {
			{ R.drawable.frist_n, 0, R.drawable.frist_click },
			{ R.drawable.message_n, 0, R.drawable.message_click },
			{ R.drawable.find_n, 0, R.drawable.find_click },
			{ R.drawable.mine_n, 0, R.drawable.mine_click }};

	private Context content = null;
	private BadgeView mBadgeView;
	public NavigationTextView(final Context context) {
		super(context);
		setTopPadding(context);
	}

	public NavigationTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setTopPadding(context);
	}

	public NavigationTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		setTopPadding(context);
	}
	
	private void setTopPadding(Context content){
		// Sets 8dp top and 4dp bottom padding, converted to pixels for the current display
		// density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());
		int padding_ = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
		setPadding(0, padding, 0, padding_);
		this.content = content;
	}

	public void setRedPoint(final int redPointNum) {
		// The badge is built on first use and attached to this view, so later calls only update
		// its count or visibility. A count of 0 hides it.
		if (null == mBadgeView) {
			int dp_8 = Utils.dip2px(8, content);
			mBadgeView = new BadgeView(content);
			mBadgeView.setBadgeMargin(0, 0, dp_8, 0);
			mBadgeView.setTargetView(this);
		}
		if (redPointNum != 0) {
			mBadgeView.setVisibility(View.VISIBLE);
			mBadgeView.setBadgeCount(redPointNum);
		} else if (redPointNum == 0) {
			mBadgeView.setVisibility(View.GONE);
		}
	}
	
	public void setItem(int index){
		// An index above 3 is ignored and the previous tab stays, since each icon table has four
		// rows.
		if(index > 3)return;
		mIndex = index;
	}
	
	public void setNextDrawable(){
		this.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(mDrawIds[mIndex][2]), null, null);
		this.setTextColor(content.getResources().getColor(R.color.blue_4));
		hasSelect = true;
	}
	
	public void setPreDrawable(){
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			this.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(mDrawIds[mIndex][0]), null,
					null);
			this.setTextColor(getResources().getColor(R.color.gray_2));
			break;
			
		case 1:
			this.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(mDrawIds_n[mIndex][0]), null,
					null);
			this.setTextColor(getResources().getColor(R.color.gray_636363));
			break;
		}
		hasSelect = false;
		
	}
	

	public void changeTheme(int theme){
		// Only an unselected tab is restyled, so the selected tab keeps its selected icon and
		// color through a theme change. Theme values other than 0 and 1 leave the view as it is.
		if(!hasSelect){
			switch (theme) {
			case 0:
				this.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(mDrawIds[mIndex][0]), null,
						null);
				this.setTextColor(content.getResources().getColor(R.color.gray_2));
				break;
				
			case 1:
				this.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(mDrawIds_n[mIndex][0]), null,
						null);
				this.setTextColor(content.getResources().getColor(R.color.n_626262));
				break;
			}
		}
	}
}
