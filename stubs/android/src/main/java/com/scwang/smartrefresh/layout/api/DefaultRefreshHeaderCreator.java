/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.DefaultRefreshHeaderCreator (com.scwang.smartrefresh),
 * which no registry serves here: makes the header of each new SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
