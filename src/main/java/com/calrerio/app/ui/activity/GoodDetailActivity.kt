/*
 * Opens a goods detail page chosen by the string extra page_enum: the page type and the good id
 * decide which BaseGoodDetailFragment subclass becomes the root fragment, and unsupported input
 * shows an error toast and finishes. The activity also ties the video player to its lifecycle,
 * releasing all videos on pause and letting the player take back presses first.
 */
package com.calrerio.app.ui.activity

import cn.jzvd.JZVideoPlayer
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.ui.base.ImageStatusBarActivity
import com.calrerio.app.ui.fragment.good.BaseGoodDetailFragment
import com.calrerio.app.ui.fragment.good.GoodDetailFragment
import com.calrerio.app.ui.fragment.good.YiGouDetailFragment

class GoodDetailActivity : ImageStatusBarActivity() {
    /**
     * Set only by initView; null after the branching means the page type or the good id could not
     * be used.
     */
    private var mBaseGoodDetailFragment: BaseGoodDetailFragment? = null
    override fun initView() {
        if (!intent.hasExtra("page_enum")) {
            centerToast("不支持的页面类型")
            finish()
        } else {
            intent.getStringExtra("page_enum")?.let {
                when (it) {
                    "PAGE_GOOD" -> {
                        when {
                            intent.hasExtra("BUNDLE_GOOD_ID") -> {
                                val goodId = intent.getStringExtra("BUNDLE_GOOD_ID")
                                mBaseGoodDetailFragment = GoodDetailFragment.newInstance(goodId)
                            }
                            else -> {
                                centerToast("不支持的页面类型")
                                finish()
                            }
                        }
                    }
                    "PAGE_BUY" -> {
                        when {
                            intent.hasExtra("BUNDLE_GOOD_ID") -> {
                                val goodId = intent.getStringExtra("BUNDLE_GOOD_ID")
                                mBaseGoodDetailFragment = YiGouDetailFragment.newInstance(goodId)
                            }
                        }

                    }
                }
            }
        }
        when {
            // A single check covers every failure left above: an unknown page_enum value, or
            // PAGE_BUY without BUNDLE_GOOD_ID, leaves the field null.
            mBaseGoodDetailFragment == null -> {
                centerToast("不支持的页面类型")
                finish()
            }
            else -> loadRootFragment(R.id.fl_base_container, mBaseGoodDetailFragment!!)
        }
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressedSupport() {
        // A true result means the player used the press, so the activity stays open.
        if (JZVideoPlayer.backPress())
            return
        super.onBackPressedSupport()
    }

}
