/*
 * Opens GoodDetailActivity as a user would, from a product row on MainActivity's "享什么" or "壹购"
 * tab, after StubServer's clock has been set to 08:30. Each test acts on the detail page (box,
 * claim, buy, share, brand follow, links) and checks what the page shows. Through onServer, it
 * also checks what the server now holds for the logged-in user. Screens the page opens are
 * followed with next, or with started and start.
 */
package com.calrerio.app.ui.fragment.good

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.Reply
import com.calrerio.app.allViews
import com.calrerio.app.dialog
import com.calrerio.app.dialogText
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.next
import com.calrerio.app.row
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.shownText
import com.calrerio.app.start
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.fragment.pay.PreparePayFragment
import com.calrerio.app.ui.fragment.share.ShareDialogFragment
import com.calrerio.app.ui.fragment.tab.TabBoxFragment
import com.calrerio.app.ui.widget.NumPicker
import com.calrerio.stubs.server.StubServer
import me.yokeyword.fragmentation.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The product detail page, opened from a product row of the main screen during the 08:00 slot. */
@RunWith(RobolectricTestRunner::class)
class GoodDetailJobsTest {
    @Before
    fun backend() {
        startBackend()
        // Sets the server's time of day for every test before any screen asks for products.
        StubServer.setTimeOfDay("08:30")
    }

    /**
     * An extension, so that every activity here, main or detail, gives its decor view the same
     * way.
     */
    private val Activity.screen get() = window.decorView

