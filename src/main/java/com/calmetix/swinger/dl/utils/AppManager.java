package com.calmetix.swinger.dl.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: BaseActivity adds each one when created and takes it off when
 * destroyed.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Takes the activity off the stack, finishing it first if it still runs (from onDestroy it is
     * already gone and only leaves the stack).
     */
    public void finishActivity(Activity activity) {
        if (activities.remove(activity) && !activity.isFinishing() && !activity.isDestroyed())
            activity.finish();
    }
}
