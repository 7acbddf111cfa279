/*
 * Shows a coupon purchase screen: it loads one coupon's details, lets the user pick a quantity,
 * keeps a count and total price in step with the picker, and on purchase places an order and moves
 * on to payment. inflateView builds the whole layout in code with Anko and keeps the views that
 * later change in lateinit fields. setup then fetches the coupon through ServiceApi and fills
 * those fields, so it must run after the layout exists. The buy button reads the picker count,
 * stores it and passes the coupon id and count to OrderProducePresenter, whose success callback
 * turns the order into a ProductDetailBean and opens PreparePayFragment.
 */
package com.calrerio.app.ui.fragment.coupon

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.observers.DisposableObserver
import com.calrerio.app.R
import com.calrerio.app.getSize
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.mul
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.fromHtml
import com.calrerio.app.service.bean.CouponDetailBean
import com.calrerio.app.service.bean.OrderProduceBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.presenter.OrderProducePresenter
import com.calrerio.app.service.presenter.OrderProduceViewIF
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.fragment.pay.PreparePayFragment
import com.calrerio.app.ui.widget.NumPicker
import com.calrerio.app.ui.widget.OnNumberChangedListener
import retrofit2.HttpException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Implements OrderProduceViewIF itself, so the presenter built in onCreate reports order results
 * back to this same instance.
 */
class BuyCouponFragment : BaseFragment(), OrderProduceViewIF {

    private lateinit var buyCouponImageView: ImageView
    private lateinit var buyCouponDailyTextView: TextView
    private lateinit var buyCouponPriceTextView: TextView
    private lateinit var numberPicker: NumPicker

    private lateinit var totalSizeTextView: TextView
    private lateinit var totalPriceTextView: TextView

    /**
     * Null until the detail request delivers. Until then the picker total uses a unit price of
     * 0.0, and an order is sent with a null coupon id.
     */
    private var couponDetailBean: CouponDetailBean? = null
    private var orderProducePresenter: OrderProducePresenter? = null
    /**
     * Held only so onDestroyView can dispose the pending detail request.
     */
    private var couponDetailObserver: DisposableObserver<CouponDetailBean>? = null
    /**
     * The count as it was when the order was sent. The success callback reads this value instead
     * of the picker, which the user can still change while the request is in flight.
     */
    private var orderedSize = 0

