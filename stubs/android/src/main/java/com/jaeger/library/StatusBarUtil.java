/*
 * Stand-in for StatusBarUtil 1.5.x (com.jaeger.statusbarutil:library), which no registry serves
 * here: sets the window's status bar colour, makes it see-through over the content, or gives it
 * dark icons. From Android 5 the window colours the bar itself; on Android 4.4 the bar is made
 * translucent and a view of its height, at the top of the window, gives the colour or the veil.
 * Dark icons need Android 6.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class StatusBarUtil {

    /** Tag of the view that colours the status bar on Android 4.4. */
    private static final String COLOR_VIEW_TAG = "StatusBarUtil.colorView";
    /** Tag of the view that darkens the see-through status bar. */
    private static final String TRANSLUCENT_VIEW_TAG = "StatusBarUtil.translucentView";

    /** Views already moved down by the status bar height. */
    private static final Set<View> OFFSET_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private StatusBarUtil() {
    }

    /**
     * Colours the status bar, darkened by statusBarAlpha (0 none, 255 black), with the content
     * below it.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darken(color, statusBarAlpha));
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView(activity, COLOR_VIEW_TAG).setBackgroundColor(darken(color, statusBarAlpha));
        }
        View translucentView = decor.findViewWithTag(TRANSLUCENT_VIEW_TAG);
        if (translucentView != null) {
            translucentView.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the content (an image, say) show through the status bar, under a black veil of
     * statusBarAlpha, and moves needOffsetView, when given, down by the status bar height once.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View colorView = decor.findViewWithTag(COLOR_VIEW_TAG);
            if (colorView != null) {
                colorView.setVisibility(View.GONE);
            }
        }
        statusBarView(activity, TRANSLUCENT_VIEW_TAG).setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));

        if (needOffsetView != null && OFFSET_VIEWS.add(needOffsetView)
                && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += statusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    /** Dark status bar icons and text, for a light status bar. */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The shown view with this tag, of the status bar's size, at the top of the window. */
    private static View statusBarView(Activity activity, String tag) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(tag);
        if (view == null) {
            view = new View(activity);
            view.setTag(tag);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity));
            lp.gravity = Gravity.TOP;
            decor.addView(view, lp);
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        return Color.rgb(red, green, blue);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(id);
    }
}
