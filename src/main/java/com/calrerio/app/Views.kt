/*
 * Builds Android screens with the Anko DSL. Each function is an extension on ViewManager, so it
 * creates its view inside whatever DSL parent it is called from and adds the view to that parent.
 * The file has one-line factories that plug library and app widgets into the DSL, plus larger
 * builders: a settings-style row, a toolbar with a centred title that is also set as the
 * activity's action bar, product and order cards laid out with ConstraintLayout, and a banner that
 * prompts the user to turn on notifications. The two card builders use the same resource ids, so
 * constraints point at siblings, and the card root, by those ids.
 */
package com.calrerio.app

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout

import cn.jzvd.JZVideoPlayerStandard

import com.airbnb.lottie.LottieAnimationView
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.CommonTabLayout
import com.calrerio.app.application.App
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.GoodDetail
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ExpandableTextView
import com.calrerio.app.ui.widget.JuNaImageView
import com.calrerio.app.ui.widget.JuNaToolbar
import com.calrerio.app.ui.widget.JuNaVideoPlayer
import com.calrerio.app.ui.widget.NumPicker
import com.calrerio.app.ui.widget.PinView
import com.calrerio.app.ui.widget.ScrollableViewPager
import com.calrerio.app.ui.widget.SmoothCheckBox
import com.calrerio.app.ui.widget.TextViewExpandableAnimation
import com.calrerio.app.ui.widget.VelocityNestScrollView
import com.calrerio.app.ui.widget.VelocityRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wang.avi.AVLoadingIndicatorView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.youth.banner.Banner

import de.hdodenhof.circleimageview.CircleImageView

import me.majiajie.pagerbottomtabstrip.PageNavigationView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Every factory below follows the same pattern. The lambda receives the parent's context and
 * builds the widget, theme = 0 asks Anko to leave that context unwrapped, and init then runs on
 * the new view before it is added to the parent.
 */
inline fun ViewManager.smartRefreshLayout(init: SmartRefreshLayout.() -> Unit) = ankoView({ SmartRefreshLayout(it) }, theme = 0, init = init)

inline fun ViewManager.pageNavigationView(init: PageNavigationView.() -> Unit) = ankoView({ PageNavigationView(it) }, theme = 0, init = init)

inline fun ViewManager.scrollableViewPager(init: ScrollableViewPager.() -> Unit) = ankoView({ ScrollableViewPager(it) }, theme = 0, init = init)

inline fun ViewManager.juNaToolbar(init: JuNaToolbar.() -> Unit) = ankoView({ JuNaToolbar(it) }, theme = 0, init = init)

inline fun ViewManager.smoothCheckBox(init: SmoothCheckBox.() -> Unit) = ankoView({ SmoothCheckBox(it) }, theme = 0, init = init)

inline fun ViewManager.circleImageView(init: CircleImageView.() -> Unit) = ankoView({ CircleImageView(it) }, theme = 0, init = init)

inline fun ViewManager.juNaImageView(init: JuNaImageView.() -> Unit) = ankoView({ JuNaImageView(it) }, theme = 0, init = init)

inline fun ViewManager.lottieAnimationView(init: LottieAnimationView.() -> Unit) = ankoView({ LottieAnimationView(it) }, theme = 0, init = init)

inline fun ViewManager.banner(init: Banner.() -> Unit) = ankoView({ Banner(it) }, theme = 0, init = init)

inline fun ViewManager.expandableTextView(init: ExpandableTextView.() -> Unit) = ankoView({ ExpandableTextView(it) }, theme = 0, init = init)

inline fun ViewManager.textViewExpandableAnimation(init: TextViewExpandableAnimation.() -> Unit) = ankoView({ TextViewExpandableAnimation(it) }, theme = 0, init = init)

inline fun ViewManager.velocityNestScrollView(init: VelocityNestScrollView.() -> Unit) = ankoView({ VelocityNestScrollView(it) }, theme = 0, init = init)

inline fun ViewManager.velocityRecyclerView(init: VelocityRecyclerView.() -> Unit) = ankoView({ VelocityRecyclerView(it) }, theme = 0, init = init)

