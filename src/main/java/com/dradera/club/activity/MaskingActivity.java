/*
 * Shows a blank view as its whole content that closes on a tap, and also closes itself when it is
 * resumed again while at the top of the task.
 */
package com.dradera.club.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import java.util.List;

import org.apache.http.Header;

public class MaskingActivity extends BaseActivity {
    View v = null;
    /**
     * Skips the check on the first onResume, which follows launch, so only later resumes can close
     * the screen.
     */
    boolean first = true;


    @Override
    public Object setLayoutId() {
        v = new View(this);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (first) {
            first = false;
        } else {
            isAppOnForeground();
        }
    }

    /**
     * getRunningTasks(1) returns the most recent task; when that task's top activity is this
     * class, the screen finishes.
     */
    public void isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                .getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            // 当前页面位于任务栈顶时关闭
            String name = tasksInfo.get(0).topActivity.getClassName();
            if (this.getClass().getName().equals(name)) {
                finish();
            }


        }
    }


    @Override
    public void initViews() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initOthers() {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {

    }

    @Override
    public void onClick(View v) {

    }
}
