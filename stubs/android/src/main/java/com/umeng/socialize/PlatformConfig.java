// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (not served here).
// There is no share or sign-in service to hand the platform keys to, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setAlipay(String appId) {
    }
}
