// Stand-in for BannerConfig of youth banner 1.4.10 (com.youth.banner): the banner styles and
// indicator gravities that Banner knows.
package com.youth.banner;

public class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
