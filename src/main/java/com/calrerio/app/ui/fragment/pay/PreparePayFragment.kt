/*
 * Shows the payment screen for one order and takes it through WeChat Pay or Alipay. The product
 * detail comes in the fragment arguments and is read in onCreate. It then feeds the header, the
 * totals and the prepay request. The user picks a method from a two-row list, and the list's
 * selected flags are kept in step with mSelectedType. The confirm button asks the server for
 * prepay data and hands the reply to the matching SDK. Alipay results return through mPayHandler,
 * and WeChat results return as sticky WXPayEvents received only between onStart and onStop. Both
 * success paths end in paySuccess, and back presses are intercepted to show a leave-or-continue
 * dialog.
 */
package com.calrerio.app.ui.fragment.pay

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.goodInfoView
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.application.util.AlipayUtil
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.mul
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.events.WXPayEvent
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.activity.OrderActivity
import com.calrerio.app.ui.activity.PaySuccessActivity
import com.calrerio.app.ui.adapter.PreparePayQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.PreparePayItemDecoration
import com.calrerio.app.ui.fragment.order.OrderFragment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.startActivity

class PreparePayFragment : BaseFragment() {

    private var mWXAPI: IWXAPI? = null

    private var mGoodDetail: ProductDetailBean? = null

    /**
     * Backing list for the payment-method adapter. Each entry holds a "type" code and a "selected"
     * flag, and the click handler keeps exactly one flag true, starting with WeChat to match
     * mSelectedType.
     */
    private val mPayTypeList: MutableList<Map<String, Any>> = mutableListOf(
        mutableMapOf(Pair("type", PAY_TYPE_WECHAT), Pair("selected", true)),
        mutableMapOf(Pair("type", PAY_TYPE_ALI), Pair("selected", false))
    )

    /**
     * Payment type sent to the server and used to choose how its reply is handled; it must equal
     * the type of the entry marked selected.
     */
    private var mSelectedType = PAY_TYPE_WECHAT

