// Stand-in for the Umeng share SDK's com.umeng.socialize.Config (not served here): its debug switch.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
