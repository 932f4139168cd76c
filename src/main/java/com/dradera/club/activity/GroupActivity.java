/*
 * Hosts the app's four main tabs: four fragments stacked in one container and switched by hiding
 * and showing them, plus four NavigationTextView buttons whose drawables mark the selected tab.
 * mIndexPage holds the selected tab and indexes mTvs, so each switch resets the old button and
 * highlights the new one. RedPoint events from the bus toggle badge dots on the buttons. The Umeng
 * update agent is started during setup, and its result is handled in onUpdateReturned.
 */
package com.dradera.club.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dradera.club.R;
import com.dradera.club.event.RedPoint;
import com.dradera.club.fragment.DiscoverFragment;
import com.dradera.club.fragment.FirstFragment;
import com.dradera.club.fragment.MineFragment;
import com.dradera.club.fragment.SecondFragment;
import com.dradera.club.view.NavigationTextView;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class GroupActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        UmengUpdateListener, UmengDialogButtonListener {

    private FirstFragment mFirst = null;
    private SecondFragment mSecond = null;

    /**
     * Ranges over 0 to 3 in the same order as mTvs and the setItem numbers. It is 0 after every
     * setup because the first fragment is the one shown.
     */
    private int mIndexPage = 0;

    private NavigationTextView mFirstTv = null;
    private NavigationTextView mMessageTv = null;
    private NavigationTextView mFindTv = null;
    private NavigationTextView mMineTv = null;
    private NavigationTextView[] mTvs = null;

    private DiscoverFragment mDiscoverFragment = null;
    private MineFragment mMineFragment = null;

    @Override
    public int setLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public void initViews() {
        mFirstTv = (NavigationTextView) findView(R.id.first_tv);
        mMessageTv = (NavigationTextView) findView(R.id.message_tv);
        mFindTv = (NavigationTextView) findView(R.id.find_tv);
        mMineTv = (NavigationTextView) findView(R.id.mine_tv);
    }

    @Override
    public void initListener() {
        mFirstTv.setOnClickListener(this);
        mMessageTv.setOnClickListener(this);
        mFindTv.setOnClickListener(this);
        mMineTv.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        // Each button gets the same number as its index in mTvs.
        mFirstTv.setItem(0);
        mMessageTv.setItem(1);
        mFindTv.setItem(2);
        mMineTv.setItem(3);
        mTvs = new NavigationTextView[]{mFirstTv, mMessageTv, mFindTv, mMineTv};

        // When a fragment tagged "one" already exists, the fragment manager has restored all four.
        // They are fetched by tag and only the first is shown, because adding new instances would
        // stack a second set in the container.
        mFirst = (FirstFragment) getSupportFragmentManager().findFragmentByTag("one");
        if (null != mFirst) {
            mSecond = (SecondFragment) getSupportFragmentManager().findFragmentByTag("two");
            mDiscoverFragment = (DiscoverFragment) getSupportFragmentManager().findFragmentByTag("three");
            mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("four");
            getSupportFragmentManager().beginTransaction()
                    .hide(mSecond).hide(mDiscoverFragment).hide(mMineFragment).show(mFirst)
                    .commitAllowingStateLoss();
        } else {
            mFirst = new FirstFragment();
            mSecond = new SecondFragment();
            mDiscoverFragment = new DiscoverFragment();
            mMineFragment = new MineFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.first_viewPager, mFirst, "one")
                    .add(R.id.first_viewPager, mSecond, "two")
                    .add(R.id.first_viewPager, mDiscoverFragment, "three")
                    .add(R.id.first_viewPager, mMineFragment, "four")
                    .hide(mSecond).hide(mDiscoverFragment).hide(mMineFragment).commitAllowingStateLoss();
        }

        // The bus registration feeds onEventMainThread(RedPoint). Umeng is set to skip its own
        // popup and to check on any network. The check is then started, and its result reaches
        // onUpdateReturned.
        EventBus.getDefault().register(GroupActivity.this);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(this);
        UmengUpdateAgent.setDialogListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tab has no already-selected guard, so tapping it again repeats the swap.
            // Unlike the other tabs, it does not call getData.
            case R.id.first_tv:
                mTvs[mIndexPage].setPreDrawable();
                mTvs[0].setNextDrawable();
                mIndexPage = 0;
                getSupportFragmentManager().beginTransaction()
                        .hide(mSecond).hide(mDiscoverFragment).hide(mMineFragment).show(mFirst)
                        .commit();
                break;
            case R.id.message_tv:
                // The other three tabs act only when they are not already selected, and they ask
                // their fragment to load through getData each time they become visible.
                if (mIndexPage != 1) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFirst).hide(mDiscoverFragment).hide(mMineFragment)
                            .show(mSecond)
                            .commit();
                    mTvs[mIndexPage].setPreDrawable();
                    mTvs[1].setNextDrawable();
                    mSecond.getData();
                    mIndexPage = 1;
                }
                break;
            case R.id.find_tv:
                if (mIndexPage != 2) {
                    mTvs[mIndexPage].setPreDrawable();
                    mTvs[2].setNextDrawable();
                    mIndexPage = 2;
                    mDiscoverFragment.getData();
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFirst).hide(mSecond).hide(mMineFragment)
                            .show(mDiscoverFragment)
                            .commit();
                }
                break;
            case R.id.mine_tv:
                if (mIndexPage != 3) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFirst).hide(mSecond).hide(mDiscoverFragment)
                            .show(mMineFragment)
                            .commit();
                    mTvs[mIndexPage].setPreDrawable();
                    mTvs[3].setNextDrawable();
                    mIndexPage = 3;
                    mMineFragment.getData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int httpCode, Header[] head, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statsu, Header[] head, Object object, String action) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The event position is a tab index, and position 1 (messages) has no case. When tab 2 or tab
     * 3 loses its dot, the first fragment is also told to removeNotice, with false for tab 2 and
     * true for tab 3.
     */
    public void onEventMainThread(RedPoint point) {
        switch (point.getPosition()) {
            case 0:
                mFirstTv.setRedPoint(point.isRed());
                break;
            case 2:
                mFindTv.setRedPoint(point.isRed());
                if (null != mFirst && !point.isRed()) {
                    mFirst.removeNotice(false);
                }
                break;
            case 3:
                mMineTv.setRedPoint(point.isRed());
                if (null != mFirst && !point.isRed()) {
                    mFirst.removeNotice(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dialog button callback from UmengDialogButtonListener; it is empty, so the button choice
     * gets no extra handling here.
     */
    @Override
    public void onClick(int i) {

    }

    /**
     * Because auto popup is off, the update dialog appears only through these calls, for result
     * codes 0 and 2. Any other code is ignored.
     */
    @Override
    public void onUpdateReturned(int i, UpdateResponse updateResponse) {
        switch (i) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(GroupActivity.this, updateResponse);
                break;
            case 2: // none wifi
                UmengUpdateAgent.showUpdateDialog(GroupActivity.this, updateResponse);
                break;
            default:
                break;
        }
    }
}
