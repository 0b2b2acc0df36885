package com.prirator.android.app.commonlibs.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack: activities are added when created and removed when destroyed, so the
 * last entry is the one most recently opened.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    public synchronized void removeAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * @param className full class name, e.g. MainActivity.class.getName()
     * @return whether the activity on top of the stack is of that class
     */
    public synchronized boolean IsLastActivity(String className) {
        Activity last = currentActivity();
        return last != null && last.getClass().getName().equals(className);
    }

    /**
     * @return the activity on top of the stack, or null when the stack is empty
     */
    public synchronized Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