    companion object {
        /**
         * The Bundle is empty, and nothing in this class reads its arguments.
         */
        fun newInstance(): BuyCouponFragment {
            val args = Bundle()
            val fragment = BuyCouponFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the view means onOrderProduceSuccess and onOrderProduceFailed below
        // receive the presenter's results.
        orderProducePresenter = OrderProducePresenter(this)
    }

    override fun inflateView(): View =
            UI {
                verticalLayout {

                    toolbarWithColorStatusBar(this@BuyCouponFragment._mActivity, "购券").lparams(width = matchParent, height = getSize(R.dimen.actionBarSize))
                    // A fixed 90dp white card. Every child is positioned by constraints against
                    // buy_coupon_root, so this id has to be set for those constraints to resolve.
                    constraintLayout {

                        id = R.id.buy_coupon_root

                        backgroundColor = Color.WHITE
                        setPadding(getSize(R.dimen.horizontalMargin), getSize(R.dimen.horizontalMargin), getSize(R.dimen.horizontalMargin), getSize(R.dimen.horizontalMargin))

                        buyCouponImageView = imageView {
                            id = R.id.buy_coupon_image
                            imageResource = R.drawable.ic_daliy_coupon
                        }.lparams {
                            width = dip(45)
                            height = dip(45)
                            topToTop = R.id.buy_coupon_root
                            bottomToBottom = R.id.buy_coupon_root
                            leftToLeft = R.id.buy_coupon_root
                        }

                        // Pinned to the top and placed right of the image, while the price view
                        // below is pinned to the bottom, so the two stack beside the image.
                        buyCouponDailyTextView = textView {
                            id = R.id.buy_coupon_daily_text
                            textColorResource = R.color.color_1E1E1E
                            textSizeDimen = R.dimen.font_title
                        }.lparams {
                            leftMargin = dip(10)
                            topToTop = R.id.buy_coupon_root
                            leftToRight = R.id.buy_coupon_image
                        }

                        // Constrained to the right of the title, so this fixed note shifts with
                        // the loaded title's width.
                        val buyCoupText = "（满10张赠好礼1份）"
                        textView {
                            textColorResource = R.color.textColorPrimary
                            textSizeDimen = R.dimen.font_title
                            text = buyCoupText
                        }.lparams {
                            leftToRight = R.id.buy_coupon_daily_text
                            topToTop = R.id.buy_coupon_root
                        }

                        buyCouponPriceTextView = textView {
                            id = R.id.buy_coupon_price
                            textColorResource = R.color.color_1E1E1E
                            textSizeDimen = R.dimen.font_normal
                        }.lparams {
                            leftMargin = dip(10)
                            leftToRight = R.id.buy_coupon_image
                            bottomToBottom = R.id.buy_coupon_root
                        }

                        // Built through ankoView because NumPicker has no Anko DSL function. A
                        // theme of 0 means no extra theme is applied.
                        numberPicker = ankoView({ NumPicker(it) }, theme = 0) {
                            id=R.id.buy_coupon_number_picker
                            backgroundColor = Color.WHITE

                            plusViewBackgroundResource = R.drawable.shape_buy_coupon
                            minusViewBackgroundResource = R.drawable.shape_buy_coupon
                            numberViewBackgroundResource = R.drawable.shape_buy_coupon



                            // Recomputes both totals from the new number and the loaded unit
                            // price. For example, a price of "2.5" and number 4 writes a count of
                            // 4 and passes 2.5 and 4 to mul. Before the coupon loads, the price
                            // term falls back to 0.0.
                            setOnNumberChangedListener(object : OnNumberChangedListener {
                                override fun onNumberChanged(number: Int) {
                                    totalSizeTextView?.text ="（共${number}张）"
                                    totalPriceTextView?.text = "￥${mul(couponDetailBean?.price?.toDouble() ?: 0.0, number)}"
                                }
                            })

                        }.lparams {
                            width = dip(120)
                            height = dip(25)
                            rightToRight = R.id.buy_coupon_root
                            bottomToBottom = R.id.buy_coupon_root

                        }

                    }.lparams {

                        width = matchParent; height = dip(90)
                        topMargin = dip(10)

                    }


                    linearLayout {

                        orientation = LinearLayout.HORIZONTAL
                        backgroundColor = Color.WHITE

                        gravity = Gravity.CENTER_VERTICAL

                       // A width of 0 with weight 1 makes this view take all spare width, and END
                       // gravity pushes the count text against the total label.
                       totalSizeTextView = textView {

                            id = R.id.buy_coupon_total_size
                            gravity = Gravity.END

                            textColorResource = R.color.color_8D8D8D
                            textSizeDimen = R.dimen.font_11

                        }.lparams {
                            width = dip(0)
                            height = wrapContent
                            weight = 1.0f

                        }

                        textView {

                            textColorResource = R.color.color_1E1E1E
                            textSizeDimen = R.dimen.font_11

                            text = "合计:"
                        }

                        totalPriceTextView = textView {

                            id = R.id.buy_coupon_total_price

                            textColorResource = R.color.textColorPrimary
                            textSizeDimen = R.dimen.font_normal


                        }.lparams {

                            leftMargin = dip(3)

                        }

                        // The buy button. On each click it reads the current picker count and
                        // sends the order.
                        textView {

                            backgroundColor = Color.WHITE
                            backgroundColorResource = R.color.colorPrimary
                            textSizeDimen = R.dimen.font_title

                            gravity = Gravity.CENTER

                            onClick {
                                orderProduceV2()
                            }

                            text = "立即购买"

                        }.lparams {

                            width = dip(120)
                            height = matchParent
                            leftMargin = dip(23)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(45)
                        topMargin = dip(10)
                    }

                    textView {

                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_middle

                        gravity = Gravity.CENTER
                        text = "温馨提示"

                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(45)
                    }

                    textView {

                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_middle

                        // fromHtml turns the <br> tags into line breaks, so the three tips show on
                        // separate lines in a single TextView.
                        text =fromHtml("1.白领券、日享券可用于领取白领商品<br>2.日享券每日限用一张<br>3.所有白领商品只可领取一次")

                    }.lparams{
                        width = wrapContent; height = wrapContent
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                }

            }.view

    /**
     * Reads the count from the picker and sends it with the loaded coupon's nid. If no coupon has
     * loaded yet, the nid is null.
     */
    internal fun orderProduceV2() {
        val couponNid = couponDetailBean?.nid
        // The picker is looked up in the fragment's view hierarchy by its id
        val numberSize = (view?.findViewById(R.id.buy_coupon_number_picker) as NumPicker).getSize()
        // Stored before the request so the success callback has the same count that was sent.
        orderedSize = numberSize
        orderProducePresenter?.orderProduceV2(couponNid, numberSize)
    }


    /**
     * Requests the coupon detail and fills the views when it arrives. It writes to lateinit views,
     * so inflateView must already have run.
     */
    override fun setup() {
        val observer = object : DisposableObserver<CouponDetailBean>() {
            override fun onNext(t: CouponDetailBean) {
                // Saved first so that the picker listener and orderProduceV2 use this coupon's
                // price and nid.
                couponDetailBean=t

                buyCouponDailyTextView.text = t.title

                ImageLoader.INSTANCE.displayNormalImage(t.main_kv[0], buyCouponImageView)
                buyCouponPriceTextView.text = "￥${t.price}"

                // The picker starts at gift_number. The totals are written here from the same
                // values, so they are correct without depending on whether setting defaultSize
                // fires the change listener.
                numberPicker.defaultSize = t.gift_number
                totalSizeTextView.text = "（共${t.gift_number}张）"
                totalPriceTextView.text = "￥${mul(t.price.toDouble(), t.gift_number)}"

            }

            override fun onError(t: Throwable) {

                // Errors of type HttpException get a toast whose message depends on its code. Any
                // other Throwable gets a network error toast.
                if (t is HttpException) {
                    // Only code 403 gets its own message. Every other HTTP code gets the same
                    // generic server message.
                    centerToast(this@BuyCouponFragment, when (t.code()) {
                        403 -> "产品不存在"
                        else -> "服务器打了个盹儿"
                    })
                } else {
                    centerToast(this@BuyCouponFragment, "网络异常，请稍后重试")
                }

            }

            override fun onComplete() {

            }
        }
        // Kept in the field so that onDestroyView can dispose this observer.
        couponDetailObserver = observer
        ServiceApi.INSTANCE.queryCouponDetail(observer)

    }

    /**
     * The page shows nothing in response; it only opens the payment screen.
     */
    override fun onOrderProduceSuccess(orderProduceBean: OrderProduceBean) {


        // Builds the payment bean on a background thread, then posts navigation back to the main
        // thread through uiThread.
        doAsync {
            val productDetailBean = ProductDetailBean()

            // The amount is the count sent with the order request.
            productDetailBean.amount = orderedSize
            productDetailBean.orderId = orderProduceBean.id
            productDetailBean.sorderid = orderProduceBean.sorderid
            // Falls back to an empty string when no coupon is loaded, and price falls back to
            // "0.0" in the same case.
            productDetailBean.image_on_order =
                    couponDetailBean?.main_kv?.get(0) ?: ""

            productDetailBean.title = couponDetailBean?.title ?: ""
            productDetailBean.price = couponDetailBean?.price ?: "0.0"
            // The server's product_type goes into type_machine_name, while product_type itself is
            // set to a fixed value on the next line.
            productDetailBean.type_machine_name =
                    orderProduceBean.product_type
            productDetailBean.product_type = "daily_coupon"
                uiThread {
                    // start opens PreparePayFragment with the filled bean.
                    start(PreparePayFragment.newInstance(productDetailBean))

                }
            
        }



    }

    override fun onOrderProduceFailed() {

    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, so a late onNext cannot write into views of a
        // layout that is no longer shown. Nulling the field drops the reference to the old
        // observer.
        couponDetailObserver?.dispose()
        couponDetailObserver = null
        super.onDestroyView()
    }


}
