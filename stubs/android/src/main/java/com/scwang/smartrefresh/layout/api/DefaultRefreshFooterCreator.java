/*
 * Stand-in for SmartRefreshLayout 1.0.5's api.DefaultRefreshFooterCreator (com.scwang.smartrefresh),
 * which no registry serves here: makes the footer of each new SmartRefreshLayout that loads more.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
