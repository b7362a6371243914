/*
 * Static list of the activities alive in the process, used to finish activities of given classes
 * from anywhere in the app.
 */
package com.lannetor.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live activities; AbsActivity adds and removes itself.
 */
public class ActivityStack {

    /**
     * Not synchronized. add and remove are called from AbsActivity lifecycle methods, which run on
     * the main thread.
     */
    private static final List<Activity> sList = new ArrayList<>();

    public static void add(Activity activity) {
        sList.add(activity);
    }

    public static void remove(Activity activity) {
        sList.remove(activity);
    }

    public static void finishActivities(Class<?>... classes) {
        List<Class<?>> list = Arrays.asList(classes);
        // The loop iterates over a copy so the list can change while it runs. Classes must match
        // exactly, so a subclass of a listed class is not finished.
        for (Activity activity : new ArrayList<>(sList)) {
            if (list.contains(activity.getClass())) {
                activity.finish();
            }
        }
    }
}
