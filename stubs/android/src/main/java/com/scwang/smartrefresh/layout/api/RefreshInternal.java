/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.RefreshInternal (com.scwang.smartrefresh), which no
 * registry serves here: what a header or footer view does for its SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /** The view that the layout shows above (header) or below (footer) its content. */
    View getView();

    /** The colours set through RefreshLayout.setPrimaryColorsId: background first, then accent. */
    void setPrimaryColors(int... colors);

    /** Refreshing (or loading) starts; height is this view's height. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Refreshing ends; returns how many milliseconds to keep showing this view. */
    int onFinish(RefreshLayout layout, boolean success);
}
