/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.RefreshFooter (com.scwang.smartrefresh), which no
 * registry serves here: the view shown below the content while pulling up.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
