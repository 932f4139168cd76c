/*
 * Serves a fixed list of fragments to a pager, titled from a parallel list of forum types matched
 * by index.
 */
package com.dradera.club.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradera.club.entity.ForumType;

import java.util.List;

/**
 * One page per forum type; the tab strip takes its titles from getPageTitle.
 */
public class ForumsFragmentAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> mFragments = null;
	private List<ForumType> mTypes = null;

	public ForumsFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments,
			List<ForumType> types) {
		super(fm);
		mFragments = fragments;
		mTypes = types;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list shows no pages.
		return mFragments != null ? mFragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// mTypes needs at least as many entries as mFragments, because title i is the name of type
		// i.
		return mTypes.get(position).getName();
	}
}
