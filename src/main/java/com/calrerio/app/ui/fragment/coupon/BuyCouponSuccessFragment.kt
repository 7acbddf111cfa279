/*
 * Builds, in code through Anko's layout DSL, the screen shown after a coupon purchase succeeds.
 * inflateView returns a vertical column holding a toolbar, then a fixed-height white card with an
 * icon, a success message and two buttons, then a centered heading and a tip text. The first
 * button finishes the hosting activity. The second button opens CouponActivity and leaves this
 * screen's activity open. No field holds state, so every instance is built only from resources and
 * the literal strings.
 */
package com.calrerio.app.ui.fragment.coupon

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.fromHtml
import com.calrerio.app.getSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.activity.CouponActivity
import com.calrerio.app.ui.base.BaseFragment

import org.jetbrains.anko.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI

class BuyCouponSuccessFragment : BaseFragment() {

    override fun inflateView(): View = UI {
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            // The toolbar gets an empty title, and its height comes from a dimension resource.
            // _mActivity comes from BaseFragment.
            toolbarWithColorStatusBar(_mActivity, "").lparams(matchParent, getSize(R.dimen.actionBarSize))

            // The card is fixed at 160dp tall, so the centered icon, text and button row must fit
            // within that height or be clipped.
            verticalLayout {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER

                imageView {
                    imageResource = R.drawable.ic_coupon_success
                }

                textView {
                    text = "购买成功!"
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_15
                }.lparams {
                    topMargin = dip(15)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER

                    textView {
                        gravity = Gravity.CENTER
                        backgroundResource = R.drawable.bg_btn_collections_brand
                        text = "返回"
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_title
                        onClick {
                            // This finishes the whole hosting activity, not just this fragment.
                            _mActivity.finish()
                        }
                    }.lparams {
                        width = dip(100)
                        height = dip(28)
                    }

                    textView {
                        gravity = Gravity.CENTER
                        backgroundResource = R.drawable.bg_btn_collections_brand
                        text = "查看可用券"
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_title
                        onClick {
                            // Starts CouponActivity with no extras. This screen's activity is not
                            // finished here.
                            ctx.startActivity<CouponActivity>()
                        }
                    }.lparams {
                        width = dip(100)
                        height = dip(28)
                        // Only the second button has a margin, which separates the pair. Two 100dp
                        // buttons plus the 50dp gap make the row 250dp, and the row's gravity
                        // centers it.
                        leftMargin = dip(50)
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(20)
                }
            }.lparams(matchParent, dip(160)) {
                topMargin = dip(10)
            }

            textView {
                text = "温馨提示"
                textColorResource = R.color.color_8D8D8D
                textSizeDimen = R.dimen.font_middle
                gravity = Gravity.CENTER
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(45)
            }

            textView {
                // Line breaks are written as <br> tags because the text goes through fromHtml
                // rather than being set as plain text.
                val tip = "1.白领券、日享券可用于领取白领商品<br>2.日享券每日限用一张<br>3.所有白领商品只可领取一次"
                text = tip.fromHtml()
                textColorResource = R.color.color_8D8D8D
                textSizeDimen = R.dimen.font_middle
            }.lparams(wrapContent, wrapContent) {
                // Wrap-content width plus horizontal gravity centers the tip block as a whole. Its
                // lines stay aligned to each other at the start edge.
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }.view

    companion object {

        /**
         * The fragment always gets an empty argument Bundle, so arguments is non-null even though
         * nothing reads a value from it.
         */
        fun newInstance(): BuyCouponSuccessFragment {
            val args = Bundle()

            val fragment = BuyCouponSuccessFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
