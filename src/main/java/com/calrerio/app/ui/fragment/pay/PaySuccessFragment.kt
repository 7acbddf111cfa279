/*
 * Builds the screen shown after a successful payment, using the Anko DSL instead of an XML layout.
 * The product detail goes in through newInstance as a fragment argument, onCreate reads it into
 * mGoodDetail, and inflateView reads that field, so the layout must be built after onCreate has
 * run. The screen shows a success header, the company delivery address from UserInfoManager, the
 * product, a total and two buttons. One button fetches the order by the product's sorderid and
 * opens OrderActivity. The other returns to MainActivity, and a back press closes the whole
 * hosting activity.
 */
package com.calrerio.app.ui.fragment.pay

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.goodInfoView
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.mul
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.activity.OrderActivity
import com.calrerio.app.ui.base.BaseFragment
import retrofit2.HttpException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI

/**
 * Has no state of its own except the product detail it was created with, and it never reloads that
 * detail from the network.
 */
class PaySuccessFragment : BaseFragment() {

    /**
     * Stays null when the fragment was built without arguments or with a null detail. Every use
     * below falls back to a default rather than failing.
     */
    private var mGoodDetail: ProductDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key or a null value gives null here. A value of another Serializable type
        // would throw ClassCastException, because the cast is unchecked against any other type.
        mGoodDetail = arguments?.getSerializable("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
    }

