/*
 * Builds an order confirmation screen for one product that arrives in the fragment arguments, and
 * submits the order through a presenter. The product bean read in onCreate drives the whole
 * layout. The quantity picker writes the chosen amount back into that bean, the amount label and
 * total price are recomputed from it, and orderProduce sends its id and amount. The bean's
 * type_machine_name hides rows: shared goods lose the quantity and total rows, and lottery goods
 * lose the coupon row. On success the presenter calls back, and the order ids are copied into the
 * same bean before it is passed to the next screen.
 */
package com.calrerio.app.ui.fragment.order

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.application.util.isNumeric
import com.calrerio.app.application.util.mul
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.goodInfoView
import com.calrerio.app.service.bean.GoodDetail
import com.calrerio.app.service.bean.OrderProduceBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.OrderProducePresenter
import com.calrerio.app.service.presenter.OrderProduceViewIF
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.activity.CouponActivity
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.fragment.pay.PreparePayFragment
import com.calrerio.app.ui.widget.NumPicker
import com.calrerio.app.ui.widget.OnNumberChangedListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * A simple [Fragment] subclass. Use the [OrderConfirmFragment.newInstance] factory method to create an
 * instance of this fragment.
 */
class OrderConfirmFragment : BaseFragment(), OrderProduceViewIF {
    /**
     * Created in onCreate with this fragment as its view callback; orderProduce uses it when the
     * submit button is clicked.
     */
    private var orderProducePresenter: OrderProducePresenter? = null

    /**
     * Amount label inside the product info block. It stays null until setup finds it, so the
     * picker listener can only update it after setup has run.
     */
    private var mAmountTextView: TextView? = null

    /**
     * The product being ordered, shared and mutated across the screen: the picker sets amount, and
     * the success callback sets orderId, sorderid, remainingTime and sometimes product_type before
     * handing the same object on.
     */
    private var mGoodDetail: ProductDetailBean? = null

    /**
     * Kept so that setup can give the picker its starting value once the layout exists.
     */
    private var mOrderConfirmNumberPicker: NumPicker? = null

    /**
     * Total price label; the picker listener rewrites it whenever the amount changes.
     */
    private var mTotalPriceTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before inflateView, because every row of the layout reads mGoodDetail. If
        // the arguments hold no bean it stays null, and the layout falls back to the defaults used
        // below.
        mGoodDetail =
            arguments?.getSerializable("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
        orderProducePresenter = OrderProducePresenter(this)
    }

