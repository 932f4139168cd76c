/*
 * Pages one group of expression items as grids, with a circle indicator showing the current page.
 * The constructor stores the items, the per-page count and the column count before init builds the
 * adapter, because the adapter reads them to count and slice pages. Each page holds its own slice
 * of the list. Grid clicks report the tapped item to the listener set through
 * setOnChatExprListener.
 */
package com.dradera.club.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dradera.club.R;
import com.dradera.club.adapter.ChatExprGridAdapter;
import com.dradera.club.entity.ChatExprItemModel;
import com.dradera.club.view.viewpager.CirclePageIndicator;

import java.util.ArrayList;

public class ChatExprView extends FrameLayout{
	private NestedViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ArrayList<ChatExprItemModel> mExprList;
	private int mExprNumInPage;
	private int mColumNums;
	private Context mContext;
	private ChatExprLayout.ChatExprListener mChatExprListener;
	
	public ChatExprView(Context context, ArrayList<ChatExprItemModel> exprList, int exptNumInPage, int numOfColum) {
		super(context);
		mContext = context;
		mExprList = exprList;
		mExprNumInPage = exptNumInPage;
		mColumNums = numOfColum;
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_chat_exprview, this);
		mViewPager = (NestedViewPager) findViewById(R.id.chat_expr_viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.chat_expr_indicator);
		mViewPager.setAdapter(new ChatExprAdapter());
		mIndicator.setViewPager(mViewPager);
	}
	
	public void setOnChatExprListener(ChatExprLayout.ChatExprListener exprListener) {
		mChatExprListener = exprListener;
	}
	
	private class ChatExprAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is the item count divided by the page size, rounded up: 45 items at
			// 20 per page give 2.25, so 3 pages. An empty list gives 0 pages.
			float numPageCount = mExprList.size() / (mExprNumInPage * 1.0f);
			return (int) Math.ceil(numPageCount);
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
			final ArrayList<ChatExprItemModel> tempData = new ArrayList<ChatExprItemModel>();
			// The last page ends at the list size rather than at a full page: with 45 items and 20
			// per page, page 2 covers indices 40 to 45, not 40 to 60.
			int lastIndex = (position + 1) * mExprNumInPage;
			if ((position + 1) == getCount()) lastIndex = mExprList.size();
			tempData.addAll(mExprList.subList(mExprNumInPage * position, lastIndex));
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_chat_exprgrid, null);
			CustomGridView gridView = (CustomGridView) view.findViewById(R.id.chat_expr_gridview);
			gridView.setHaveScrollbar(false);
			gridView.setNumColumns(mColumNums);
			ChatExprGridAdapter gridAdapter = new ChatExprGridAdapter(mContext, tempData);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The grid position counts from the start of this page, so it indexes
					// tempData, the page's own slice, not the full list. The listener is read at
					// click time.
					if (mChatExprListener != null) mChatExprListener.onExprItemClick(tempData.get(position));
				}
				
			});
			container.addView(view);
			return view;
		}
	}

}
