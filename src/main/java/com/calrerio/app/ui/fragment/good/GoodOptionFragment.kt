/*
 * Shows a purchase dialog for one product, anchored to the bottom of the screen. newInstance
 * stores the product bean in the fragment arguments, and onCreate reads it back into mGoodDetail.
 * onCreateView builds a constraint layout from that bean with a close button, image, price,
 * quantity picker and buy button. The picker is kept in a field so the buy button's click handler
 * can read the chosen quantity, write it into the same bean, and open OrderConfirmActivity with
 * it. onStart then sizes and positions the dialog window after the dialog has been shown.
 */
package com.calrerio.app.ui.fragment.good

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.selectableItemBackgroundBorderless
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.ui.activity.OrderConfirmActivity
import com.calrerio.app.ui.widget.NumPicker
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.lparams
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class GoodOptionFragment : DialogFragment() {

    companion object {
        /**
         * Passing the bean through arguments lets it be restored when the fragment is re-created.
         * A null bean is stored as is, and every later read uses safe calls.
         */
        fun newInstance(goodDetail: ProductDetailBean?): GoodOptionFragment {
            val fragment = GoodOptionFragment()
            val args = Bundle()
            args.putSerializable("BUNDLE_GOOD_DETAIL", goodDetail)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled in onCreate from the arguments. The buy button sets its amount before handing this
     * same instance to the next screen.
     */
    private var mGoodDetail: ProductDetailBean? = null
    /**
     * Assigned while building the view in onCreateView and read only in the buy button's click
     * handler.
     */
    private var mGoodOptionNumberPicker: NumPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast accepts a missing key or a null value without throwing, which leaves
        // mGoodDetail null.
        mGoodDetail = arguments?.getSerializable("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog content is set, which is why this
        // runs before the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setWindowAnimations(R.style.bottomDialogAnim)

        return UI {
            constraintLayout {
                id = R.id.good_option_root
                backgroundColor = Color.WHITE

                imageButton {
                    padding = dip(10)
                    backgroundResource = context.selectableItemBackgroundBorderless()
                    onClick { dismiss() }
                    setImageResource(R.drawable.ic_close_amount)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(10)
                    rightMargin = dip(10)
                    topToTop = R.id.good_option_root
                    rightToRight = R.id.good_option_root
                }

                imageView {
                    id = R.id.good_option_image
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Takes the first entry of main_kv. An empty list yields an empty url, while a
                    // null list or bean yields null, so get(0) is only reached on a non-empty
                    // list.
                    val url = if (mGoodDetail?.main_kv?.isEmpty() == true) "" else mGoodDetail?.main_kv?.get(0)
                    ImageLoader.INSTANCE.displayNormalImage(url, this)
                }.lparams(dip(120), dip(120)) {
                    topMargin = dip(15)
                    leftToLeft = R.id.good_option_root
                    topToTop = R.id.good_option_root
                    rightToRight = R.id.good_option_root
                }

                // If the bean or its price is null, string templating prints the text null after
                // the currency sign.
                textView("￥${mGoodDetail?.price}") {
                    id = R.id.good_option_price
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_title
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(16)
                    leftToLeft = R.id.good_option_root
                    rightToRight = R.id.good_option_root
                    topToBottom = R.id.good_option_image
                }

                view {
                    id = R.id.good_option_divider
                    backgroundColor = Color.parseColor("#EEEFF0")
                }.lparams(matchConstraint, dip(1)) {
                    horizontalMargin = dip(20)
                    topMargin = dip(10)
                    topToBottom = R.id.good_option_price
                    leftToLeft = R.id.good_option_root
                    rightToRight = R.id.good_option_root
                }

                textView("购买数量：") {
                    id = R.id.good_option_amount_prefix
                    textColorResource = R.color.color_303030
                    textSizeDimen = R.dimen.font_normal
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(22)
                    leftMargin = dip(45)
                    leftToLeft = R.id.good_option_root
                    topToBottom = R.id.good_option_divider
                }

                // maxSize falls back to 1 when the bean or its remaining count is null, so the
                // picker always gets an upper bound.
                mGoodOptionNumberPicker = ankoView({ NumPicker(it) }, 0) {
                    style = "NUMBER_PICKER_STYLE_AMOUNT"
                    maxSize = mGoodDetail?.remaining ?: 1
                }.lparams(matchConstraint, dip(25)) {
                    // The top and bottom constraints to the label centre the picker vertically on
                    // it, and the picker stretches between the label and the right margin.
                    leftToRight = R.id.good_option_amount_prefix
                    rightToRight = R.id.good_option_root
                    topToTop = R.id.good_option_amount_prefix
                    bottomToBottom = R.id.good_option_amount_prefix
                    leftMargin = dip(10)
                    rightMargin = dip(100)
                }

                button("立即购买") {
                    backgroundColorResource = R.color.colorPrimary
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_title
                    onClick {
                        // Amount defaults to 1 if the picker was never created. It is written
                        // before startActivity so that the extra carries the chosen quantity.
                        mGoodDetail?.amount = mGoodOptionNumberPicker?.getSize() ?: 1
                        ctx.startActivity<OrderConfirmActivity>("BUNDLE_GOOD_DETAIL" to mGoodDetail)
                        dismiss()
                    }
                }.lparams(matchConstraint, wrapContent) {
                    leftToLeft = R.id.good_option_root
                    rightToRight = R.id.good_option_root
                    // Only the bottom constraint sets its vertical position, so the button sits at
                    // the foot of the dialog whatever the content above.
                    bottomToBottom = R.id.good_option_root
                }
            }
        }.view
    }

    override fun onStart() {
        super.onStart()
        // DialogFragment shows its dialog in super.onStart, so changing the attributes afterwards
        // resizes the visible window.
        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 55% of the screen. For example, a 1920-pixel-tall display gives (1920 ×
        // 0.55).toInt() = 1056 pixels, while the width fills the screen and the gravity pins the
        // window to the bottom edge.
        lp.height = (resources.displayMetrics.heightPixels * 0.55f).toInt()
        dialog.window.attributes = lp
        // A transparent window background leaves the white root layout as the visible surface.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