    override fun inflateView(): View {
        return with(UI {
            verticalLayout {
                toolbarWithColorStatusBar(_mActivity, "确认订单").lparams(matchParent, getActionBarSize(context))
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        imageResource = R.drawable.ic_location
                    }.lparams {
                        leftMargin = dip(16)
                    }
                    verticalLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            // Receiver name, mobile and company address are read from
                            // UserInfoManager once, while the layout is built, and are not
                            // refreshed afterwards.
                            textView {
                                text = "收  货  人:${UserInfoManager.INSTANCE.userName}"
                                textColorResource = R.color.color_1E1E1E
                                textSizeDimen = R.dimen.font_middle
                            }.lparams(width = 0, height = wrapContent) {
                                weight = 1f
                            }
                            textView {
                                text = UserInfoManager.INSTANCE.mobile
                                textColorResource = R.color.color_1E1E1E
                                textSizeDimen = R.dimen.font_middle

                            }
                        }.lparams(matchParent, wrapContent)
                        textView {
                            text = "收货地址:${UserInfoManager.INSTANCE.companyAddress}"
                            textColorResource = R.color.color_1E1E1E
                            textSizeDimen = R.dimen.font_middle
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(5)
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        margin = getSize(R.dimen.horizontalMargin)
                    }
                }.lparams(width = matchParent, height = dip(80)) {
                    topMargin = dip(10)
                }
                // Product info block; setup later looks up the amount label inside it by id.
                goodInfoView(mGoodDetail).lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)
                }
                // Divider that hideView hides for shared goods, together with the quantity row
                // below it.
                view {
                    backgroundColorResource = R.color.color_eee
                    hideView(this)
                }.lparams(matchParent, dip(0.5f))
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL

                    // Shared goods get no quantity row, so their amount stays at whatever the bean
                    // already holds.
                    hideView(this)
                    textView {
                        text = "购买数量:"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(16)
                        weight = 1f
                    }
                    mOrderConfirmNumberPicker = ankoView({ NumPicker(it) }, theme = 0) {
                        style = "NUMBER_PICKER_STYLE_CONFIRM"
                        // The upper bound comes from the bean's remaining count. With no bean or
                        // no count, the picker allows only 1.
                        maxSize = mGoodDetail?.remaining ?: 1
                        setOnNumberChangedListener(object :
                            OnNumberChangedListener {
                            // Runs on each picker change. It stores size in the bean, shows "x"
                            // plus the amount, and recomputes the total by calling mul over price,
                            // amount and 2. For example, price "12.5" and amount 3 give the call
                            // mul(12.5, 3.0, 2). A missing price or amount becomes 0.0.
                            override fun onNumberChanged(size: Int) {
                                // Writing the choice back into the bean means orderProduce later
                                // submits this amount, and the next screen receives it too.
                                mGoodDetail?.amount = size
                                mAmountTextView?.text = "x${mGoodDetail?.amount}"

                                // set total price
                                mTotalPriceTextView?.text = "￥" + mul(
                                    mGoodDetail?.price?.toDouble() ?: 0.0,
                                    (mGoodDetail?.amount ?: 0).toDouble(),
                                    2
                                )
                            }
                        }
                        )
                    }.lparams(dip(100), dip(25)) {
                        rightMargin = dip(16)
                    }
                }.lparams(width = matchParent, height = dip(50)) {
                }
                // Divider above the coupon row; it is hidden for lottery goods along with the row
                // itself.
                view {
                    backgroundColorResource = R.color.color_eee
                    if (mGoodDetail?.type_machine_name == GoodDetail.TYPE_LOTTERY) {
                        visibility = View.GONE
                    }
                }.lparams(matchParent, dip(0.5f))
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setBackgroundResource(R.drawable.bg_user_item)
                    horizontalPadding = getSize(R.dimen.horizontalMargin)
                    isClickable = true
                    // Opens CouponActivity. No result is read back here, and the count shown below
                    // is fixed text.
                    onClick { startActivity<CouponActivity>() }

                    textView {
                        text = "可用券"
                        textSizeDimen = R.dimen.font_title
                        textColorResource = R.color.color_303030
                    }

                    textView {
                        text = "(系统默认优先使用白领券)"
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_11
                    }.lparams(width = wrapContent, height = wrapContent) {
                        weight = 1f
                    }
                    textView {
                        text = "1张"
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_normal
                    }
                    imageView {
                        setImageResource(R.drawable.ic_right_black)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(10)
                    }
                    // Lottery goods skip coupons, so the whole row is removed. The coupon text in
                    // the bottom bar is blanked for the same case.
                    if (mGoodDetail?.type_machine_name == GoodDetail.TYPE_LOTTERY) {
                        visibility = View.GONE
                    }
                }.lparams(matchParent, dip(40)) {

                }
                view {
                    backgroundColorResource = R.color.color_eee
                    hideView(this)
                }.lparams(matchParent, dip(0.5f))
                // Total row, hidden for shared goods by hideView, just like the quantity row.
                linearLayout {
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    hideView(this)

                    textView {
                        text = "合计:"
                        textColorResource = R.color.color_303030
                        textSizeDimen = R.dimen.font_middle
                        gravity = Gravity.END
                    }.lparams(width = wrapContent, height = wrapContent) {
                        weight = 1f
                    }
                    mTotalPriceTextView = textView {
                        // Initial total, taken from the bean's price and amount before the picker
                        // has reported anything. With a missing amount the call is mul(price, 0.0,
                        // 2).
                        text = "￥" + mul(mGoodDetail?.price?.toDouble() ?: 0.0, (mGoodDetail?.amount ?: 0).toDouble(), 2)
                        textColorResource = R.color.colorPrimary
                    }.lparams(width = wrapContent, height = wrapContent) {
                        rightMargin = dip(16)
                    }
                }.lparams(matchParent, dip(50)) {

                }
                textView {
                    text = "快递规则"
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                    gravity = Gravity.CENTER
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(20)
                }
                textView {
                    text = "所有板块内的商品您无需承担快递费用。包裹将以公司为单位统一打包，并于次周进行派送。"
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_small
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)
                    margin = dip(40)
                    weight = 1f
                }

                linearLayout {
                    backgroundColor = Color.WHITE
                    textView {
                        // Lottery orders show no coupon text, which matches the hidden coupon row
                        // above.
                        text = if (mGoodDetail?.type_machine_name == GoodDetail.TYPE_LOTTERY) ""
                            else "使用一张券"
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_middle
                        gravity = Gravity.CENTER
                    }.lparams(width = 0, height = matchParent) {
                        weight = 0.6f
                    }
                    button("提交订单") {
                        backgroundColorResource = R.color.colorPrimary
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_large
                        // Submits with the bean's current amount, which the picker may have
                        // changed since the screen opened.
                        onClick { orderProduce() }
                    }.lparams(width = 0, height = matchParent) {
                        weight = 0.4f
                    }
                }.lparams(matchParent, dip(50)) {

                }
            }
        }) { view }
    }

    /**
     * Runs after the layout is built, because it needs view and the picker. It sets the picker's
     * start value to the bean's amount, or to 1 when there is none. The picker's maximum was
     * already set from remaining.
     */
    override fun setup() {
        mAmountTextView = view?.findViewById<View>(R.id.good_detail_amount) as TextView
        mOrderConfirmNumberPicker?.defaultSize = mGoodDetail?.amount ?: 1
    }

    /**
     * Only shared goods are affected. For any other type, including a null bean, the view keeps
     * its current visibility.
     */
    private fun hideView(view: View?) {
        if (mGoodDetail?.type_machine_name == GoodDetail.TYPE_SHARED) {
            view?.visibility = View.GONE
        }
    }

    /**
     * Sends the product id and the amount. The amount is null when there is no bean.
     */
    private fun orderProduce() {
        val amount = mGoodDetail?.amount
        val productSN = mGoodDetail?.nid.toString()
        // nid is turned into text and parsed only if isNumeric accepts it, so "1024" gives 1024. A
        // null nid becomes the text "null", and any text that isNumeric rejects gives id 0.
        val id = if (productSN.isNumeric()) productSN.toInt() else 0
        orderProducePresenter?.orderProduceV2(id, amount)
    }

    /**
     * Called by the presenter once the order is created. It copies the order's id and sorderid
     * into the bean and sets remainingTime to 1800, so the next screen receives them together with
     * the product.
     */
    override fun onOrderProduceSuccess(orderProduceBean: OrderProduceBean) {
        mGoodDetail?.orderId = orderProduceBean.id
        mGoodDetail?.sorderid = orderProduceBean.sorderid
        mGoodDetail?.remainingTime = 1800
        // Lottery goods are marked with product_type "product" and go on to PreparePayFragment
        // through start. Every other type goes to OrderGetSuccessFragment through startWithPop
        // instead.
        if (mGoodDetail?.type_machine_name == GoodDetail.TYPE_LOTTERY) {
            mGoodDetail?.product_type = "product"
            start(PreparePayFragment.newInstance(mGoodDetail))
        } else {
            startWithPop(OrderGetSuccessFragment.newInstance(mGoodDetail))
        }
    }

    override fun onOrderProduceFailed() {
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment OrderConfirmFragment.
         */
        fun newInstance(goodDetail: ProductDetailBean?): OrderConfirmFragment {
            // Stores the bean under the same key that onCreate reads, so the two must change
            // together. A null bean is stored as null.
            val orderConfirmFragment = OrderConfirmFragment()
            val args = Bundle()
            args.putSerializable("BUNDLE_GOOD_DETAIL", goodDetail)
            orderConfirmFragment.arguments = args
            return orderConfirmFragment
        }
    }
}
