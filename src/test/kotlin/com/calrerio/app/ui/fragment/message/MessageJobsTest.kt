/*
 * Drives the seed user's message screens in Robolectric, reached either by tapping the mine tab's
 * message icon or by sending the broadcasts a push would bring. Each test first starts the backend
 * and logs in through the @Before method. The main activity is built lazily on first use, so it is
 * created after that login and already sits on the 我的 tab. push sends a broadcast and then drains
 * the main looper. started() and next() then report which screen the app asked to open, and opens
 * checks that screen's class by name.
 */
package com.calrerio.app.ui.fragment.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.ActionMenuView
import android.view.View
import android.view.ViewGroup
import com.calrerio.app.allViews
import com.calrerio.app.loginAs
import com.calrerio.app.next
import com.calrerio.app.row
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.shownText
import com.calrerio.app.start
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.ui.activity.CouponActivity
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.activity.MessageActivity
import com.calrerio.app.ui.fragment.tab.TabMineFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The seed user's messages: from the mine tab's message icon and from a push. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    /**
     * Lazy, so the activity is only built once a test touches it, which is after login. One
     * controller serves the whole test, so the pause and resume in the push test act on the same
     * screen whose badge is read afterwards.
     */
    private val mainController by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().also { it.get().tapTab("我的") } }
    private val main get() = mainController.get()

    @Before
    fun login() {
        startBackend()
        loginAs("13800000001")
    }

    /** The mine tab's message icon: the action view of its menu's 消息 item. */
    private fun messageIcon() = main.supportFragmentManager.fragments.first { it is TabMineFragment }.view!!
        .allViews().filterIsInstance<ActionMenuView>().first().getChildAt(0) as ViewGroup

    /** Whether the message icon shows its unread dot. */
    private fun badgeShown() = messageIcon().getChildAt(1).visibility == View.VISIBLE

    /** Taps the list row that shows [text], where the adapter takes item clicks. */
    private fun View.tapRow(text: String) =
        shownText(text).row().performClick()

    /** Sends the JPush broadcast [action] to the app, as the push service does, for a push of [pageType]. */
    private fun push(action: String, pageType: Int) {
        val app = RuntimeEnvironment.getApplication()
        // Setting the category and the package to the app's own package limits delivery to this
        // app. The extra is a JSON object whose pageType picks the kind of push.
        app.sendBroadcast(Intent("cn.jpush.android.intent.$action").addCategory(app.packageName)
            .setPackage(app.packageName).putExtra("cn.jpush.android.EXTRA", """{"pageType":$pageType}"""))
        // A broadcast sent here is only handed to receivers when the main looper runs. Idling runs
        // them, so the badge or the started activity can be checked right after push returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Compares class names only. component!! throws if the intent names no component, which fails
     * the test there rather than at the assertion.
     */
    private fun Intent.opens(activity: Class<out Activity>) = assertEquals(activity.name, component!!.className)

    @Test
    fun messageIconListsTheCategoriesAndMessagesOpenTheirScreens() {
        messageIcon().performClick()
        val screen = next().window.decorView
        // The results are unused: each call is there for its own check that the category label is
        // shown.
        listOf("物流", "系统", "商品").forEach { screen.shownText(it) }
        (screen.shownText("优惠券").parent as View).performClick()
        // A coupon message is expected to start CouponActivity, which the next line checks.
        screen.tapRow("白领券到账")
        started().opens(CouponActivity::class.java)

        (screen.shownText("物流").parent as View).performClick()
        // Opening the logistics message should bring up its trace on the same screen, down to the
        // newest station.
        screen.tapRow("您的订单已发货")
        screen.shownText("查看物流", tickMs = 20)
        screen.shownText("运输中，已到达北京转运中心")
    }

    @Test
    fun receivedPushShowsTheBadgeAndOpeningItShowsItsCategory() {
        // A received push without an open is expected to set the icon's unread dot, which is the
        // icon's second child.
        push("NOTIFICATION_RECEIVED", 6) // a logistics push
        assertEquals(true, badgeShown())
        push("NOTIFICATION_OPENED", 6)
        // apply returns the intent itself after checking that it targets MessageActivity, so it
        // can then be started by hand.
        val messages = started().apply { opens(MessageActivity::class.java) }
        start(messages).window.decorView.shownText("您的订单已发货", tickMs = 20)
        // Pausing and resuming makes the main screen run its resume work again, after which the
        // dot is expected to be gone because the message has been read.
        mainController.pause().resume()
        assertEquals(false, badgeShown())
    }

    @Test
    fun openingAPushWhileLoggedOutAsksForLoginFirst() {
        // Logout runs after the @Before login, so the opened push meets a logged-out user.
        UserInfoManager.INSTANCE.logout()
        push("NOTIFICATION_OPENED", 6)
        started().opens(LoginActivityKotlin::class.java)
    }
}