inline fun ViewManager.commonTabLayout(init: CommonTabLayout.() -> Unit) = ankoView({ CommonTabLayout(it) }, theme = 0, init = init)

inline fun ViewManager.superTextView(init: SuperTextView.() -> Unit) = ankoView({ SuperTextView(it) }, theme = 0, init = init)

inline fun ViewManager.juNaNumberPicker(init: NumPicker.() -> Unit) = ankoView({ NumPicker(it) }, theme = 0, init = init)

inline fun ViewManager.jzVideoPlayer(init: JZVideoPlayerStandard.() -> Unit) = ankoView({ JZVideoPlayerStandard(it) }, theme = 0, init = init)

inline fun ViewManager.juNaVideoPlayer(init: JuNaVideoPlayer.() -> Unit) = ankoView({ JuNaVideoPlayer(it) }, theme = 0, init = init)

inline fun ViewManager.swipeMenuRecyclerView(init: SwipeMenuRecyclerView.() -> Unit) = ankoView({ SwipeMenuRecyclerView(it) }, theme = 0, init = init)

inline fun ViewManager.clearEditText(init: ClearEditText.() -> Unit) = ankoView({ ClearEditText(it) }, theme = 0, init = init)

inline fun ViewManager.pinView(init: PinView.() -> Unit) = ankoView({ PinView(it) }, theme = 0, init = init)

inline fun ViewManager.avLoadingView(init: AVLoadingIndicatorView.() -> Unit) = ankoView({ AVLoadingIndicatorView(it) }, theme = 0, init = init)

/**
 * Builds a 50dp full-width row with four parts: an icon, a label that takes the free space, a
 * badge count and a right arrow. The badge text view gets a fixed id, so code can look it up by id
 * after the row is built.
 */
fun ViewManager.cellView(
    @DrawableRes imageResource: Int,
    label: String,
    badgeSize: Int
) = linearLayout {
    orientation = LinearLayout.HORIZONTAL
    backgroundResource = R.drawable.bg_user_item
    gravity = Gravity.CENTER_VERTICAL
    horizontalPadding = dip(30)
    // Marks the row as clickable, so it takes touch events and click listeners set on the returned
    // layout receive them.
    isClickable = true
    layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))
    imageView {
        scaleType =
            ImageView.ScaleType.FIT_CENTER
        setImageResource(imageResource)
    }
    textView {
        textSizeDimen = R.dimen.font_middle
        textColorResource = R.color.color_1E1E1E
        text = label
    }.lparams(0, wrapContent) {
        weight = 1f
        leftMargin = dip(18)
    }
    textView {
        id = R.id.cell_badge_size
        textSizeDimen = R.dimen.font_middle
        textColorResource = R.color.textColorPrimary
        // Counts of zero or less show nothing. For example, a badgeSize of 3 shows "3", while 0 or
        // -1 show an empty badge.
        text = if (badgeSize <= 0) "" else badgeSize.toString()
    }.lparams(wrapContent, wrapContent) {
        rightMargin = dip(10)
    }
    imageView {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageResource(R.drawable.ic_right_black)
    }
}

/**
 * 标题居中的Toolbar，并设为activity的SupportActionBar
 */
fun ViewManager.toolbarWithColorStatusBar(
    activity: Activity?,
    title: String,
    backgroundColorRes: Int = R.color.color_white,
    homeAsUpIndicator: Int = R.drawable.ic_back_black,
    titleTextColor: Int = Color.BLACK,
    theme: Int = R.style.ToolbarStyle
): Toolbar {
    // The theme argument is applied to the toolbar's context. The default is ToolbarStyle, and
    // toolbarWithLight passes ToolbarStyleDark.
    return toolbar(theme) {
        id = R.id.toolbar
        backgroundColorResource = backgroundColorRes
        // View elevation only exists from API 21 onward, so older devices get a flat toolbar.
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = getSize(R.dimen.toolbar_elevation).toFloat()
        }

        // activity must be an AppCompatActivity or null. A null value skips all action-bar setup,
        // and any other Activity type makes this cast throw.
        var activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(this)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setHomeAsUpIndicator(homeAsUpIndicator)
        // Hides the action bar's own title, so only the centred text view added below shows a
        // title.
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)
        textView {
            textSizeDimen = R.dimen.font_large
            textColor = titleTextColor
            gravity = Gravity.CENTER
            text = title
        }.lparams(wrapContent, matchParent) {
            // This sets layout gravity on the toolbar's child params, so the title sits in the
            // middle of the toolbar and not after the navigation icon.
            gravity = Gravity.CENTER
        }
    }
}

