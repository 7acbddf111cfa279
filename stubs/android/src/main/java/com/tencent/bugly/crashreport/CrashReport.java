// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport. The served crashreport 4.1.9
// starts here, but its background threads then post to the Bugly server and run a host process,
// and no crash-report server exists here; crashes are left to the platform's own handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
