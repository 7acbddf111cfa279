/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.RefreshLayout (com.scwang.smartrefresh), which no
 * registry serves here: the layout as its header creator and refresh listener see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colour resources handed to the header and footer: background first, then accent. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
