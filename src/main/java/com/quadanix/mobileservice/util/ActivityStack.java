/*
 * Process-wide singleton list of activities. push appends one, and remove drops the first matching
 * entry. finishAll calls finish on each entry without removing it, so entries leave the list only
 * through remove.
 */
package com.quadanix.mobileservice.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<Activity> activities;
    private static ActivityStack activityStack;

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public synchronized static ActivityStack getInstance() {
        if (activityStack == null) {
            activityStack = new ActivityStack();
        }
        return activityStack;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
