/*
 * Fades a toolbar in as a list topped by a banner scrolls. onCreate derives two pixel thresholds
 * from dimension resources and the status bar height. Once attached to a RecyclerView,
 * onScrollListener adds up the vertical scroll, maps it to an alpha from 0 to 1 and passes that to
 * the overridable onAlphaChanged. Banner auto-play follows the fragment's visibility, EventBus
 * registration lasts from onStart to onStop, and scrollToTop uses the tracked position to choose
 * between scrolling up and refreshing.
 */
package com.calrerio.app.ui.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.calrerio.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

/**
 * 带渐变状态栏的 Fragment
 *
 */
abstract class GradientStatusBarFragment : BaseTabFragment() {

    companion object {
        private const val BANNER_DURATION = 4000L
    }

    protected var toolbarAlpha: Float = 0f
    open fun onAlphaChanged(alpha: Float) {

    }

    protected var banner: Banner? = null

    protected var smartRefreshLayout: SmartRefreshLayout? = null

    protected var recyclerView: RecyclerView? = null

    protected var scrollDistance: Int = 0

    var transformHeight: Int = 0
        protected set
    // banner height minus status bar and action bar heights
    private var scrollHeight: Int = 0

    // is recyclerView yet top
    private var isAtTop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bannerHeight = resources.getDimensionPixelSize(R.dimen.bannerSize)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val actionBarHeight = resources.getDimensionPixelSize(R.dimen.actionBarSize)
        // Example: a 600px banner, a 60px status bar and a 140px action bar give scrollHeight 400
        // and transformHeight 540, so the fade spans exactly one action-bar height.
        scrollHeight = bannerHeight - statusBarHeight - actionBarHeight
        transformHeight = scrollHeight + actionBarHeight
    }

    /**
     * Scroll Callback 滚动回调
     *
     * Logic used to modify status bar color with alpha 利用 alpha 值改变状态bar颜色
     */
    val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            // scrollDistance is a running sum of dy values, not an offset read from the view, so
            // it stays right only while every scroll reaches this listener.
            scrollDistance += dy
            isAtTop = scrollDistance <= 0
            // Alpha stays 0 up to scrollHeight, becomes 1 past transformHeight and rises linearly
            // in between; with the example heights, scrollDistance 470 gives (470-400)/140 = 0.5.
            toolbarAlpha = when {
                scrollDistance <= scrollHeight -> 0f
                scrollHeight + 1 > scrollDistance || transformHeight < scrollDistance -> 1f
                else -> (scrollDistance - scrollHeight).toFloat() /
                        (transformHeight - scrollHeight)
            }
            onAlphaChanged(toolbarAlpha)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        banner?.startAutoPlay()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        banner?.stopAutoPlay()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Parent should call to smooth to top or do refresh
     */
    fun scrollToTop() {
        // isAtTop is set before the smooth scroll ends, so a second call that comes before any
        // scroll callback starts a refresh.
        if (isAtTop) {
            smartRefreshLayout?.autoRefresh()
        } else {
            isAtTop = true
            recyclerView?.smoothScrollToPosition(0)
        }
    }

}
