/*
 * Keeps a process-wide stack of open activities so they can all be finished at once, for example
 * before the app exits. getInstance creates the singleton and its backing stack together under a
 * class lock, so every other method must be reached through getInstance.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
    private static volatile ActivityStack instance;
    private static volatile Stack<Activity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                    // The stack is created only here, together with the instance, so push, remove
                    // and finish calls rely on getInstance having run first.
                    activities = new Stack<>();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<>(activities)) finishActivity(activity);
        activities.clear();
    }

    public void exitApp(Context context) {
        // Every tracked activity is finished before control passes to AppUtils.exitApp.
        finishAll();
        AppUtils.exitApp(context);
    }

    /**
     * A null activity is ignored; removal comes before finish() so the stack no longer holds an
     * activity once it is finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
