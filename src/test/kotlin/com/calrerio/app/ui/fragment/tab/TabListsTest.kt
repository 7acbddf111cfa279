/*
 * Checks the two product tabs of the main screen against the backend, which is started before each
 * test. The home test fixes the stub server's time of day before building the activity. It then
 * checks that the page of the slot running at that time is selected. The 壹购 test taps the first
 * visible banner's first page and checks the extras of the GoodDetailActivity intent it starts.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Rect
import android.support.v4.view.ViewPager
import com.calrerio.app.R
import com.calrerio.app.allViews
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.stubs.server.StubServer
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The two product tabs and their banner links, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class TabListsTest {
    @Before
    fun backend() = startBackend()

    @Test
    fun homeTabTurnsToTheRunningSlotAndListsItsProducts() {
        // At 12:30 the 12:00 slot is running. The pager is expected to turn to that slot's page,
        // index 1.
        StubServer.setTimeOfDay("12:30")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // the 12:00 slot's first product (the row below it is off screen)
        screen.shownText("便携保温杯 350ml", tickMs = 20)
        screen.shownText("进行中")
        assertEquals(1, screen.findViewById<ViewPager>(R.id.tab_home_view_pager_content).currentItem)
    }

    @Test
    fun buyTabListsTheOneBuyProductsAndItsBannerOpensItsProduct() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tapTab("壹购")
        val screen = main.window.decorView
        listOf("每日坚果礼盒 30袋", "智能运动手环").forEach { screen.shownText(it, tickMs = 20) }

        // the first of the tab's banners links juna://buy?nid=201
        val banner = screen.allViews().filterIsInstance<Banner>().first { it.getGlobalVisibleRect(Rect()) }
        // Child 0 of the banner's own pager is taken as its first page, the one whose link carries
        // nid=201.
        banner.allViews().filterIsInstance<ViewPager>().first().getChildAt(0).performClick()
        val detail = started()
        assertEquals(GoodDetailActivity::class.java.name, detail.component!!.className)
        // The link's id comes through as the string extra, and the page kind as PAGE_BUY.
        assertEquals("PAGE_BUY", detail.getStringExtra("page_enum"))
        assertEquals("201", detail.getStringExtra("BUNDLE_GOOD_ID"))
    }
}
