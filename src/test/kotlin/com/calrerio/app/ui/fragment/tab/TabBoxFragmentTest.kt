/*
 * Checks the seed user's box tab in Robolectric. One test lists the box, removes a row by swiping,
 * removes the rest by select-all, and compares each step with the box queried directly from the
 * server. The other turns notifications off through the shadow NotificationManager before the main
 * screen is built. It then checks that the tab's tip leads to this app's system settings page.
 */
package com.calrerio.app.ui.fragment.tab

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.Reply
import com.calrerio.app.allViews
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.ui.activity.MainActivity
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The box tab of the seed user, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class TabBoxFragmentTest {
    @Before
    fun login() {
        startBackend()
        loginAs("13800000001")
    }

    /**
     * Awaits the box straight from the server and keeps each entry's label, so the tests can check
     * what a delete left behind.
     */
    private fun boxOnServer() = Reply<BoxResponse>().also { ServiceApi.INSTANCE.queryBox(it) }.await().data.map { it.label }

    @Test
    fun boxListsThenSwipeDeletesOneAndDeletesTheRestSelectedAll() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tapTab("盒子")
        val screen = main.window.decorView
        screen.shownText("北欧简约陶瓷马克杯", tickMs = 20)
        screen.shownText("每日坚果礼盒 30袋")
        // The box counter shows the space left. With two products it reads 3, and after one
        // removal it reads 4.
        screen.shownText("还可放入3件商品>_<")

        // the first row swiped open (its frames run the swipe), then its menu's 删除
        val list = screen.allViews().filterIsInstance<SwipeMenuRecyclerView>().first()
        val row = list.getChildAt(0) as SwipeMenuLayout
        list.smoothOpenRightMenu(0)
        // computeScroll is called by hand on each round until the row reports its menu open. Only
        // then is the 删除 button reachable.
        idleUntil(tickMs = 20) { row.computeScroll(); row.isMenuOpen }
        (row.allViews().first { it is TextView && it.text == "删除" }.parent as View).performClick()
        screen.shownText("还可放入4件商品>_<", tickMs = 20)
        // Read once the counter has changed, so it is the toast from this removal.
        assertEquals("移除成功", lastToast())
        // Only the second product should be left on the server after the first row is removed.
        assertEquals(listOf("每日坚果礼盒 30袋"), boxOnServer())

        screen.shownText("编辑").performClick()
        screen.shownText("全选").performClick()
        // Looked up by id because the edit bar's 删除 is told apart from the swipe menu's by id, not
        // by text.
        screen.findViewById<View>(R.id.tv_del_select).performClick() // the edit bar's 删除
        screen.shownText("您的盒子还没有加入商品哦", tickMs = 20)
        assertEquals(listOf<String>(), boxOnServer())
    }

    @Test
    fun pushTipsOpenTheAppSettingsWhileNotificationsAreOff() {
        val app = RuntimeEnvironment.getApplication()
        // Must happen before the activity is built, so the tab sees notifications as off and shows
        // the tip.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tapTab("盒子")
        main.window.decorView.shownText("开启通知即可实时掌握盒子内商品最新库存情况哦～", tickMs = 20)
        main.window.decorView.shownText("立即开启").performClick()
        val settings = started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent must point at this app's package through a package: URI, not at the
        // general settings.
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)
    }
}
