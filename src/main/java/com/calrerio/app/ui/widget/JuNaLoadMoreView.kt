package com.calrerio.app.ui.widget

import com.calrerio.app.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The lists' load-more row: loading, failed (tap to retry) and no-more views.
 */
class JuNaLoadMoreView : LoadMoreView() {
    override fun getLayoutId() = R.layout.layout_juna_load_more
    override fun getLoadingViewId() = R.id.load_more_loading_view
    override fun getLoadFailViewId() = R.id.load_more_load_fail_view
    override fun getLoadEndViewId() = R.id.load_more_load_end_view
}
