// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareConfig (not served here).
// The stand-in UMShareAPI asks no platform for a profile, so the setting changes nothing.
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
