/*
 * Checks the seed user's summary on the mine tab and its service icon. The main activity is built
 * lazily in @Before, after the backend starts and the user logs in, and then switched to 我的. Its
 * decor view is read afresh by screen each time it is used.
 */
package com.calrerio.app.ui.fragment.tab

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.calrerio.app.allViews
import com.calrerio.app.idleUntil
import com.calrerio.app.loginAs
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.texts
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.widget.JuNaImageView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The mine tab of the seed user, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class TabMineFragmentTest {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val screen get() = main.window.decorView

    @Before
    fun login() {
        startBackend()
        loginAs("13800000001")
        main.tapTab("我的")
    }

    @Test
    fun mineTabShowsTheUserSummaryCounts() {
        // Waits for the profile reply, signalled by the verified label, before reading the name
        // and counts.
        idleUntil(tickMs = 20) { "已认证" in texts(screen) }
        assertEquals("三", texts(screen)[0]) // 张三, shown by given name
        val waitPay = screen.allViews().filterIsInstance<JuNaImageView>().first { it.text == "待付款" }
        // An icon cell's texts list the count first, then the label: one unpaid order.
        assertEquals(listOf("1", "待付款"), texts(waitPay))
        // each cell's count sits beside its label
        val count = { label: String -> ((screen.shownText(label).parent as ViewGroup).getChildAt(1) as TextView).text.toString() }
        // Coupons 5, reviews 1, followed brands 1, each read from the second child of its label's
        // parent.
        assertEquals(listOf("5", "1", "1"), listOf("优惠券", "评价", "我的关注").map(count))
    }

    @Test
    fun serviceIconCallsTheServiceLine() {
        screen.allViews().filterIsInstance<JuNaImageView>().first { it.text == "客服" }.performClick()
        val call = started()
        // The service icon starts a direct call to the number in the tel: URI, not a dialler
        // intent.
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:000-0000000"), call.data)
    }
}
