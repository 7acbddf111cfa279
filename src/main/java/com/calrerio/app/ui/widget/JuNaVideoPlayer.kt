/*
 * A video player view built on the standard JZ player that adds a mute toggle, a replay button and
 * a tip shown when WiFi is unavailable. Mute state lives in the mute view's tag as the string
 * "true" or "false": clicks flip it and set the volume, and onStatePrepared reapplies it. The
 * library's state callbacks are overridden so the added views show and hide together with the
 * standard controls, and setUp sizes the replay button for the screen mode.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.JZMediaManager
import com.blankj.utilcode.util.NetworkUtils
import com.calrerio.app.R
import android.widget.ImageView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.uiThread

class JuNaVideoPlayer : JZVideoPlayerStandard {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Each getter looks the view up again on every access, and the !! throws if the layout from
     * getLayoutId has no view with that id.
     */
    private val mute get() = findViewById<ImageView>(R.id.mute)!!
    private val replay get() = findViewById<View>(R.id.replay)!!
    private val tips get() = findViewById<View>(R.id.tips)!!

    override fun init(context: Context?) {
        super.init(context)
        // tag 为 "true" 表示当前已静音
        mute.onClick {
            // A missing tag becomes the string "null", which matches neither branch, so the click
            // then does nothing.
            val tag = it?.tag.toString()
            when(tag) {
                "false" -> {
                    mute.imageResource = R.drawable.ic_mute
                    JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f)
                    it?.tag = "true"
                }
                "true" -> {
                    mute.imageResource = R.drawable.ic_non_mute
                    JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f)
                    it?.tag = "false"
                }
            }
        }

        replay?.onClick {
            // Setting the auto-complete state with position 0 before startVideo makes the replay
            // start from the beginning.
            setState(JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, currentUrlMapIndex, 0)
            startVideo()
        }
    }

    override fun setUp(dataSourceObjects: Array<out Any>, defaultUrlMapIndex: Int, screen: Int, vararg objects: Any?) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, *objects)
        // Only fullscreen, normal and list modes resize the button; a tiny window keeps its
        // current size.
        if (currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            changeRetryButtonSize(resources.getDimension(R.dimen.jz_start_button_w_h_fullscreen).toInt())
        } else if (currentScreen == JZVideoPlayer.SCREEN_WINDOW_NORMAL
            || currentScreen == JZVideoPlayer.SCREEN_WINDOW_LIST
          ) {
            changeRetryButtonSize(resources.getDimension(R.dimen.jz_start_button_w_h_normal).toInt())
        }
    }

    private fun changeRetryButtonSize(size: Int) {
        // The existing layout params object is changed in place rather than replaced.
        val replayLayoutParams = replay.layoutParams
        replayLayoutParams.height = size
        replayLayoutParams.width = size
    }

    override fun onStatePrepared() {
        super.onStatePrepared()
        // Anything other than "true", including a missing tag, plays with sound, so each newly
        // prepared source follows the button's last choice.
        val tag = mute?.tag.toString()
        if (tag != "true") {
            // 解除静音
            JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f)
        } else {
            //静音
            JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f)
        }
    }

    /**
     * 控制开始按钮、重播按钮的显示，以及非WiFi时的提示
     */
    override fun updateStartImage() {
        // Pause falls into the else branch here and also gets the replay view shown by the check
        // after this block.
        when (currentState) {
            JZVideoPlayer.CURRENT_STATE_NORMAL -> {
                startButton.setImageResource(R.drawable.jz_click_play_selector)
                replayTextView.visibility = View.INVISIBLE
            }
            JZVideoPlayer.CURRENT_STATE_PLAYING -> {
                startButton.visibility = View.VISIBLE
                replay?.visibility = View.GONE
                startButton.setImageResource(R.drawable.jz_click_pause_selector)
                replayTextView.visibility = View.INVISIBLE
            }

            JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE -> {
                startButton.visibility = View.VISIBLE
                startButton.setImageResource(R.drawable.jz_click_replay_selector)
                replay?.visibility = View.GONE
                replayTextView.visibility = View.VISIBLE
            }

            JZVideoPlayer.CURRENT_STATE_ERROR -> {
                startButton.visibility = View.INVISIBLE
                replay?.visibility = View.INVISIBLE
                replayTextView.visibility = View.INVISIBLE
            }

            else -> {
                startButton.setImageResource(R.drawable.jz_click_play_selector)
                replayTextView.visibility = View.INVISIBLE
            }
        }
        if (currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
            replay?.visibility = View.VISIBLE
        }
        // The WiFi check runs off the main thread, and only the visibility change goes back to the
        // UI thread.
        doAsync {
            val isWifiAvailable = NetworkUtils.isWifiAvailable()
            uiThread {
                if (!isWifiAvailable) {
                    tips.visibility = View.VISIBLE
                }else{
                    tips.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun dissmissControlView() {
        // In the normal, error and auto-complete states the controls stay visible so the start or
        // replay button can still be reached.
        if (currentState != JZVideoPlayer.CURRENT_STATE_NORMAL
            && currentState != JZVideoPlayer.CURRENT_STATE_ERROR
            && currentState != JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE
        ) {
            post {
                bottomContainer.visibility = View.INVISIBLE
                topContainer.visibility = View.INVISIBLE
                startButton.visibility = View.INVISIBLE
                mute?.visibility = View.INVISIBLE
                replay?.visibility = View.INVISIBLE
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss()
                }
                // After hiding the controls, the thin bottom progress bar takes their place in
                // every mode except the tiny window.
                if (currentScreen != JZVideoPlayer.SCREEN_WINDOW_TINY) {
                    bottomProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setAllControlsVisiblity(
        topCon: Int,
        bottomCon: Int,
        startBtn: Int,
        loadingPro: Int,
        thumbImg: Int,
        bottomPro: Int,
        retryLayout: Int
    ) {
        topContainer.visibility = topCon
        bottomContainer.visibility = bottomCon
        // The mute button shares the bottom container's visibility, and the replay view below
        // shares the start button's.
        mute.visibility = bottomCon
        startButton.visibility = startBtn
        replay.visibility = startBtn
        loadingProgressBar.visibility = loadingPro
        thumbImageView.visibility = thumbImg
        bottomProgressBar.visibility = bottomPro
        mRetryLayout.visibility = retryLayout
    }

    /**
     * This layout must contain the mute, replay and tips ids that the getters above require.
     */
    override fun getLayoutId(): Int {
        return  R.layout.layout_player_juna
    }

}