    companion object {
        /**
         * Tags Alipay result messages, so the handler ignores any message with another what value.
         */
        const val SDK_PAY_FLAG = 1
        const val PAY_TYPE_ALI = 1
        const val PAY_TYPE_WECHAT = 2

        /**
         * Stores the detail under the same key that onCreate reads back and that paySuccess
         * forwards to PaySuccessActivity.
         */
        fun newInstance(goodDetail: ProductDetailBean?): PreparePayFragment {
            val fragment = PreparePayFragment()
            val args = Bundle()
            args.putSerializable("BUNDLE_GOOD_DETAIL", goodDetail)
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("HandlerLeak")
    private val mPayHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == SDK_PAY_FLAG) {
                // The raw string returned by PayTask is parsed by AlipayUtil.PayResult, and only
                // its status code decides the branch below.
                val payResult = AlipayUtil.PayResult(msg.obj.toString())

                // 支付宝返回此次支付结果及加签
                val resultInfo = payResult.getResult()

                val resultStatus = payResult.getResultStatus()

                // 判断resultStatus 为9000则代表支付成功
                when (resultStatus) {
                    "9000" -> {
                        centerToast(this@PreparePayFragment, "支付成功")
                        paySuccess()
                    }
                    "8000" -> {
                        // 代表支付结果确认中
                        centerToast(this@PreparePayFragment, "支付结果确认中")
                    }
                    else -> {
                        // 其他值视为支付失败
                        centerToast(this@PreparePayFragment, "支付失败")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was created without a detail; the layout and the prepay request
        // read it through safe calls.
        mGoodDetail = arguments?.getSerializable("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
    }

    @SuppressLint("SetTextI18n")
    override fun inflateView(): View {
        // Builds the whole view in code, top to bottom: toolbar, timeout notice, product info,
        // divider, total row, method list and confirm button.
        val ui = UI {
            verticalLayout {
                toolbarWithColorStatusBar(_mActivity, "订单支付")
                    .lparams(width = matchParent, height = getActionBarSize(context))
                linearLayout {
                    backgroundColorResource = R.color.colorPrimary
                    // Fades only the banner's background, not its text: 0.45 × 255 = 114.75,
                    // truncated to alpha 114.
                    background?.alpha = (0.45f * 255).toInt()
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    imageView(R.drawable.ic_prepare_pay_tips)
                    textView("请在半小时内完成付款，超时订单将被取消") {
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_normal
                    }.lparams {
                        leftMargin = dip(5)
                    }
                }.lparams(width = matchParent, height = dip(40))
                goodInfoView(mGoodDetail).lparams(width = matchParent, height = wrapContent)
                view {
                    backgroundColorResource = R.color.color_ddd
                }.lparams(width = matchParent, height = dip(0.5f))
                linearLayout {
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    textView("合计:") {
                        textColorResource = R.color.color_303030
                        textSizeDimen = R.dimen.font_middle
                        gravity = Gravity.END
                    }.lparams {
                        weight = 1f
                    }
                    textView {
                        textColorResource = R.color.colorPrimary
                        // ￥ 2480.00
                        text =
                            "\uffe5${mul(mGoodDetail?.price?.toDouble() ?: 0.0, mGoodDetail?.amount?.toDouble()
                                ?: 0.0, 2)}"
                    }.lparams {
                        rightMargin = dip(16)
                    }
                }.lparams(width = matchParent, height = dip(50)) {
                    bottomMargin = dip(10)
                }
                recyclerView {

                    backgroundColor = Color.WHITE
                    overScrollMode = View.OVER_SCROLL_NEVER

                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(PreparePayItemDecoration(context))
                    val adapter = PreparePayQuickAdapter(mPayTypeList)
                    setAdapter(adapter)
                    // Tapping the method already selected does nothing. For example, tapping
                    // position 1 (Alipay) while WeChat is selected sets mSelectedType to 1 and the
                    // flags to false and true, then redraws the whole list.
                    adapter.onItemClickListener =
                        BaseQuickAdapter.OnItemClickListener { _, _, position ->
                            val type = mPayTypeList[position].parseInt("type")
                            if (type != mSelectedType) {
                                mSelectedType = type
                                val size = mPayTypeList.size
                                for (index in 0 until size) {
                                    (mPayTypeList[index] as MutableMap<String, Any>)["selected"] = position == index
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                }.lparams(width = matchParent, height = wrapContent)
                textView {
                    backgroundResource = R.drawable.sel_btn_login
                    gravity = Gravity.CENTER
                    textSizeDimen = R.dimen.font_17
                    isAllCaps = true
                    maxLines = 1
                    textColor = Color.WHITE
                    // 确认支付￥18440.00
                    text = "确认支付\uffe5${mul(mGoodDetail?.price?.toDouble()
                        ?: 0.0, mGoodDetail?.amount?.toDouble() ?: 0.0, 2)}"
                    onClick {
                        tradePrepay()
                    }
                }.lparams(width = matchParent, height = dip(50)) {
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                    topMargin = dip(40)
                }
            }
        }
        return ui.view
    }

    private fun tradePrepay() {
        // Sends the order id (null when there is no detail) and the chosen type. The reply's
        // "data" entry decides the next step.
        ServiceApi.INSTANCE.tradePrepay(mGoodDetail?.orderId, mSelectedType, object : BaseObserver<Map<String, Any>>() {
            override fun onNext(t: Map<String, Any>) {
                when (mSelectedType) {
                    PAY_TYPE_WECHAT -> {
                        // For WeChat, a map carries the request fields for doWxPay. A plain string
                        // is treated as a server message and shown as it is.
                        if (t["data"] is Map<*, *>) {
                            doWxPay(t["data"] as Map<String, String>?)
                        } else if (t["data"] is String) {
                            centerToast(this@PreparePayFragment, "${t["data"]}")
                        } else {
                            centerToast(this@PreparePayFragment, "支付失败")
                        }
                    }
                    PAY_TYPE_ALI -> {
                        // For Alipay, "data" must be the order string itself, which is passed
                        // unchanged to PayTask.
                        if (t["data"] is String) {
                            doAlipay(t["data"] as String)
                        } else {
                            centerToast(this@PreparePayFragment, "支付失败")
                        }
                    }
                }
            }

            override fun onFailed(e: retrofit2.HttpException) {

            }

        })
    }

    private fun doAlipay(payInfo: String) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; the true
        // argument asks the SDK to show its loading indicator.
        doAsync {
            // 构造PayTask 对象
            val alipay = PayTask(_mActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.pay(payInfo, true)
            // The result is posted as a message rather than handled here, because the toast and
            // the activity start belong on the handler's thread.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mPayHandler.sendMessage(msg)
        }
    }


    private fun doWxPay(prepayMap: Map<String, String>?) {
        // The API object is created and registered on the first WeChat payment and reused
        // afterwards; onDestroy and onDetach release it.
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(_mActivity, "YOUR_WECHAT_APP_ID")
            mWXAPI?.registerApp("YOUR_WECHAT_APP_ID")
        }
        // Both checks return before any request is built, so a missing or outdated WeChat client
        // only produces a toast.
        if (!mWXAPI!!.isWXAppInstalled) {
            centerToast(this, "您没有安装微信客户端")
            return
        }
        // Clients that report a supported API value below this constant are turned away.
        if (mWXAPI!!.wxAppSupportAPI < 0x22000001) {
            centerToast(this, "您的微信客户端版本不支持微信支付")
            return
        }
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        // Each field is read from the server map by its key. A missing key, or a null map, leaves
        // that field null, and the request is still sent.
        req.partnerId = prepayMap?.get("partnerid")
        req.prepayId = prepayMap?.get("prepayid")
        req.packageValue = prepayMap?.get("package")
        req.nonceStr = prepayMap?.get("noncestr")
        req.timeStamp = prepayMap?.get("timestamp")
        req.sign = prepayMap?.get("sign")
        // The payment outcome is not returned here; this fragment learns it only when a WXPayEvent
        // reaches onEvent.
        mWXAPI?.sendReq(req)
    }

    // errCode 为 0 表示支付成功
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: WXPayEvent) {
        // Because delivery is sticky, an event posted while this fragment was stopped, for example
        // while the WeChat app was in front, arrives as soon as onStart registers again. A
        // non-zero code shows errStr.
        if (event.errCode != 0) {
            centerToast(this, event.errStr)
            EventBus.getDefault().removeStickyEvent(WXPayEvent::class.java)
        } else {
            paySuccess()
            // Every result is removed, so later registrations in onStart do not
            // deliver it again and repeat paySuccess().
            EventBus.getDefault().removeStickyEvent(WXPayEvent::class.java)
        }
    }

    private fun paySuccess() {
        // Passes the detail on under the same key and finishes the host activity, so going back
        // from the success screen does not return to this payment page.
        startActivity<PaySuccessActivity>("BUNDLE_GOOD_DETAIL" to (mGoodDetail as Any))
        _mActivity.finish()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the fragment is started; EventBus holds a sticky
        // WXPayEvent posted meanwhile until the next register.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerApp in doWxPay. Both this call and detach in onDetach do nothing if
        // no WeChat payment was ever started, since mWXAPI is still null.
        mWXAPI?.unregisterApp()
    }

    override fun onDetach() {
        super.onDetach()
        mWXAPI?.detach()
    }

    private fun showConfirmDialog() {
        val builder = MaterialDialog.Builder(_mActivity)

        // Declared outside the layout DSL so that click listeners can be attached after the dialog
        // is built, because they need the dialog to dismiss it.
        var confirmLeaveTextView: TextView? = null
        var continuePayTextView: TextView? = null

        builder.customView(UI {
            constraintLayout {
                id = R.id.prepare_pay_dialog_root
                backgroundColor = Color.WHITE
                textView("您的订单在1小时内未支付将被取消，请尽快完成支付~") {
                    id = R.id.prepare_pay_dialog_content
                    rightPadding = dip(11)
                    leftPadding = dip(20)
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_large
                }.lparams {
                    topMargin = dip(20)
                    topToTop = R.id.prepare_pay_dialog_root
                    leftToLeft = R.id.prepare_pay_dialog_root
                    rightToRight = R.id.prepare_pay_dialog_root
                }
                // Thin divider with its bottom pinned to the bottom of the message text, so it
                // runs along the text's lower edge above the buttons.
                view {
                    backgroundColorResource = R.color.color_ccc
                }.lparams(width = matchConstraint, height = dip(1)) {
                    leftToLeft = R.id.prepare_pay_dialog_root
                    bottomToBottom = R.id.prepare_pay_dialog_content
                    rightToRight = R.id.prepare_pay_dialog_root
                }
                // The two buttons form a spread horizontal chain with match-constraint widths, so
                // each takes half the dialog width.
                confirmLeaveTextView = textView("确定离开") {
                    id = R.id.prepare_pay_dialog_negative
                    gravity = Gravity.CENTER
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_large
                }.lparams(width = matchConstraint, height = dip(56)) {
                    leftToLeft = R.id.prepare_pay_dialog_root
                    topToBottom = R.id.prepare_pay_dialog_content
                    rightToLeft = R.id.prepare_pay_dialog_positive
                    bottomToBottom = R.id.prepare_pay_dialog_root
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                }
                continuePayTextView = textView("继续支付") {
                    id = R.id.prepare_pay_dialog_positive
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    backgroundColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_large
                }.lparams(width = matchConstraint, height = dip(56)) {
                    topToBottom = R.id.prepare_pay_dialog_content
                    bottomToBottom = R.id.prepare_pay_dialog_root
                    rightToRight = R.id.prepare_pay_dialog_root
                    leftToRight = R.id.prepare_pay_dialog_negative
                }
            }
        }.view, false)
        val dialog = builder.build()

        confirmLeaveTextView?.onClick {
            dialog.dismiss()
            // If the host is OrderActivity and an OrderFragment is still in its stack, pops back
            // to it and keeps it. Otherwise it opens OrderActivity with order status 0 and
            // finishes the current activity.
            if (_mActivity is OrderActivity && findFragment(OrderFragment::class.java) != null) {
                popTo(OrderFragment::class.java, false)
            } else {
                startActivity<OrderActivity>("BUNDLE_ORDER_STATUS" to 0)
                _mActivity.finish()
            }
        }
        continuePayTextView?.onClick {
            dialog.dismiss()
        }

        // The window exists only after build, so the size is set here. The width is 75 percent of
        // the screen: 1080 px gives 810.
        val params = dialog.window.attributes
        params.width = (resources.displayMetrics.widthPixels * .75f).toInt()
        params.gravity = Gravity.CENTER
        dialog.window.attributes = params
        dialog.show()
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes every back press, so leaving this screen with the back button
        // always goes through the dialog.
        showConfirmDialog()
        return true
    }
}