/**
 * A light preset: white background, black back arrow and black title, with the ToolbarStyleDark
 * theme.
 */
fun ViewManager.toolbarWithLight(
    activity: Activity?,
    title: String
) = toolbarWithColorStatusBar(
    activity,
    title,
    android.R.color.white,
    R.drawable.ic_back_black,
    Color.BLACK,
    R.style.ToolbarStyleDark
)


/**
 * 商品详情View
 */
fun ViewManager.goodInfoView(goodDetail: ProductDetailBean?) = constraintLayout {
    // Every constraint in this card refers to this root id. orderInfoView gives its own root the
    // same id, so a screen holding both cards has duplicate ids.
    id = R.id.good_detail_root
    backgroundColor = Color.WHITE
    verticalPadding = dip(10)
    imageView {
        id = R.id.good_detail_image
        scaleType = ImageView.ScaleType.FIT_XY
        // The image URL may be null when goodDetail is null, and the call passes it straight to
        // ImageLoader.
        ImageLoader.INSTANCE.displayOneBuyImage(goodDetail?.image_on_order, this)
    }.lparams(getSize(R.dimen.good_image_size), getSize(R.dimen.good_image_size)) {
        leftMargin = dip(16)
        // Being constrained to both the top and the bottom of the root centres the image
        // vertically within the card.
        topToTop = R.id.good_detail_root
        bottomToBottom = R.id.good_detail_root
        leftToLeft = R.id.good_detail_root
    }

    textView {
        id = R.id.good_detail_name
        textColor = Color.BLACK
        textSizeDimen = R.dimen.font_title
        text = goodDetail?.title
    }.lparams(matchConstraint, wrapContent) {
        leftMargin = dip(18)
        rightMargin = dip(15)
        leftToRight = R.id.good_detail_image
        rightToRight = R.id.good_detail_root
        topToTop = R.id.good_detail_root
    }

    //描述
    textView {
        // No text is set on this option line. It only acts as a positioned slot below the name.
        id = R.id.good_detail_option
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_11
    }.lparams {
        leftToLeft = R.id.good_detail_name
        topToBottom = R.id.good_detail_name
    }
    //类型
    val mType = when (goodDetail?.type_machine_name) {
        // A type_machine_name match decides the label first. Otherwise product_type is used:
        // "share_product", "product" and "daily_coupon" map to labels, and any other value, or a
        // null goodDetail, gives an empty label.
        GoodDetail.TYPE_SHARED -> "白领商品"
        GoodDetail.TYPE_LOTTERY -> "壹购商品"
        else -> when (goodDetail?.product_type) {
            "share_product" -> "白领商品"
            "product" -> "壹购商品"
            "daily_coupon" -> "日享券"
            else -> ""
        }
    }
    textView {
        id = R.id.good_detail_type
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_11
        text = mType
    }.lparams {
        topMargin = dip(15)
        leftToLeft = R.id.good_detail_name
        // The type label sits above the price, because its bottom is tied to the price's top.
        bottomToTop = R.id.good_detail_price
    }
    //价格
    textView {
        id = R.id.good_detail_price
        textColorResource = R.color.colorPrimary
        textSizeDimen = R.dimen.font_middle
        // The price shows only for TYPE_LOTTERY, or for a product_type of "product" or
        // "daily_coupon". For example, a shared item is hidden. INVISIBLE keeps the view's
        // measured size, so the type label's constraint to it still holds its position.
        when (goodDetail?.type_machine_name) {
            GoodDetail.TYPE_LOTTERY -> {
                text = "￥${goodDetail?.price}"
            }
            else -> when (goodDetail?.product_type) {
                "product" -> {
                    text = "￥${goodDetail?.price}"
                }
                "daily_coupon" -> {
                    text = "￥${goodDetail?.price}"
                }
                else -> visibility = View.INVISIBLE
            }
        }
    }.lparams {
        leftToLeft = R.id.good_detail_name
        bottomToBottom = R.id.good_detail_root
    }
    //数量
    textView {
        id = R.id.good_detail_amount
        // Shared items always show "x1". Everything else shows the amount field, so a null
        // goodDetail renders as "xnull".
        text = when (goodDetail?.type_machine_name) {
            GoodDetail.TYPE_SHARED -> "x1"
            else -> "x${goodDetail?.amount}"
        }
    }.lparams {
        rightMargin = dip(16)
        rightToRight = R.id.good_detail_root
        bottomToBottom = R.id.good_detail_root
    }
}

