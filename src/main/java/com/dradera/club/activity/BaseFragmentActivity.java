/*
 * Gives fragment-hosting activities a fixed creation sequence and registers each instance with
 * AppManager for its whole lifetime. It also reports page starts and ends to the analytics agent
 * under the subclass's class name. Subclasses implement the four abstract hooks. onDestroy undoes
 * both the AppManager entry and any EventBus registration a subclass made.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dradera.club.app.AppManager;
import com.dradera.club.port.HttpResponse;

import de.greenrobot.event.EventBus;

/**
 * Base of the activities that host support fragments. setLayoutId runs before setContentView (it
 * may set the theme), then initViews, initListener and initOthers in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        View.OnClickListener, HttpResponse {

    public abstract int setLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initOthers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = setLayoutId();
        // A layout id of 0 skips setContentView, so a subclass can build its content some other
        // way.
        if (layout != 0) {
            setContentView(layout);
        }
        initViews();
        initListener();
        initOthers();
        AppManager.getInstance().addActivity(this);
    }

    /**
     * The cast is unchecked: the type is inferred from the caller's variable, so a mismatched view
     * fails with ClassCastException at that assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onNetWorkError() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets subclasses register with EventBus in their init hooks and leave the unregistering
        // to this base.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getInstance().reomveActivity(this);
    }
}
