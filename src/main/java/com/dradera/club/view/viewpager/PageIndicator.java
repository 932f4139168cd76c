/*
 * A page indicator is itself a page-change listener; it binds to a ViewPager with an optional
 * start position and refreshes on data changes.
 */
package com.dradera.club.view.viewpager;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(OnPageChangeListener listener);

}
