/*
 * Pages through three fixed text slides in a ViewPager whose views are plain centred TextViews
 * built on demand. The start button appears only on the last slide. Tapping it picks the next
 * screen from the stored uid and access flag, then finishes so that back does not return to the
 * introduction.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.utils.PreferenceUtils;

/**
 * First-launch introduction, opened by SplashActivity. The start button on the last page goes on
 * where the splash would have gone: login when no one is logged in, else the main screen or the
 * profile completion.
 */
public class IntroduceActivity extends Activity {
	/**
	 * Each entry is one slide, and the line break splits a heading from its caption. The last
	 * index also decides when the start button shows.
	 */
	private static final String[] PAGES = {
			"论坛\n和同学一起交流讨论",
			"发现\n热门帖子与精选资讯",
			"我\n消息、收藏与个人资料"};
	private View mStart = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		ViewPager pager = (ViewPager) findViewById(R.id.introduce_pager);
		mStart = findViewById(R.id.introduce_start);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(IntroduceActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// onPageSelected is not fired for the initial page, so mStart keeps the visibility given
		// by the layout until the user swipes.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
	}

	private void goOn() {
		Intent intent = new Intent();
		// A uid that is empty or "0" counts as logged out. The login screen is told to hide its
		// back button, because after finish() nothing is left behind it.
		if (TextUtils.isEmpty(PreferenceUtils.getUid())
				|| PreferenceUtils.getUid().equals("0")) {
			intent.setClass(this, LoginSwipeActivity.class);
			intent.putExtra("hideBackBnt", true);
		} else if (PreferenceUtils.getAccess()) {
			intent.setClass(this, GroupActivity.class);
		} else {
			intent.setClass(this, FinishInfoSwipeActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
