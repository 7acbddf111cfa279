/*
 * Drives MainActivity's tab bar by title through tapTab and checks which ViewPager page shows or
 * which activity starts. The second test makes the full round trip: the box tab starts login, the
 * seed user logs in by password, and the main activity is restarted with the intent login started
 * so that the box tab shows a boxed product.
 */
package com.calrerio.app.ui.activity

import android.support.v4.view.ViewPager
import com.calrerio.app.R
import com.calrerio.app.idleUntil
import com.calrerio.app.shownText
import com.calrerio.app.start
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.typeText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Moving between the tabs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsTurnThePagesAndTheBoxSendsALoggedOutUserToLogin() {
        startBackend()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.main_viewpager)
        main.tapTab("壹购")
        // Index 1 is the "壹购" tab, and the pager follows the tab.
        assertEquals(1, pager.currentItem)

        main.tapTab("盒子")
        assertEquals(LoginActivityKotlin::class.java.name, started().component!!.className)
        // While logged out, tapping "盒子" starts login and leaves the pager on the page it was on.
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun afterLoggingInFromTheBoxTabTheStoppedTabsShowTheUser() {
        startBackend()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.tapTab("盒子")
        // the login screen covers the tabs, which stop meanwhile
        controller.pause()
        // The controller is paused before the login activity starts and stopped after it, the
        // order of one activity covering another.
        val login = start(started())
        controller.stop()
        login.window.decorView.typeText("13800000001")
        login.window.decorView.shownText("下一步").performClick()
        login.window.decorView.shownText("验证密码")
        login.window.decorView.typeText("123456")
        login.window.decorView.shownText("登录").performClick()
        idleUntil { login.isFinishing }
        // Hands the intent that login started to the stopped main activity as a new intent, then
        // brings that activity back to the front.
        controller.newIntent(started()).restart().resume()
        main.tapTab("盒子")
        // The product title appears only once the box tab has loaded for the logged-in user, so
        // the test waits in 20 ms ticks.
        main.window.decorView.shownText("北欧简约陶瓷马克杯", tickMs = 20)
    }
}