/**
 * 订单信息View
 */
fun ViewManager.orderInfoView(orderDetail: OrderInfoBean?) = constraintLayout {
    // This card reuses the good_detail_* ids, so code that looks up those ids works on either
    // card.
    id = R.id.good_detail_root
    backgroundColor = Color.WHITE
    verticalPadding = dip(10)
    //订单号
    textView {
        text = "订单编号：${orderDetail?.orderId}"
        id = R.id.order_detail_id
        maxLines = 1 //最大一行
        singleLine = true
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_tiny
    }.lparams {
        leftMargin = dip(16)
        // This margin is 5 raw pixels, unlike the dip() margins used elsewhere.
        topMargin = 5
        leftToLeft = R.id.good_detail_root
        topToTop = R.id.good_detail_root
    }
    //下单时间
    textView {
        // The creation time has no id and is pinned to the top-right corner, level with the order
        // number.
        maxLines = 1 //最大一行
        singleLine = true
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_tiny
        text = orderDetail?.created
    }.lparams {
        rightMargin = dip(16)
        topMargin = 5
        rightToRight = R.id.good_detail_root
        topToTop = R.id.good_detail_root
    }
    imageView {
        // The image hangs below the order number line, not from the root's top as it does in
        // goodInfoView.
        id = R.id.good_detail_image
        scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.INSTANCE.displayOneBuyImage(orderDetail?.url, this)
    }.lparams(getSize(R.dimen.good_image_size), getSize(R.dimen.good_image_size)) {
        leftMargin = dip(16)
        topMargin = dip(10)
        topToBottom = R.id.order_detail_id
        bottomToBottom = R.id.good_detail_root
        leftToLeft = R.id.good_detail_root
    }
    textView {
        id = R.id.good_detail_name
        textColor = Color.BLACK
        textSizeDimen = R.dimen.font_title
        text = orderDetail?.title
    }.lparams(matchConstraint, wrapContent) {
        leftMargin = dip(18)
        rightMargin = dip(15)
        topMargin = dip(10)
        leftToRight = R.id.good_detail_image
        rightToRight = R.id.good_detail_root
        // The name starts below the order number and beside the image, stretched to the right edge
        // in the same way as in goodInfoView.
        topToBottom = R.id.order_detail_id
    }
    //描述
    textView {
        id = R.id.good_detail_option
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_11
    }.lparams {
        leftToLeft = R.id.good_detail_name
        topToBottom = R.id.good_detail_name
    }
    //类型
    textView {
        id = R.id.good_detail_type
        textColorResource = R.color.font_hint
        textSizeDimen = R.dimen.font_11
        // The raw type string is shown as given. The checks below compare it with the "壹购商品"
        // label.
        text = orderDetail?.type
    }.lparams {
        topMargin = dip(15)
        leftToLeft = R.id.good_detail_name
        bottomToTop = R.id.good_detail_price
    }
    //价格
    textView {
        id = R.id.good_detail_price
        textColorResource = R.color.colorPrimary
        textSizeDimen = R.dimen.font_middle
        // The price is shown only when type equals "壹购商品". Any other type, including null, leaves
        // it invisible but still taking up space.
        when (orderDetail?.type) {
            "壹购商品" -> {
                text = "￥${orderDetail?.price}"
            }
            else -> visibility = View.INVISIBLE
        }
    }.lparams {
        leftToLeft = R.id.good_detail_name
        bottomToBottom = R.id.good_detail_root
    }
    //数量
    textView {
        id = R.id.good_detail_amount
        // The quantity is worked out from the totals and not read from a field. For example,
        // totalPrice 30 with price 10 gives 3, and any fraction is truncated by toInt. A null
        // orderDetail gives a null amount.
        val amount = orderDetail?.let { (it.totalPrice / it.price).toInt() }
        // A null orderDetail also has a null type, so the amount is hidden in that case too, and
        // the "xnull" text is never visible.
        if (orderDetail?.type != "壹购商品") {
            visibility = View.GONE
        }
        text = "x$amount"
    }.lparams {
        rightMargin = dip(16)
        rightToRight = R.id.good_detail_root
        bottomToBottom = R.id.good_detail_root
    }
}