    /** Taps the row of [title] on the main screen's [tab] and gives the detail page once it shows the product. */
    private fun open(title: String, tab: String = "享什么"): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // "享什么" is the tab that shows first, so only another tab needs a tap.
        if (tab != "享什么") main.tapTab(tab)
        // Waits in 20 ms ticks for the title, then taps the row that holds it.
        main.screen.shownText(title, tickMs = 20).row().performClick()
        // Returns the detail activity only once it shows the title, that is, once the product has
        // loaded.
        return next().also { it.screen.shownText(title) }
    }

    /** The product as the server now has it for the logged-in user. */
    private fun onServer(nid: Int) = Reply<ProductDetailBean>().also { ServiceApi.INSTANCE.queryGoodDetail(nid, it) }.await()

    /** Waits for the box toast (a custom layout) to read [text]. */
    private fun boxToast(text: String) = idleUntil {
        // The box toast uses its own layout, so its text is searched among the toast view's
        // children.
        ShadowToast.getLatestToast()?.view?.allViews()?.any { it is TextView && it.text.toString() == text } == true
    }

    @Test
    fun detailShowsTheServersFreeAndOneBuyProductAndAnEmptyIdClosesIt() {
        val free = open("原木抽纸 3层120抽 6包").screen
        // A free product shows its stock as "剩余32件" of "/共50件" and offers both the box and the
        // claim.
        listOf("白领商品", "剩余32件", "/共50件", "清风家居", "加入盒子", "立即领取").forEach { free.shownText(it) }
        val buy = open("每日坚果礼盒 30袋", "壹购").screen
        // A one-buy product shows two prices and a buy button instead.
        listOf("壹购商品", "￥19.90", "￥89.00", "剩余60件", "/共100件", "立即购买").forEach { buy.shownText(it) }

        // An empty BUNDLE_GOOD_ID must be refused with a toast, and the page must close.
        val none = start(Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity::class.java)
            .putExtra("page_enum", "PAGE_GOOD").putExtra("BUNDLE_GOOD_ID", ""))
        assertEquals("商品不存在", lastToast())
        assertTrue(none.isFinishing)
    }

    @Test
    fun addsToTheBoxRemovesAndIsToldWhenItIsBoxedAlready() {
        loginAs("13800000001")
        val detail = open("原木抽纸 3层120抽 6包").screen
        detail.shownText("加入盒子").performClick()
        // The button flips to remove at once, and the toast is awaited separately.
        detail.shownText("移出盒子")
        boxToast("已加入盒子")
        // onServer asks with the logged-in session, so in_box is the seed user's.
        assertTrue(onServer(101).in_box)

        detail.shownText("移出盒子").performClick()
        detail.shownText("加入盒子")
        boxToast("已移出盒子")
        assertEquals(false, onServer(101).in_box)

        // boxed meanwhile elsewhere: the server answers 201
        Reply<Any>().also { ServiceApi.INSTANCE.add2box("101", it) }.await()
        // The page still offers "加入盒子", but the tap ends in the toast saying the product is boxed
        // already.
        detail.shownText("加入盒子").performClick()
        idleUntil { lastToast() == "商品已加入盒子" }
    }

    @Test
    fun theSixthAddOffersTheBoxWhichOpensInsideTheDetail() {
        loginAs("13800000001")
        // Fills the box so that adding 101 below is refused as full.
        listOf("103", "104", "105").forEach { Reply<Any>().also { r -> ServiceApi.INSTANCE.add2box(it, r) }.await() }
        val detail = open("原木抽纸 3层120抽 6包")
        detail.screen.shownText("加入盒子").performClick()
        dialogText("盒子已满，是否去盒子看看")
        dialogText("确认").performClick()
        // Confirming opens the box inside the detail activity, where a boxed product's title
        // appears.
        detail.screen.shownText("北欧简约陶瓷马克杯", tickMs = 20)
        assertNotNull((detail as SupportActivity).findFragment(TabBoxFragment::class.java))
        // The refused add left 101 out of the box.
        assertEquals(false, onServer(101).in_box)
    }

    @Test
    fun claimsAFreeProductAndASecondClaimIsRefused() {
        loginAs("13800000001")
        val detail = open("原木抽纸 3层120抽 6包").screen
        // One claim: tap claim, confirm with "任性领取", then submit on the order page that opens. It
        // returns that page's decor view.
        val claim = {
            detail.shownText("立即领取").performClick()
            dialogText("任性领取").performClick()
            next().screen.apply { shownText("提交订单").performClick() }
        }
        val done = claim()
        done.shownText("领用成功！")
        // The date shown is three days after today's date.
        done.shownText("预计发货时间:${LocalDate.now().plusDays(3)}")
        // After the claim, the server must report buy_status 6 for 101.
        assertEquals(6, onServer(101).buy_status)

        // the page still offers the claim; the server refuses it
        claim()
        // The second claim goes the same way as the first up to the submission. The refusal shows
        // only as a toast.
        idleUntil { lastToast() == "已经领取过一次" }
    }

    @Test
    fun buysTwoOneBuyProductsAndReachesPaymentWithTheTotal() {
        loginAs("13800000001")
        val detail = open("每日坚果礼盒 30袋", "壹购").screen
        detail.shownText("立即购买").performClick()
        val sheet = dialog()
        // the picker steps while its ＋ is held: let go as soon as its first step is queued
        val plus = sheet.findViewById<View>(R.id.number_picker_plus)
        // Runs queued work first, so an idle looper afterwards means nothing is pending.
        val looper = shadowOf(Looper.getMainLooper()).apply { idle() }
        // Presses ＋. As long as it stays down, the picker keeps stepping.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Polls 1 ms at a time, for roughly 5 s at most, until the press has queued work on the
        // main looper.
        for (i in 0..5000) if (looper.isIdle) Thread.sleep(1) else break
        // Lets go at once, so only the first step counts and the count checked next is 2.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idleUntil { sheet.allViews().filterIsInstance<NumPicker>().first().getSize() == 2 }
        dialogText("立即购买").performClick()

        val confirm = next()
        // Two at ￥19.90 make the total ￥39.80.
        listOf("确认订单", "x2", "￥39.80").forEach { confirm.screen.shownText(it) }
        confirm.screen.shownText("提交订单").performClick()
        confirm.screen.shownText("确认支付￥39.80")
        // Submitting the order shows PreparePayFragment inside the confirm activity.
        assertNotNull((confirm as SupportActivity).findFragment(PreparePayFragment::class.java))
    }

    @Test
    fun shareOpensTheShareSheetWithItsTargets() {
        val detail = open("原木抽纸 3层120抽 6包")
        (detail.screen.shownText("分享").parent as View).performClick()
        val sheet = dialog()
        // The targets appear only after the sheet has laid out, so each one is waited for.
        listOf("微信好友", "朋友圈").forEach { sheet.shownText(it, tickMs = 20) }
        // The sheet belongs to the detail activity as a ShareDialogFragment.
        assertTrue((detail as FragmentActivity).supportFragmentManager.fragments.any { it is ShareDialogFragment })
    }

    @Test
    fun followsThenUnfollowsTheBrand() {
        loginAs("13800000001")
        val detail = open("智能运动手环", "壹购").screen
        detail.shownText("收藏品牌").performClick()
        detail.shownText("已收藏")
        assertEquals("收藏成功", lastToast())
        // For product 202, collect reads 2 after the follow and 0 after the unfollow.
        assertEquals(2, onServer(202).collect)

        detail.shownText("已收藏").performClick()
        detail.shownText("收藏品牌")
        assertEquals("取消收藏成功", lastToast())
        assertEquals(0, onServer(202).collect)
    }

    @Test
    fun brandAndTermsLinksOpenTheWebPageUnderTheirTitle() {
        open("原木抽纸 3层120抽 6包").screen.shownText("品牌故事", tickMs = 20).row().performClick()
        val brand = started()
        // The brand page gets its URL in the BUNDLE_WEB_VIEW_URL extra and shows "品牌故事" as its
        // title.
        assertEquals("http://v2.api-prod.service.example/brand/1", brand.getStringExtra("BUNDLE_WEB_VIEW_URL"))
        start(brand).screen.shownText("品牌故事")

        // the login screen that the box tab opens while logged out
        Robolectric.buildActivity(MainActivity::class.java).setup().get().tapTab("盒子")
        // On the login screen that opens, the terms link starts a WebViewActivity.
        next().screen.shownText("《享什么服务条款》").performClick()
        val terms = started()
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        // The page title is the link text without its book-title marks.
        start(terms).screen.shownText("享什么服务条款")
    }
}
