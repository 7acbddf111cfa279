/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.RefreshHeader (com.scwang.smartrefresh), which no
 * registry serves here: the view shown above the content while pulling down and refreshing.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