    override fun inflateView(): View = UI {
            verticalLayout{

                // The toolbar gets an empty title, and its height is set to the theme's action bar
                // size, so it matches standard toolbars elsewhere.
                toolbarWithColorStatusBar(_mActivity,"").lparams(matchParent, context.getActionBarSize())
                verticalLayout{
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_HORIZONTAL

                    // The text reads "transaction successful", with the success icon drawn to its
                    // left and 10dp from the text.
                    textView("交易成功"){
                        textColorResource = R.color.colorPrimary
                        textSizeDimen = R.dimen.font_xlarge
                        gravity = Gravity.CENTER
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_use_hollow,0,0,0)
                        compoundDrawablePadding = dip(10)

                    }.lparams(wrapContent,wrapContent){
                        topMargin = dip(10)
                    }

                    textView("您的商品将在下周与公司其它小伙伴的包裹一起配送哦～请耐心等待！"){
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent,wrapContent){
                        horizontalMargin = dip(65)
                        verticalMargin = dip(20)
                    }

                    imageView(R.drawable.ic_juna_divider){}.lparams(matchParent,wrapContent)
                }

                // The icon is pinned to the top and bottom of this block, so it stays vertically
                // centred against however many lines the address text takes.
                constraintLayout {
                    id = R.id.order_details_root
                    backgroundColor = Color.WHITE
                    verticalPadding = dip(10)
                    imageView {
                        id = R.id.order_details_location_image
                        setImageResource(R.drawable.ic_location)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(16)
                        startToStart = R.id.order_details_root
                        topToTop = R.id.order_details_root
                        bottomToBottom = R.id.order_details_root

                    }

                    // The text is read once, when the view is built, so a later change in
                    // UserInfoManager does not update it.
                    textView(UserInfoManager.INSTANCE.companyAddress) {
                        id = R.id.order_details_address_prefix
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_middle

                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(12)
                        startToEnd = R.id.order_details_location_image
                        topToTop = R.id.order_details_root
                        // Together with the address view's topToBottom, this links the two texts
                        // into a vertical chain between the root's top and bottom edges.
                        bottomToTop = R.id.order_details_address

                        // ConstraintLayout reads the chain style from the chain's head, which is
                        // this view. Packed keeps the two lines together as one centred group
                        // instead of spreading them apart.
                        verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }

                    textView {
                        id = R.id.order_details_address
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_middle
                    }.lparams(matchConstraint, wrapContent) {
                        rightMargin = dip(25)
                        startToStart = R.id.order_details_address_prefix
                        topToBottom = R.id.order_details_address_prefix
                        endToEnd = R.id.order_details_root
                        bottomToBottom = R.id.order_details_root
                    }
                }.lparams(matchParent, wrapContent){
                    topMargin = dip(10)
                }

                view {
                    backgroundColorResource = R.color.color_eee
                }.lparams(matchParent, dip(1f))

                // goodInfoView receives the possibly null detail as it stands; a null is not
                // replaced here.
                goodInfoView(mGoodDetail).lparams(matchParent, wrapContent)

                view {
                    backgroundColorResource = R.color.color_eee
                }.lparams(matchParent, dip(1f))

                linearLayout {
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL

                    textView("合计:") {
                        textColorResource = R.color.color_303030
                        textSizeDimen = R.dimen.font_middle
                        gravity = Gravity.END
                    }.lparams(wrapContent, wrapContent) {
                        // Weight 1 lets this label take all the spare width, and END gravity
                        // pushes its text right, so "total:" sits directly beside the price.
                        weight = 1f
                    }

                    // Price and amount both fall back to 0.0 when the detail or the field is null,
                    // so a missing product still renders a total rather than crashing. The 2 is
                    // passed to mul as a third argument.
                    textView("￥${mul(mGoodDetail?.price?.toDouble()?:0.0,mGoodDetail?.amount?:0.0, 2)}") {
                        textColorResource = R.color.colorPrimary
                    }.lparams(wrapContent, wrapContent){
                        rightMargin = dip(16)
                    }

                }.lparams(matchParent,dip(50))

                view {
                    backgroundColorResource = R.color.color_eee
                }.lparams(matchParent, dip(1f))

                // The two buttons form a horizontal chain, because each is constrained to the
                // other's edge and to the root. With the default spread style, they share the row
                // evenly and are both vertically centred.
                constraintLayout {
                    id = R.id.pay_success_edit_root
                    backgroundColor = Color.WHITE
                    verticalPadding = dip(30)

                    textView("查看订单"){
                        id = R.id.pay_success_view_order
                        backgroundResource = R.drawable.bg_btn_juna
                        verticalPadding = dip(10)
                        horizontalPadding = dip(20)
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_normal
                        onClick {
                            // A missing sorderid still sends the query, but with an empty string
                            // as the id, so the server's reply decides what happens next.
                            ServiceApi.INSTANCE.queryOrderInfo(mGoodDetail?.sorderid?:"",
                                    object : BaseObserver<OrderInfoBean>() {
                                override fun onFailed(e: HttpException) {
                                    // Shows the exception's message if it has one; otherwise it
                                    // shows a fixed message meaning the server dozed off.
                                    centerToast(e.message ?: "服务器打了个盹儿")
                                }

                                override fun onNext(t: OrderInfoBean) {
                                    // The whole OrderInfoBean returned by the server is handed to
                                    // OrderActivity under this key, and this fragment stays in
                                    // place beneath it.
                                    startActivity<OrderActivity>("BUNDLE_ORDER_DETAIL" to t)
                                }
                            })
                        }
                    }.lparams(wrapContent,wrapContent){
                        topToTop = R.id.pay_success_edit_root
                        bottomToBottom = R.id.pay_success_edit_root
                        startToStart = R.id.pay_success_edit_root
                        endToStart = R.id.pay_success_home
                    }

                    textView("返回首页"){
                        id = R.id.pay_success_home
                        backgroundResource = R.drawable.bg_btn_juna_stroke
                        verticalPadding = dip(10)
                        horizontalPadding = dip(20)
                        textColorResource = R.color.colorPrimary
                        textSizeDimen = R.dimen.font_normal
                        onClick {
                            // Finishes every activity stacked above MainActivity. The false
                            // argument keeps MainActivity itself open, so the user lands on it.
                            ActivityUtils.finishToActivity(MainActivity::class.java,false)
                        }
                    }.lparams(wrapContent,wrapContent){
                        startToEnd = R.id.pay_success_view_order
                        endToEnd = R.id.pay_success_edit_root
                        topToTop = R.id.pay_success_edit_root
                        bottomToBottom = R.id.pay_success_edit_root
                    }
                }.lparams(matchParent, wrapContent)

                textView("快递规则") {
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(20)
                }

                textView("所有板块内的商品您无需承担快递费用。包裹将以公司为单位统一打包，并于次周进行派送。") {
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_small
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(10)
                    horizontalMargin = dip(40)
                }

            }

    }.view

    /**
     * Returning true marks the back press as handled. Finishing the activity closes this fragment
     * and anything below it in the same activity, instead of popping back to an earlier fragment
     * such as the payment page.
     */
    override fun onBackPressedSupport(): Boolean {
        _mActivity.finish()
        return true
    }

    companion object {

        /**
         * The key written here must match the one onCreate reads. A null goodDetail is stored as
         * is and gives the null-fallback rendering described above.
         */
        fun newInstance(goodDetail: ProductDetailBean?): PaySuccessFragment {
            val fragment = PaySuccessFragment()
            val args = Bundle()
            args.putSerializable("BUNDLE_GOOD_DETAIL", goodDetail)
            fragment.arguments = args
            return fragment
        }
    }

}
