package com.dradera.club.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities: the base activities add themselves when created and remove
 * themselves when destroyed.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> mActivities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void reomveActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The activity added last, or null when none is open.
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.lastElement();
    }

    /**
     * Finishes every open activity of the given class and drops it from the stack.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().equals(cls)) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }
}
