package com.calmetix.swinger.dl.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: each one is added when created and finished and taken off when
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

    public void finishActivity(Activity activity) {
        if (activities.remove(activity) && !activity.isFinishing())
            activity.finish();
    }
}
