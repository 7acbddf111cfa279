/*
 * Shows a product's detail page by filling in the hooks of its base fragment: a coupon-buying
 * toolbar button, a title and stock block, and the logic behind the two bottom operator buttons.
 * inflateGoodInfoLayout builds the info views and keeps references to them. fillData copies
 * goodDetail into those views through safe calls, so any view not yet built is skipped, and then
 * calls updateBoxStatus. updateBoxStatus picks the left button's label and either locks both
 * buttons or installs click handlers through setListener. setListener routes a purchase by login,
 * certification and buy_status to a screen, a toast or one of three dialogs, and the box add and
 * remove results come back through the two success overrides.
 */
package com.calrerio.app.ui.fragment.good

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.startLogin
import com.calrerio.app.applicationContext
import com.calrerio.app.getSize
import com.calrerio.app.getStr
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.BuyCouponActivity
import com.calrerio.app.ui.activity.OrderConfirmActivity

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class GoodDetailFragment : BaseGoodDetailFragment() {

    /**
     * These fields are created in inflateGoodInfoLayout and written in fillData; until the layout
     * is built they stay null, and the safe calls make those writes do nothing.
     */
    private var goodRemainingSizeTv: TextView? = null
    private var goodTotalSizeTv: TextView? = null
    private var numInBoxTv: TextView? = null

    companion object {

        /**
         * The id goes into the arguments bundle, which the framework keeps when it recreates the
         * fragment, so the id survives recreation in a way a constructor parameter would not.
         */
        fun newInstance(goodId: String): GoodDetailFragment {
            val fragment = GoodDetailFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_GOOD_ID", goodId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setup() {
        super.setup()
        goodRightButton?.apply {
            setImageResource(R.drawable.ic_buy_coupon)
            text = "购券"
            // The stored flag defaults to false, so a user who has never clicked the button sees
            // the badge; isShow is then flipped to mean that the badge is currently shown.
            var isShow = SPUtils.getInstance().getBoolean("SP_KEY_SHOW_BUY_COUPON_DOT", false)
            // 未点过购券时显示角标
            if (!isShow) {
                isShow = true
                showBadge()
            } else {
                isShow = false
            }
            // The click hides the badge and writes the flag only while the badge is shown, then
            // always tries to buy; the stored true keeps the badge hidden on later visits.
            this.setOnClickListener {
                if (isShow) {
                    hideBadge()
                    SPUtils.getInstance().put("SP_KEY_SHOW_BUY_COUPON_DOT", true)
                }
                buyCoupon()
            }
        }
    }

    /**
     * 购券
     */
    private fun buyCoupon() {
        // A logged-out user gets a silent no-op here, because nothing in this method starts the
        // login screen.
        if (!UserInfoManager.INSTANCE.isLogin()) return
        startActivity<BuyCouponActivity>()
    }

    /**
     * Builds the info block in code with Anko's UI helper and returns its root view; each text
     * view is stored into its field as it is created.
     */
    override fun inflateGoodInfoLayout(): View {
        return UI {
            verticalLayout {
                gravity = Gravity.CENTER_VERTICAL
                backgroundColor = Color.WHITE

                // The same horizontalMargin dimension pads all four sides.
                val padding = getSize(R.dimen.horizontalMargin)
                setPadding(padding, padding, padding, padding)

                goodTitleTv = textView {
                    lparams(width = matchParent, height = wrapContent)
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_17
                }

                linearLayout {
                    lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(10)
                    }
                    orientation = LinearLayout.HORIZONTAL

                    imageView(R.drawable.ic_detail_coupon)

                    // Width 0 with weight 1 makes this label take all the leftover width, which
                    // pushes the remaining and total counters to the right edge.
                    textView("1张券") {
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(width = 0, height = wrapContent) {
                        weight = 1f
                        leftMargin = dip(8)
                    }

                    goodRemainingSizeTv = textView {
                        id = R.id.tv_share_remain_size
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_11
                    }

                    goodTotalSizeTv = textView {
                        id = R.id.tv_share_total_size
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_11
                    }
                }
            }
        }.view
    }

    override fun fillData() {
        goodTitleTv?.text = goodDetail?.title
        // Each count falls back to 0 when goodDetail or the field is null, so the format string
        // always gets a number; for example, a null goodDetail shows the remaining text with 0.
        goodRemainingSizeTv?.text = applicationContext.getString(R.string.str_remain_size, goodDetail?.remaining ?: 0)
        goodTotalSizeTv?.text = applicationContext.getString(R.string.str_total_size, goodDetail?.stock ?: 0)
        numInBoxTv?.text = applicationContext.getString(R.string.str_added_to_box, goodDetail?.num_in_box ?: 0)
        goodToolbarTitleTv?.text = getStr(R.string.str_title_product_white)
        // This runs last so that the bottom buttons match the data just shown.
        updateBoxStatus()
    }

    /**
     * There are two paths. An item already in the box gets the remove label and live listeners.
     * Otherwise check 2 or 3 locks the buttons, and any other check gets the add label and
     * listeners. For example, in_box false with check 3 shows the ended label, hides the right
     * button and disables the left one.
     */
    private fun updateBoxStatus() {
        if (goodDetail != null && goodDetail!!.in_box) {
            // Inside this branch in_box is true, so the label always resolves to the remove text.
            mGoodOperatorLeft?.text = if (goodDetail?.in_box == true) "移出盒子" else "加入盒子"
            setListener()
        } else {

            mGoodOperatorLeft?.text =
                    when (goodDetail?.check) {
                        2 -> "本场白领未开始"
                        3 -> "本场白领已结束"
                        else -> if (goodDetail?.in_box == true) "移出盒子" else "加入盒子"
                    }
            when (goodDetail?.check) {
                // For check 2 or 3, setListener is not called and the left button is disabled and
                // greyed, so neither buying nor boxing can be reached from these buttons.
                2, 3 -> {
                    // 这两种状态下直接隐藏购买的按钮
                    mGoodOperatorRight?.visibility = View.GONE
                    mGoodOperatorLeft?.backgroundColor = Color.parseColor("#AAA9AA")
                    mGoodOperatorLeft?.isEnabled = false
                    (mGoodOperatorLeft?.layoutParams as LinearLayout.LayoutParams).weight = 6F
                }
                else -> setListener()
            }
        }
    }

    /**
     * Anko's onClick sets the view's click listener, so calling this again from updateBoxStatus
     * replaces the earlier handlers instead of stacking them.
     */
    private fun setListener() {
        mGoodOperatorLeft?.onClick { add2box() }
        mGoodOperatorRight?.onClick {
            // A logged-out user gets no feedback; the click just returns.
            if (!UserInfoManager.INSTANCE.isLogin()) return@onClick

            // isCert() is compared as a string, so only results that print as 0, 1 or 2 are
            // handled, and any other value does nothing.
            when (UserInfoManager.INSTANCE.isCert().toString()) {
                "0" -> {
                    centerToast("没有认证")
                    startActivity<ApproveActivity>()
                }
                "1" ->
                    when (goodDetail?.buy_status) {
                        // Reaching this branch means goodDetail is non-null, since a null detail
                        // gives a null buy_status, so the cast to Any succeeds and the whole
                        // detail object is passed under BUNDLE_GOOD_DETAIL.
                        0 -> startActivity<OrderConfirmActivity>(
                                "BUNDLE_GOOD_DETAIL" to (goodDetail as Any))
                        1 -> startLogin()
                        2 -> centerToast("无此商品")
                        3 -> centerToast("商品已下架")
                        4 -> showGetDialog()
                        5 -> centerToast("已领完")
                        6 -> centerToast("您已体验过该产品，去看\n看其他产品吧～")
                        7 -> showBuyCouponDialog()
                        8 -> {
                            // With status 8, an item already in the box only gets a message;
                            // otherwise the user is offered the chance to box it.
                            if (goodDetail?.in_box == true) { //已经在盒子中
                                centerToast("您今天已经用过日享券\n咯，明天来盒子里领取吧～")
                            } else {
                                showAddBoxDialog()
                            }
                        }
                    }
                "2" -> centerToast("认证尚未通过审核")
            }
        }
    }

    /**
     * A confirmation that ignores back presses and outside taps; because autoDismiss is off, each
     * button has to dismiss the dialog itself.
     */
    private fun showAddBoxDialog() {
        // These are declared outside the builder lambda so the views made inside it can get
        // listeners after build; they are assigned at once, while customView's argument is
        // evaluated.
        var negativeTextView: TextView? = null
        var positiveTextView: TextView? = null
        val builder = MaterialDialog.Builder(_mActivity)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
        // with(builder.context) makes the Anko builders inflate against the dialog's context, and
        // the false argument keeps the view out of a scroll wrapper.
        builder.customView(with(builder.context) {
            verticalLayout {
                id = R.id.versionLayout
                textView("日享券一天只可使用一次哦，加入盒子后明天再来领取吧～") {
                    textSizeDimen = R.dimen.font_title
                    textColorResource = R.color.color_1E1E1E
                    horizontalPadding = dip(27)
                    topPadding = dip(32)
                    bottomPadding = dip(22)
                    backgroundResource = R.drawable.shape_dialog_add_box
                }.lparams(width = matchParent, height = dip(120))

                // 分割线
                view {
                    backgroundColor = Color.parseColor("#E1E1E1")
                }.lparams(matchParent, dip(1))

                // 底部按钮布局
                linearLayout {
                    negativeTextView = textView("取消") {
                        isClickable = true
                        gravity = Gravity.CENTER
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_large
                        backgroundResource = R.drawable.shape_version_left
                    }.lparams(width = 0, height = matchParent) {
                        weight = 1f
                    }
                    positiveTextView = textView("加入盒子") {
                        isClickable = true
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_large
                        backgroundResource = R.drawable.shape_version_right
                    }.lparams(width = 0, height = matchParent) {
                        weight = 1f
                    }
                }.lparams(width = matchParent, height = dip(40))
            }
        }, false)

        val versionDialog = builder.build()

        // 取消
        negativeTextView?.onClick {
            versionDialog.dismiss()
        }

        // 确认
        positiveTextView?.onClick {
            // The dialog is dismissed before add2box runs, so it is already gone when the box
            // request starts.
            versionDialog.dismiss()
            add2box()
        }

        versionDialog.apply {
            // The window background is made transparent so only the custom view's drawables show;
            // the width is 60 percent of the screen, so a 1080 px wide screen gives 648 px.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes = window.attributes
                val size = 0.6f
                attributes.width = (applicationContext.resources.displayMetrics.widthPixels * size).toInt()
                window.attributes = attributes
            }
        }
        versionDialog.show()
    }

    /**
     * Unlike the add-to-box dialog, this one sets no cancel options, so the builder's defaults
     * apply.
     */
    private fun showBuyCouponDialog() {
        var buyBtn: TextView? = null
        var closeBtn: ImageButton? = null
        val builder = MaterialDialog.Builder(_mActivity)
        builder.customView(with(builder.context) {
            verticalLayout {
                frameLayout {
                    imageView(R.drawable.ic_dialog_buy_coupon) {
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams(width = matchParent, height = wrapContent)
                    closeBtn = imageButton(R.drawable.ic_buy_coupon_close) {
                        backgroundResource = actionBarItemBackground(applicationContext)
                    }.lparams {
                        gravity = Gravity.END
                        width = wrapContent
                        height = wrapContent
                        rightMargin = dip(8)
                    }
                }.lparams(width = matchParent, height = wrapContent)
                buyBtn = textView("立即购买") {
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                    backgroundResource = R.drawable.shape_dialog_buy_coupon
                }.lparams(matchParent, dip(50))
            }
        }, false)
        val versionDialog = builder.build()
        // Buying goes through buyCoupon, so a logged-out user only sees the dialog close.
        buyBtn?.onClick {
            versionDialog.dismiss()
            buyCoupon()
        }

        closeBtn?.onClick {
            versionDialog.dismiss()
        }
        versionDialog.apply {
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes = window.attributes
                // At 65 percent, a 1080 px wide screen gives a 702 px dialog.
                val size = 0.65f
                attributes.width = (applicationContext.resources.displayMetrics.widthPixels * size).toInt()
                window.attributes = attributes
            }
        }
        versionDialog.show()
    }

    /**
     * Offers to order now or to put the item in the box, and builds its layout with the fragment's
     * UI helper instead of the builder context.
     */
    private fun showGetDialog() {
        val mDialog = MaterialDialog.Builder(_mActivity)
        var dialogGetNowTextView: TextView? = null
        var dialogAdd2boxTextView: TextView? = null
        mDialog.customView(UI {
            constraintLayout {
                id = R.id.dialog_get_root
                imageView {
                    id = R.id.dialog_get_image
                    setImageResource(R.drawable.ic_get_now_dialog_bg)
                }.lparams(width = wrapContent, height = wrapContent) {
                    topToTop = R.id.dialog_get_root
                    startToStart = R.id.dialog_get_root
                    endToEnd = R.id.dialog_get_root
                }

                textView("把心水的商品加入盒子") {
                    id = R.id.dialog_get_tips1
                    textColor = Color.parseColor("#929190")
                    textSizeDimen = R.dimen.font_normal
                }.lparams {
                    topMargin = dip(25)
                    startToStart = R.id.dialog_get_root
                    endToEnd = R.id.dialog_get_root
                    topToBottom = R.id.dialog_get_image
                }

                textView("任意时间都可以领取哟") {
                    id = R.id.dialog_get_tips2
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_large
                }.lparams {
                    startToStart = R.id.dialog_get_root
                    endToEnd = R.id.dialog_get_root
                    topToBottom = R.id.dialog_get_tips1
                }

                dialogGetNowTextView = textView("任性领取") {
                    id = R.id.dialog_get_now
                    backgroundResource = R.drawable.shape_get_now
                    horizontalPadding = dip(20)
                    verticalPadding = dip(5)
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                }.lparams {
                    topMargin = dip(8)
                    bottomMargin = dip(10)
                    topToBottom = R.id.dialog_get_tips2
                    startToStart = R.id.dialog_get_root
                    // The two buttons point at each other and form a horizontal chain;
                    // CHAIN_PACKED on the chain head keeps them side by side and centred in the
                    // root, separated by the second button's 8 dp left margin.
                    endToStart = R.id.dialog_get_add2box
                    bottomToBottom = R.id.dialog_get_root
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }

                dialogAdd2boxTextView = textView("加入盒子") {
                    id = R.id.dialog_get_add2box
                    backgroundResource = R.drawable.shape_add2box
                    horizontalPadding = dip(20)
                    verticalPadding = dip(5)
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                }.lparams {
                    topMargin = dip(8)
                    leftMargin = dip(8)
                    bottomMargin = dip(10)
                    topToBottom = R.id.dialog_get_tips2
                    startToEnd = R.id.dialog_get_now
                    endToEnd = R.id.dialog_get_root
                    bottomToBottom = R.id.dialog_get_root
                }
            }
        }.view, false)
        val dialog = mDialog.build()
        dialogGetNowTextView?.onClick {
            dialog.dismiss()
            // This passes the whole detail object under the same key as the buy_status 0 path.
            startActivity<OrderConfirmActivity>(
                    "BUNDLE_GOOD_DETAIL" to (goodDetail as Any))
        }

        dialogAdd2boxTextView?.onClick {
            dialog.dismiss()
            add2box()
        }

        // Only the width is changed, to 70 percent of the screen, so 1080 px gives 756 px; the
        // window background is left as it is.
        dialog.window?.let {
            val attributes = it.attributes
            attributes.width = (resources.displayMetrics.widthPixels * 0.7f).toInt()
            it.attributes = attributes
        }
        dialog.show()
    }

    override fun delBoxSuccess() {
        // The left button is handed to the base's deleteBoxSuccess, and then updateBoxStatus
        // rebuilds the labels and listeners from goodDetail.
        deleteBoxSuccess(mGoodOperatorLeft)
        updateBoxStatus() // 更新盒子状态
    }

    override fun add2boxSuccess() {
        // This calls the base's overload that takes a view, not this override, so it does not
        // recurse; unlike removal, it does not rerun updateBoxStatus.
        add2boxSuccess(mGoodOperatorLeft)
    }
}
