/*
 * Stand-in for AndroidUtilCode's ActivityUtils (com.blankj:utilcode; its support-library era
 * version is not served here): the live activities that Utils tracks.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The activity most recently created or resumed, or null when none is alive. */
    public static Activity getTopActivity() {
        return Utils.ACTIVITY_LIST.isEmpty() ? null : Utils.ACTIVITY_LIST.getLast();
    }

    public static List<Activity> getActivityList() {
        return new LinkedList<>(Utils.ACTIVITY_LIST);
    }

    public static boolean isActivityExistsInStack(Class<?> clz) {
        for (Activity activity : Utils.ACTIVITY_LIST) {
            if (activity.getClass() == clz) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the activities above the top one of class clz, and that one too when isIncludeSelf
     * is set. Returns false, finishing nothing, when no activity of that class is alive.
     */
    public static boolean finishToActivity(Class<?> clz, boolean isIncludeSelf) {
        if (!isActivityExistsInStack(clz)) {
            return false;
        }
        List<Activity> activities = getActivityList();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == clz) {
                if (isIncludeSelf) {
                    activity.finish();
                }
                return true;
            }
            activity.finish();
        }
        return true;
    }
}
