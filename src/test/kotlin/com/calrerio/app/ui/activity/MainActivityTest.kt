package com.calrerio.app.ui.activity

import android.support.v4.view.ViewPager
import com.calrerio.app.R
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Moving between the tabs (job 2). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsTurnThePagesAndTheBoxSendsALoggedOutUserToLogin() {
        startBackend()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.main_viewpager)
        main.tapTab("壹购")
        assertEquals(1, pager.currentItem)

        main.tapTab("盒子")
        assertEquals(LoginActivityKotlin::class.java.name, started().component!!.className)
        assertEquals(1, pager.currentItem)
    }
}
