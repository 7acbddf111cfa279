/*
 * Reacts to nested scroll changes on the good detail page by mapping the scroll offset to an alpha
 * value that the fragment applies. When the video player is showing, it then pauses or starts the
 * player depending on whether it is still on screen. All the state it reads and writes lives on
 * the shared fragment.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.calrerio.app.ui.widget.OnNestScrollChangeListener
import org.jetbrains.anko.AnkoContext

class ScrollChangedListener(
        private val viewContext: BaseGoodDetailFragmentInflater, private val ankoContext: AnkoContext<*>
) : OnNestScrollChangeListener {

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        //判断滑动距离大于banner的高度是，设置视图透明度
        viewContext.fragment.mAlphaValue = when {
            // With mBannerSize 200 and mScrollHeight 800, scrollY 150 gives 0, scrollY 400 gives
            // 0.5 and scrollY 900 gives 1.
            scrollY <= viewContext.fragment.mBannerSize ||
                    viewContext.fragment.mBannerSize + 1 > scrollY ||
                    viewContext.fragment.mScrollHeight < scrollY -> when {
                scrollY <= viewContext.fragment.mBannerSize -> 0f
                viewContext.fragment.mBannerSize + 1 > scrollY -> 1f
                viewContext.fragment.mScrollHeight < scrollY -> 1f
                else -> scrollY.toFloat() / viewContext.fragment.mScrollHeight
            }
            else -> scrollY.toFloat() / viewContext.fragment.mScrollHeight
        }

        viewContext.fragment.onAlphaChanged(viewContext.fragment.mAlphaValue)

        if (viewContext.fragment.goodVideoPlayer?.visibility == View.VISIBLE) {

            // getGlobalVisibleRect fills mVideoPlayerRect and reports whether any part of the
            // player is on screen. The result is null when the player is absent, which fails both
            // the true and false checks below.
            viewContext.fragment.mVideoPlayerVisible = viewContext.fragment.goodVideoPlayer?.getGlobalVisibleRect(viewContext.fragment.mVideoPlayerRect)

            //后台影视播放暂停
            if (viewContext.fragment.mVideoUrlExists == true &&
                    viewContext.fragment.goodVideoPlayer?.currentState == 3 &&
                    viewContext.fragment.mVideoPlayerVisible == false) {

                viewContext.fragment.goodVideoPlayer?.startButton?.performClick()
            }

            if (NetworkUtils.isWifiConnected() &&
                    viewContext.fragment.mVideoUrlExists == true &&
                    viewContext.fragment.mVideoPlayerVisible == true) {
                //当前state == idle
                //开始播放
                if (viewContext.fragment.goodVideoPlayer?.currentState == 0) {
                    viewContext.fragment.goodVideoPlayer?.startVideo()
                }
            }
        }
    }
}
