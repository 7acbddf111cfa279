/*
 * Walks the seed user's mine-tab screens for invitations, redeeming codes, reviews and followed
 * brands. Each test starts the backend and logs in as 13800000001, then builds the main activity
 * lazily on the 我的 tab. open taps a labelled cell's parent and follows the app to the next screen.
 * The tests check both what that screen shows and, where deleting is involved, what the server
 * returns when queried directly through ServiceApi with a Reply that is awaited.
 */
package com.calrerio.app.ui.fragment.personal

import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.Reply
import com.calrerio.app.allViews
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.next
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.ConvertCode
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.tapTab
import com.calrerio.app.typeText
import com.calrerio.app.ui.activity.MainActivity
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The seed user's invitations, redeeming, reviews and followed brands, from the mine tab. */
@RunWith(RobolectricTestRunner::class)
class PersonalJobsTest {
    /**
     * Built on first use after login, with the mine tab already selected, so open can find its
     * cells right away.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { tapTab("我的") } }

    @Before
    fun login() {
        startBackend()
        loginAs("13800000001")
    }

    /** Taps the mine tab's cell [label] and follows the app to the screen it opens. */
    private fun open(label: String): View {
        (main.window.decorView.shownText(label).parent as View).performClick()
        // next() gives the activity the tap started, so the returned view is the new screen's
        // root, not the main screen's.
        return next().window.decorView
    }

    /** Types [code] into the redeem form and submits it. */
    private fun View.redeem(code: String) {
        typeText(code)
        shownText("提交").performClick()
    }

    /**
     * Reads the followed brands straight from the server, as one page of up to 100 entries, and
     * keeps only their titles. This lets the tests tell a deletion that reached the server from
     * one that only left the list.
     */
    private fun collectsOnServer() = Reply<Collect>().also {
        ServiceApi.INSTANCE.queryCollect(mapOf("page" to 1, "pageSize" to 100), it)
    }.await().data.map { it.sellerTitle }

    @Test
    fun inviteScreenShowsTheCodeTheInvitedFriendAndTheGift() {
        // The second seed user binds the first user's code 100001, then the first user logs in
        // again. Their invite screen should therefore count one invited friend, shown with a
        // masked phone number.
        loginAs("13800000002")
        Reply<ConvertCode>().also { ServiceApi.INSTANCE.bindInvitation(100001, it) }.await()
        loginAs("13800000001")
        val invite = open("邀请好友")
        invite.shownText("我的邀请码：100001")
        invite.shownText("已邀请1位好友")
        invite.shownText("138****0002")
        invite.shownText("1.桌面收纳盒")
        invite.shownText("查看订单").performClick() // the order the friend's redeem gave the inviter
        invite.shownText("订单详情")
        invite.shownText("待发货")
    }

    @Test
    fun redeemsAGoodCodeOnceAndRefusesAWrongOne() {
        val convert = open("兑换")
        // A one-digit code is refused with a toast, and the form stays open for the next try.
        convert.redeem("1")
        idleUntil { lastToast() == "邀请码错误！" }
        convert.redeem("100002") // the other seed user's code
        convert.shownText("提交成功")
        convert.shownText("查看好礼订单").performClick()
        convert.shownText("订单详情")
        convert.shownText("待发货")

        // A fresh redeem screen with the same code is refused, because this user has already
        // redeemed one.
        open("兑换").redeem("100002")
        idleUntil { lastToast() == "您已兑换过邀请码！" }
    }

    @Test
    fun reviewSavedFromUnreviewedShowsUnderReviewed() {
        val comment = open("评价")
        // The only unreviewed product. After one review, the unreviewed page shows its empty
        // message.
        comment.shownText("便携保温杯 350ml", tickMs = 20)
        comment.shownText("去点评").performClick()
        comment.shownText("一般", tickMs = 20).performClick()
        comment.typeText("保温一整天")
        comment.shownText("提交").performClick()
        comment.shownText("您已点评过所有商品咯", tickMs = 20)
        (comment.shownText("已评价").parent as View).performClick()
        comment.shownText("保温一整天", tickMs = 20)
        comment.shownText("一般")
        // a second comment screen, opened while the first is still there, shows its own pages
        open("评价").shownText("您已点评过所有商品咯", tickMs = 20)
    }

    @Test
    fun followedBrandsSwipeDeleteOneThenDeleteTheRestSelectedAll() {
        // Adds a second brand, so the list holds two rows. Row 0, the newest, is the one deleted
        // by swiping, which leaves only 清风家居 on the server.
        Reply<Collect.DataBean>().also { ServiceApi.INSTANCE.insertCollect(102, it) }.await() // 木言器物
        val screen = open("我的关注")
        screen.shownText("清风家居", tickMs = 20)

        // the newest brand's row swiped open (its frames run the swipe), then its menu's 删除
        val list = screen.allViews().filterIsInstance<SwipeMenuRecyclerView>().first()
        val row = list.getChildAt(0) as SwipeMenuLayout
        list.smoothOpenRightMenu(0)
        // Polls until the row reports its menu open. Each round steps the scroll by calling
        // computeScroll by hand.
        idleUntil(tickMs = 20) { row.computeScroll(); row.isMenuOpen }
        (row.allViews().first { it is TextView && it.text == "删除" }.parent as View).performClick()
        // The server is polled, since the delete request finishes after the click.
        idleUntil { collectsOnServer() == listOf("清风家居") }

        screen.shownText("编辑").performClick()
        screen.shownText("全选").performClick()
        screen.findViewById<View>(R.id.tv_del_select).performClick() // the edit bar's 删除
        screen.shownText("您还没有收藏哦", tickMs = 20)
        // After select-all and delete, both the screen's empty message and an empty server list
        // are required.
        assertEquals(listOf<String>(), collectsOnServer())
    }
}
