// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served here).
// No push service exists here, so the device never registers: its registration id stays empty,
// as the SDK gives before registration.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