/**
 * push tips View
 */
fun ViewManager.pushTipsView(pushTipsStr: String?, needClose: Boolean = false) = linearLayout {
    // This banner holds the tip text, a button that opens settings, and an optional close button.
    // The close handler hides this root view.
    id = R.id.push_tips_root
    orientation = LinearLayout.HORIZONTAL
    horizontalPadding = getSize(R.dimen.horizontalMargin)
    verticalPadding = dip(10)
    // An alpha of 127 out of 255 makes the primary colour roughly half transparent over whatever
    // lies behind it.
    background = ColorDrawable(getCor(R.color.colorPrimary)).apply {
        alpha = 127
    }
    gravity = Gravity.CENTER_VERTICAL
    textView {
        textColor = Color.WHITE
        textSizeDimen = R.dimen.font_small
        text = pushTipsStr
    }.lparams(0, wrapContent) {
        weight = 1f
    }
    textView {
        textSizeDimen = R.dimen.font_normal
        textColorResource = R.color.textColorPrimary
        verticalPadding = dip(1)
        horizontalPadding = dip(8.5f)
        gravity = Gravity.CENTER
        // The white rounded rectangle is built in code, with a 3.5dp corner radius, so no drawable
        // resource is needed.
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dip(3.5f).toFloat()
        }
        isClickable = true
        // The Anko coroutine onClick runs this handler as a coroutine. It opens the app's own
        // settings page only while areNotificationsEnabled() returns false, and does nothing once
        // notifications are on.
        onClick {
            if (!areNotificationsEnabled()) {
                App.appContext.toSelfSettingPage()
            }
        }
        text = "立即开启"
    }.lparams(wrapContent, wrapContent) {
        leftMargin = dip(28)
    }

    imageButton {
        backgroundColor = App.appContext.actionBarItemBackground()
        scaleType = ImageView.ScaleType.FIT_CENTER
        isClickable = true
        // The close button exists in every banner but is shown only when needClose is true. The
        // default hides it.
        visibility = if (needClose) View.VISIBLE else View.GONE
        onClick {
            // Stores a persistent "closed" flag under SP_KEY_PUSH_CLOSED. The check means the flag
            // is only written when it is not already true.
            if (!SPUtils.getInstance().getBoolean("SP_KEY_PUSH_CLOSED", false)) {
                SPUtils.getInstance().put("SP_KEY_PUSH_CLOSED", true)
            }
            (parent as View).visibility = View.GONE
        }
        imageResource = R.drawable.ic_push_tips_close
    }.lparams(wrapContent, wrapContent) {
        // Using the same horizontalMargin dimension as the root's padding keeps the gap before the
        // close icon equal to the banner's side padding.
        leftMargin = getSize(R.dimen.horizontalMargin)
    }
}
