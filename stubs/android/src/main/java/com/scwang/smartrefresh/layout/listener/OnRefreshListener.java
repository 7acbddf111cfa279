/*
 * Stand-in for SmartRefreshLayout 1.0.5's listener.OnRefreshListener (com.scwang.smartrefresh),
 * which no registry serves here: called when the user pulls to refresh or autoRefresh() runs.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
