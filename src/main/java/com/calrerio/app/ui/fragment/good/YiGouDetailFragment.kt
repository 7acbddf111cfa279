/*
 * Builds the detail header for one good and wires its two bottom buttons, relying on
 * BaseGoodDetailFragment for goodDetail, the toolbar and the buttons. inflateGoodInfoLayout
 * creates a white ConstraintLayout holding the title, the buy price, a struck-through market price
 * and the remaining and total stock counts, and keeps the text views in fields. fillData then
 * writes goodDetail values into those views, so it must run after inflation; before that, the
 * null-safe calls do nothing. setup sets the toolbar title and the button handlers, and the right
 * button checks stock, login and certification state before buying. newInstance passes the good id
 * through the arguments bundle.
 */
package com.calrerio.app.ui.fragment.good

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.getStr
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.parseMoney
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.ApproveActivity

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI

class YiGouDetailFragment : BaseGoodDetailFragment() {

    /**
     * These views stay null until inflateGoodInfoLayout assigns them, and every access uses ?. so
     * writes made before inflation are dropped without error.
     */
    private var mGoodMarketPriceText: TextView? = null
    private var mGoodOnyBuyPriceText: TextView? = null
    private var mGoodRemainSizeText: TextView? = null
    private var mGoodTotalSizeText: TextView? = null

    override fun inflateGoodInfoLayout(): View {
        return UI {
            constraintLayout {
                backgroundColor = Color.WHITE
                id = R.id.good_detail_intro_root
                setPadding(0, dip(10), 0, 0)
                goodTitleTv = textView {
                    textSize = 17f
                    textColor = Color.BLACK
                    id = R.id.tv_detail_name
                }.lparams(matchConstraint, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(13)
                    leftToLeft = R.id.good_detail_intro_root
                    topToTop = R.id.good_detail_intro_root
                    rightToRight = R.id.good_detail_intro_root
                }
                mGoodOnyBuyPriceText = textView {
                    textSize = 16f
                    textColorResource = R.color.colorPrimary
                    id = R.id.tv_buy_price
                }.lparams {
                    leftMargin = dip(16)
                    leftToLeft = R.id.good_detail_intro_root
                    // The buy price has no vertical anchor of its own; it lines up its bottom with
                    // the market price, so the 16sp and 10sp texts share a bottom edge.
                    bottomToBottom = R.id.tv_market_price
                }

                mGoodMarketPriceText = textView {
                    textSize = 10f
                    textColorResource = R.color.font_hint
                    id = R.id.tv_market_price
                }.lparams {
                    leftMargin = dip(5)
                    topMargin = dip(11)
                    leftToRight = R.id.tv_buy_price
                    // The market price is the only view in the price row anchored below the title,
                    // and the buy price and total size hang off its bottom, so moving it moves the
                    // whole row.
                    topToBottom = R.id.tv_detail_name
                }

                mGoodRemainSizeText = textView {
                    textSize = 11f
                    textColor = Color.BLACK
                }.lparams {
                    // The remaining count has no id and is placed just left of the total size, so
                    // the two read as one right-aligned pair.
                    rightToLeft = R.id.tv_total_size
                    bottomToBottom = R.id.tv_total_size
                }
                mGoodTotalSizeText = textView {
                    textSize = 11f
                    textColorResource = R.color.colorPrimary
                    id = R.id.tv_total_size
                }.lparams {
                    rightMargin = dip(16)
                    rightToRight = R.id.good_detail_intro_root
                    bottomToBottom = R.id.tv_market_price
                }

            }
        }.view
    }

    override fun setup() {
        super.setup()
        goodToolbarTitleTv?.text = "壹购商品"

        // This label comes from in_box, and fillData later replaces it with the string-resource
        // version.
        mGoodOperatorLeft?.text = if (goodDetail?.in_box == true) "移除盒子" else "加入盒子"
        mGoodOperatorLeft?.onClick {
            add2box()
        }
        mGoodOperatorRight?.text = "立即购买"
        mGoodOperatorRight?.onClick {
            // A null or zero remaining counts as sold out: null becomes 0, 0 <= 0 shows the toast
            // and the handler returns. A remaining of 3 passes on to the login check.
            if ((goodDetail?.remaining ?: 0) <= 0) {
                centerToast("已售完")
                return@onClick
            }
            // When the user is not logged in, a tap does nothing.
            if (UserInfoManager.INSTANCE.isLogin()) {
                // isCert() is compared as a string. "0" opens ApproveActivity, "1" shows the
                // option sheet for the current goodDetail, "2" shows a pending-review toast, and
                // any other value does nothing.
                when (UserInfoManager.INSTANCE.isCert().toString()) {
                    "0" -> {
                        centerToast("没有认证")
                        activity.startActivity<ApproveActivity>()

                    }
                    "1" -> {
                        GoodOptionFragment.newInstance(goodDetail).show(fragmentManager, "")
                    }
                    "2" -> {
                        centerToast("认证尚未通过审核")
                    }
                }
            }
        }
    }

    override fun fillData() {
        goodTitleTv?.text = goodDetail?.title
        // Setting the flags replaces any earlier ones, so anti-aliasing is set again together with
        // the strike-through.
        mGoodMarketPriceText?.setPaintFlags(Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
        mGoodMarketPriceText?.text = applicationContext.getString(R.string.str_money, (goodDetail?.market_price ?: 0.0).parseMoney())
        // A null price falls back to 0.0 before parseMoney formats it, just as the market price
        // does.
        mGoodOnyBuyPriceText?.text = applicationContext.getString(R.string.str_money, (goodDetail?.price?.toDouble() ?: 0.0).parseMoney())
        // stock and remaining are passed to the format strings as they are, even when goodDetail
        // is null.
        mGoodTotalSizeText?.text = applicationContext.getString(R.string.str_total_size, goodDetail?.stock)
        mGoodRemainSizeText?.text = applicationContext.getString(R.string.str_remain_size, goodDetail?.remaining)
        mGoodOperatorLeft?.text = if (goodDetail?.in_box == true) getStr(R.string.str_remove_from_box) else getStr(R.string.str_add_to_box)
    }

    /**
     * These overrides pass the left button to the base helpers after a box add or remove succeeds.
     */
    override fun add2boxSuccess() {
        add2boxSuccess(mGoodOperatorLeft)
    }

    override fun delBoxSuccess() {
        deleteBoxSuccess(mGoodOperatorLeft)
    }


    companion object {
        fun newInstance(goodId: String): YiGouDetailFragment {
            return YiGouDetailFragment().apply {
                arguments = Bundle().also {
                    // The id is stored with putSerializable under "BUNDLE_GOOD_ID", which works
                    // because String is Serializable.
                    it.putSerializable("BUNDLE_GOOD_ID", goodId)
                }
            }
        }
    }
}
