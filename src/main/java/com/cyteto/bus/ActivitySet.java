/*
 * Keeps one process-wide list of registered activities so finishAll can finish all of them at
 * once. Activities join with addActivity and leave with removeActivity.
 */
package com.cyteto.bus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Stack
 */
public class ActivitySet {
    private static ActivitySet activitySet = new ActivitySet();
    private List<Activity> allActivitys = new ArrayList<Activity>();

    private ActivitySet() {
    }

    public static ActivitySet getInstance() {
        return activitySet;
    }

    public void addActivity(Activity activity) {
        allActivitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        allActivitys.remove(activity);
    }

    /**
     * The list is cleared after the loop, so a second call does nothing until activities are added
     * again.
     */
    public void finishAll() {
        for(Activity activity : allActivitys){
            activity.finish();
        }
        allActivitys.clear();
    }

}
