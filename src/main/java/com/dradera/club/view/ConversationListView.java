/*
 * A list that asks for older entries when scrolled to its top, showing a header while they load.
 * The scroll listener calls onLoad once the first row is fully visible at the top. mIsLoading then
 * blocks further calls until onLoadMoreComplete resets it.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradera.club.R;

public class ConversationListView extends ListView {

	private View mHeaderView;

	public boolean mIsLoading = false;

	private OnLoadListener mOnLoadListener;
	private boolean isPullable = true;

	public ConversationListView(Context context) {
		super(context);
		init(context);
	}

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = View.inflate(context, R.layout.pull_more, null);
		this.addHeaderView(mHeaderView);
		hideHeadView();
		this.setOnScrollListener(onScrollListener);
	}

	private void hideHeadView() {
		mIsLoading = false;
		mHeaderView.setVisibility(View.GONE);
	}
	
	public void setPullable(boolean isPull){
		isPullable = isPull;
	}

	private void showHeadView() {
		mIsLoading = true;
		mHeaderView.setVisibility(View.VISIBLE);
	}

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			// 当滚动到最上方，第一条显示完全的时候再进行下拉加载更多操作
			if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0 ) {
				// Besides the loading flag, a load starts only when a listener exists and pulling
				// has not been turned off by setPullable or by the end of the data.
				if (!mIsLoading && mOnLoadListener != null && isPullable) {
					showHeadView();
					mOnLoadListener.onLoad();
				}
			}
		}
	};

	/**
	 * A pid of "1" turns pulling off for good and removes the header from the list. Any other pid
	 * only hides the header, so it can show again on the next load.
	 */
	public void onLoadMoreComplete(String pid){
		mIsLoading = false;
		
		if("1".equals(pid)){
			isPullable = false;
		}
		
		if(isPullable){
			hideHeadView();
		}else{
			removeHeaderView(mHeaderView);
		}
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		mOnLoadListener = onLoadListener;
	}

}
