/*
 * Singleton list of open activities in the order they were added, with every method synchronized
 * on the instance. The last entry is the most recently added one.
 */
package com.prirator.android.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *  @Title: ActivityManager
 *  @Description: 已打开页面的栈
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes only the first matching entry if an activity was added twice.
        activities.remove(activity);
    }

    /**
     * 最后打开的页面，没有则为null
     */
    public synchronized Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有页面
     */
    public synchronized void removeAllActivity() {
        // Loops over a copy, so list changes during the finish calls do not affect it; the list is
        // then cleared regardless.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
