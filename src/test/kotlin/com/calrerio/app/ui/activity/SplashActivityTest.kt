/*
 * Follows the launch path: launch starts the launcher activity, and next gives the activity the
 * launcher goes on to. A version offered through StubServer.offerVersion turns that path into an
 * update dialog. The boolean passed with the version decides whether the dialog has a cancel
 * button. A forced update hands the download to an install intent and finishes the splash.
 */
package com.calrerio.app.ui.activity

import android.content.Intent
import com.calrerio.app.allViews
import com.calrerio.app.dialog
import com.calrerio.app.launch
import com.calrerio.app.next
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.texts
import com.calrerio.app.ui.widget.BaseItemView
import com.calrerio.stubs.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

/** The start: from the launcher through the splash and the version check to the tabs. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Every test needs the backend up before launch, because the version check asks it.
     */
    @Before
    fun backend() = startBackend()

    @Test
    fun launcherPlaysTheSplashThenOpensTheFourTabs() {
        launch()
        val main = next()
        assertTrue(main is MainActivity)
        // The titles of the BaseItemView tabs in their on-screen order.
        assertEquals(listOf("享什么", "壹购", "盒子", "我的"),
                main.window.decorView.allViews().filterIsInstance<BaseItemView>().map { it.title })
    }

    @Test
    fun newerVersionOffersTheUpdateAndCancelGoesOnToTheTabs() {
        StubServer.offerVersion("1.3.5", false)
        launch()
        val dialog = dialog()
        // texts lists the dialog's buttons in order. When the update is not forced, both buttons
        // are shown.
        assertEquals(listOf("取消", "立即更新"), texts(dialog))
        dialog.shownText("取消").performClick()
        assertTrue(next() is MainActivity)
    }

    @Test
    fun forcedUpdateHidesCancelAndHandsTheDownloadToTheInstaller() {
        StubServer.offerVersion("1.3.5", true)
        ShadowStatFs.registerStats("/", 1000, 1000, 1000) // the device has room for the download
        val splash = launch()
        val dialog = dialog()
        assertEquals(listOf("立即更新"), texts(dialog))
        dialog.shownText("立即更新").performClick()
        // The download goes out as a VIEW intent of the APK MIME type, with its data served under
        // the app's file provider authority.
        val install = started()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.calrerio.app.fileProvider", install.data!!.authority)
        // A forced update does not wait for the user: the splash finishes.
        assertTrue(splash.isFinishing)
    }
}
