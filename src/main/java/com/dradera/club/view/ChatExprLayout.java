/*
 * Shows groups of chat expressions as an outer pager with an icon tab strip, one page per
 * ChatExprModel group. setDataList copies the groups and builds a fresh ChatExprTopAdapter. That
 * adapter makes each page a ChatExprView, which pages through the group's own items. Clicks inside
 * any page go to the single ChatExprListener held here.
 */
package com.dradera.club.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradera.club.R;
import com.dradera.club.entity.ChatExprItemModel;
import com.dradera.club.entity.ChatExprModel;

import java.util.ArrayList;

public class ChatExprLayout extends LinearLayout {
	private HomeTabViewPager mViewPager;
	private PagerSlidingTabStrip_ChatExpr mTabStrip;
	private ArrayList<ChatExprModel> mDataList;
	private ChatExprListener mExprListener;
	
	public interface ChatExprListener{
		public void onExprItemClick(ChatExprItemModel exprModel);
	}
	
	public ChatExprLayout(Context context) {
		super(context);
		init();
	}

	public ChatExprLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_chat_expr_layout, this);
		mViewPager = (HomeTabViewPager) findViewById(R.id.chat_expr_layout_viewpager);
		mTabStrip = (PagerSlidingTabStrip_ChatExpr) findViewById(R.id.chat_expr_layout_pagerstrip);
		mTabStrip.setShouldExpand(false);
		mDataList = new ArrayList<ChatExprModel>();
	}
	
	/**
	 * A null list is ignored and the current pages stay. Otherwise the copied groups replace the
	 * old ones, and the tab strip is rebound after the new adapter is set so it reads the new page
	 * count and icons.
	 */
	public void setDataList(ArrayList<ChatExprModel> exprList) {
		if (exprList != null) {
			mDataList.clear();
			mDataList.addAll(exprList);
			mViewPager.setAdapter(new ChatExprTopAdapter());
			mTabStrip.setViewPager(mViewPager);
		}
	}
	
	/**
	 * Pages get the listener when they are created, so pages already built keep whatever listener
	 * was set at that time. Set it before setDataList to reach every page.
	 */
	public void setExprListener(ChatExprListener exprListener) {
		mExprListener = exprListener;
	}
	
	private class ChatExprTopAdapter extends PagerAdapter implements PagerSlidingTabStrip_ChatExpr.IconTabProvider{

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ChatExprModel modelTemp = mDataList.get(position);
			ChatExprView view = new ChatExprView(getContext(), modelTemp.exprList, modelTemp.numsInPage, modelTemp.columnNums);
			view.setOnChatExprListener(mExprListener);
			container.addView(view);
			return view;
		}

		@Override
		public int getPageIconResId(int index) {
			// Gives the tab strip its icon for a page, taken from that group's exprFlagRes.
			return mDataList.get(index).exprFlagRes;
		}
	}


}
