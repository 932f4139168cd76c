/*
 * Adapts a RecyclerView to the pull-to-refresh base, which builds the inner list through
 * createRefreshableView, pulls vertically, and polls the two readiness checks to decide whether a
 * pull may start at the top or bottom. Both checks look only at currently attached children, not
 * at the scroll offset.
 */
package com.dradera.club.view.pulltorefreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PullTofreshRecyclerView extends PullToRefreshBase<RecyclerView> {
	public PullTofreshRecyclerView(Context context) {
        super(context);
    }

    public PullTofreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullTofreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullTofreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView view = new RecyclerView(context, attrs);
		return view;
	}

	/**
	 * 判断第一个child是否显示全
	 * 
	 * @return
	 */
	@Override
	protected boolean isReadyForPullStart() {
		RecyclerView recyclerView = getRefreshableView();
		View child = recyclerView.getChildAt(0);
		// With no attached child, as in an empty list, a pull from the top is allowed.
		if (child == null)
			return true;
		// Ready only when the first attached child is adapter item 0 and its top equals the
		// padding plus its margin; with padding 8 and margin 4 the top must be 12, so a list
		// scrolled by a single pixel is not ready.
		int childposition = recyclerView.getChildAdapterPosition(child);
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) child
				.getLayoutParams();
		int topMargin = p.topMargin;
		// 判断第一个child是否显示全了
		if (childposition == 0
				&& child.getTop() == recyclerView.getPaddingTop()
						+ topMargin)
			return true;
		return false;
	}

	/**
	 * 判断最后一个child是否显示全
	 * 
	 * @return
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		RecyclerView recyclerView = getRefreshableView();
		View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
		if (child == null)
			return true;
		int childposition = recyclerView.getChildAdapterPosition(child);
		int pcount = recyclerView.getAdapter().getItemCount();
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
		int bottomMargin = p.bottomMargin;
		// Unlike the start check, no edge is compared: if the last adapter item is attached at
		// all, even partly visible, the bottom counts as ready; with 20 items, a last child at
		// position 19 gives 19 + 1 == 20.
		if (childposition + 1 == pcount)
			return true;
		return false;
	}
}
