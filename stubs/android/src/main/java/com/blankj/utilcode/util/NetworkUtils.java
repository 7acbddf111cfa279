/*
 * Stand-in for AndroidUtilCode's NetworkUtils (com.blankj:utilcode; its support-library era
 * version is not served here): whether the device is on Wi-Fi, from the ConnectivityManager.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Whether the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether Wi-Fi is connected and reaches the internet, as the system has checked it (where the
     * system tells, from Android 6).
     */
    public static boolean isWifiAvailable() {
        if (!isWifiConnected()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        ConnectivityManager cm = connectivity();
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
