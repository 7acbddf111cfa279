/*
 * Stand-in for AndroidUtilCode's BarUtils (com.blankj:utilcode; its support-library era version
 * is not served here): the system status bar's height.
 */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class BarUtils {

    private BarUtils() {
    }

    /** The status bar height in pixels, from the system's own dimension. */
    public static int getStatusBarHeight() {
        Resources resources = Utils.getApp().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(id);
    }
}
