package com.calrerio.app.ui.fragment.order

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.Reply
import com.calrerio.app.service.bean.OrderProduceDataBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.allViews
import com.calrerio.app.dialogText
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.row
import com.calrerio.app.start
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.texts
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.widget.JuNaImageView
import com.calrerio.app.ui.widget.NumPicker
import com.calrerio.app.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Orders, payment and coupons of the seed user, from the mine tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class OrderJobsTest {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val opened = mutableListOf<ActivityController<Activity>>()

    @Before
    fun login() {
        startBackend()
        loginAs("13800000001")
        main.tapTab("我的")
    }

    /** Closes the screens a test opened, as the system does, so none stays subscribed to the next test's events. */
    @After
    fun close() = opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /** Opens the activity that the app starts next, and gives its screen. */
    @Suppress("UNCHECKED_CAST")
    private fun open(): View {
        val intent = started()
        val c = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        opened += c
        return c.get().window.decorView
    }

    /** Taps the mine tab's order icon or cell [label] and opens the screen it starts. */
    private fun mine(label: String): View {
        val screen = main.window.decorView
        (screen.allViews().filterIsInstance<JuNaImageView>().firstOrNull { it.text == label }
            ?: seen(screen, label).parent as View).performClick()
        return open()
    }

    /** Waits for a text view under [view] that reads [text] on screen (not on a page beside it), and gives it. */
    private fun seen(view: View, text: String): TextView {
        idleUntil(tickMs = 20) { text in texts(view) }
        return view.allViews().filterIsInstance<TextView>().first { it.text.toString() == text && it.getGlobalVisibleRect(Rect()) }
    }


    /** Taps the tab [title] of the pager under [view], and runs the pager's scroll to its end. */
    private fun tab(view: View, title: String) {
        (seen(view, title).parent as View).performClick()
        val pager = view.allViews().filterIsInstance<ViewPager>().first()
        idleUntil(tickMs = 20) { pager.computeScroll(); pager.scrollX == pager.currentItem * pager.width }
    }

    /** The payment page of the seed's unpaid order, from the 待付款 list. */
    private fun payPage(): View {
        val orders = mine("待付款")
        seen(orders, "立即支付").performClick()
        seen(orders, "确认支付￥39.80")
        return orders
    }

    /** Checks that the order list under [orders] shows the seed's one unpaid order and no other (below the tabs and its date). */
    private fun listsTheUnpaidOrder(orders: View) {
        seen(orders, "没有更多了")
        assertEquals(listOf("待付款", "每日坚果礼盒 30袋", "壹购商品", "￥19.90", "x2", "合计：", "￥39.80", "立即支付", "没有更多了"), texts(orders).drop(5))
    }

    @Test
    fun payingAnswersUnpaidAndLeavingListsTheOrderUnderWaitPay() {
        val page = payPage()
        seen(page, "确认支付￥39.80").performClick()
        idleUntil { lastToast() == "您没有安装微信客户端" }
        seen(page, "支付宝支付").row().performClick()
        seen(page, "确认支付￥39.80").performClick()
        idleUntil { lastToast() == "支付失败" }
        opened.last().get().onBackPressed()
        dialogText("确定离开").performClick()
        listsTheUnpaidOrder(page)
    }

    @Test
    fun payPageCountsTheItemsOfAnOrderWhoseTotalIsNotAnExactMultiple() {
        Reply<OrderProduceDataBean>().also { ServiceApi.INSTANCE.orderProduceV2(203, 7, it) }.await() // 7 × ￥9.9 = ￥69.3
        val orders = mine("待付款")
        seen(orders, "立即支付").performClick() // the newest order's
        seen(orders, "确认支付￥69.30")
        opened.last().get().onBackPressed()
        dialogText("确定离开").performClick()
        seen(orders, "旅行收纳六件套").row().performClick()
        seen(orders, "立即付款").performClick()
        seen(orders, "确认支付￥69.30")
    }

    @Test
    fun weChatsPaidAnswerReachesTheSuccessPage() {
        payPage()
        val app = RuntimeEnvironment.getApplication()
        // sent as WeChat sends it: from its package, checked by the SDK's own checksum and token
        MMessageActV2.send(object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            bundle = Bundle().apply {
                PayResp().apply { errCode = 0 }.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        start(started())
        val success = open()
        seen(success, "交易成功")
        seen(success, "￥39.80")
    }

    @Test
    fun buyingDailyCouponPacksReachesThePaymentPage() {
        val buy = mine("优惠券").let { seen(it, "购买日享券").performClick(); open() }
        seen(buy, "（共5张）")
        seen(buy, "￥5.0") // 5 packs of ￥1.00
        // ＋ held down steps on every 150 ms until let go
        val plus = buy.findViewById<View>(R.id.number_picker_plus)
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idleUntil { "（共5张）" !in texts(buy) }
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val packs = (plus.parent as NumPicker).getSize()
        assertTrue(packs > 5)
        seen(buy, "（共${packs}张）")
        seen(buy, "￥$packs.0")
        seen(buy, "立即购买").performClick()
        seen(buy, "x$packs")
        seen(buy, "确认支付￥$packs.00")
    }

    @Test
    fun waitPayListStillShowsItsOrdersOnASecondVisit() {
        listsTheUnpaidOrder(mine("待付款"))
        val first = opened.last()
        first.get().onBackPressed()
        assertTrue(first.get().isFinishing)
        first.pause().stop().destroy()
        listsTheUnpaidOrder(mine("待付款"))
    }

    @Test
    fun pullShowsLoadingAgainAfterBackClosedTheLastPullsLoading() {
        val orders = mine("待付款")
        listsTheUnpaidOrder(orders)
        val refresh = orders.allViews().filterIsInstance<SmartRefreshLayout>().first { it.isShown }
        val dialogs = ShadowDialog.getShownDialogs().size
        refresh.autoRefresh()
        // back closes the pull's loading in the turn that shows it, before the list's reply
        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getShownDialogs().size == dialogs && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).runToNextTask()
        ShadowDialog.getLatestDialog().cancel()
        idleUntil(tickMs = 20) { refresh.autoRefresh() } // a second pull, once the first is over
        idleUntil(tickMs = 20) { ShadowDialog.getShownDialogs().size == dialogs + 2 }
    }

    @Test
    fun orderDetailsShowTypePriceTotalStatusAndExpectedShipDate() {
        Reply<OrderProduceDataBean>().also { ServiceApi.INSTANCE.orderProduceV2(102, 1, it) }.await() // a boxed 白领 product claimed
        val orders = mine("我的订单")
        seen(orders, "每日坚果礼盒 30袋").row().performClick()
        seen(orders, "立即付款")
        assertEquals("待付款", texts(orders)[1])
        assertEquals(listOf("每日坚果礼盒 30袋", "壹购商品", "￥19.9", "x2", "合计:", "￥39.8"), texts(orders).dropWhile { it != "每日坚果礼盒 30袋" }.take(6))
        opened.last().get().onBackPressed()
        seen(orders, "北欧简约陶瓷马克杯").row().performClick()
        seen(orders, "预计发货时间：" + LocalDate.now().plusDays(3)) // the stand-in ships in 3 days
        assertEquals("待发货", texts(orders)[1])
    }

    @Test
    fun logisticsShowsTheTraceTimeline() {
        val orders = mine("我的订单")
        seen(orders, "查看物流").performClick() // the newest shipped order: 智能运动手环
        seen(orders, "共1件")
        seen(orders, "物流编号：YT3000000003")
        seen(orders, "承运来源：圆通速递") // the order's own carrier
        // the trace, newest first: each station with its time
        val trace = texts(orders).dropWhile { it != "13800000001" }.drop(1).take(4)
        assertEquals(listOf("运输中，已到达北京转运中心", "已发货"), trace.filterIndexed { i, _ -> i % 2 == 0 })
        assertTrue(trace[1] > trace[3])
    }

    @Test
    fun couponTabsListEachKind() {
        val coupons = mine("优惠券")
        // each row's name and count, below the title and the tabs
        val rows = { texts(coupons).drop(4).takeWhile { it != "购买日享券" && it != "没有更多了" }.filter { it.endsWith("券") || it.startsWith("x") } }
        assertEquals(listOf("可用券", "未使用", "已日享", "已白领"), texts(coupons).take(4))
        seen(coupons, "x3")
        assertEquals(listOf("白领券", "x1", "白领券", "x1", "日享券", "x3"), rows())
        tab(coupons, "已日享")
        seen(coupons, "日享券")
        assertEquals(listOf("日享券"), rows())
        tab(coupons, "已白领")
        seen(coupons, "白领券")
        assertEquals(listOf("白领券"), rows())
    }
}
