/*
 * Logs in 13800000002, opens MainActivity's mine tab and taps "未认证" to start ApproveActivity, then
 * hands the photo picker a generated image so the form page shows. Company names are typed into
 * the form and picked from its suggestion popup. submit confirms the dialog, follows the app back
 * to the main activity and reads certStatus from the server, so each test checks both what the
 * screens show and what the server stored.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.NotificationManager
import android.view.View
import android.widget.ListPopupWindow
import android.widget.ListView
import com.calrerio.app.Reply
import com.calrerio.app.dialog
import com.calrerio.app.dialogText
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.service.bean.BaseResponse
import com.calrerio.app.service.bean.Company
import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.shownText
import com.calrerio.app.start
import com.calrerio.app.startBackend
import com.calrerio.app.started
import com.calrerio.app.tapTab
import com.calrerio.app.typeText
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.MainActivity
import com.luck.picture.lib.PictureSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Verification of the unverified seed user and the verified profile, from the mine tab. */
@RunWith(RobolectricTestRunner::class)
class ApproveJobsTest {
    /**
     * Keeps the controller rather than the activity, so that submit can restart and resume the
     * main screen after ApproveActivity finishes.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var approve: ApproveActivity
    private val screen get() = approve.window.decorView
    /**
     * Looked up on each use, so it finds the form fragment once the first step has moved on.
     */
    private val form get() = approve.findFragment(ApproveSecondFragment::class.java)

    /** Opens verification from the cert text and hands the picker a photo, reaching the form. */
    @Before
    fun openForm() {
        startBackend()
        loginAs("13800000002")
        // Notifications are reported as off. submit expects the "开启推送通知" dialog when the main
        // screen is back.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        main.setup().get().tapTab("我的")
        main.get().window.decorView.shownText("未认证", tickMs = 20).performClick()
        val intent = started()
        // The main activity is paused before ApproveActivity starts and stopped after it, the
        // order of one activity covering another.
        main.pause()
        approve = start(intent) as ApproveActivity
        main.stop()
        (screen.shownText("相册").parent as View).performClick()
        // Writes a blank 40 by 25 RGB PNG into the app's cache to give the picker as the chosen
        // photo.
        val photo = File(approve.cacheDir, "card.png").also { ImageIO.write(BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertTrue(PictureSelector.deliverResult(photo.path))
        // The form step shows only after the picker has taken the photo path.
        screen.shownText("2.完善个人信息")
        // suggestions show only in a shown window with focus, which Robolectric never tells a window it has
        Shadow.extract<ShadowViewRootImpl>(screen.parent).callWindowFocusChanged(true)
        // Through reflection, the view root's dispatchAppVisibility also marks the window visible
        // to the app.
        ReflectionHelpers.callInstanceMethod<Unit>(screen.parent, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // Waits in 20 ms ticks until the screen reports its window VISIBLE.
        idleUntil(tickMs = 20) { screen.windowVisibility == View.VISIBLE }
    }

    /** Taps the list row under [view] that reads [text]. */
    private fun tapRow(view: View, text: String) {
        val row = view.shownText(text, tickMs = 20)
        // Walks up the parents from the row to the nearest ListView.
        val list = generateSequence(row as View) { it.parent as? View }.filterIsInstance<ListView>().first()
        // performItemClick with the row's position fires the list's item listener as a tap would.
        // The id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0)
    }

    /** Types [key] as the company name and taps the suggestion [row]. */
    private fun pick(key: String, row: String) {
        val field = form.companyNameEt!!
        // Focus comes first, because the suggestions need a focused field in the window that
        // openForm gave focus.
        field.requestFocus()
        field.setText(key)
        // The suggestions are filled after the text changes, so the test waits until the popup
        // shows.
        idleUntil { field.isPopupShowing }
        // The popup's list is reached through the field's private mPopup, read by reflection.
        tapRow(ReflectionHelpers.getField<ListPopupWindow>(field, "mPopup").listView!!, row)
    }

    /** Submits the form, confirms the shown [details], follows the app back to the main screen and gives the server's user info. */
    private fun submit(vararg details: String): UserInfoBean {
        screen.shownText("提交认证").performClick()
        // Each detail must show in the confirm dialog before the dialog is confirmed.
        details.forEach { dialogText(it) }
        dialogText("确认").performClick()
        idleUntil { approve.isFinishing }
        assertEquals("提交成功", lastToast())
        // Brings the main activity back now that ApproveActivity has finished.
        main.restart().resume()
        dialogText("开启推送通知")
        val info = Reply<BaseResponse<UserInfoBean>>().also { ServiceApi.INSTANCE.queryUserInfo(it) }.await()
        // Every submission must leave the server's certStatus at 2.
        assertEquals(2, info.data.certStatus)
        return info.data
    }

    @Test
    fun searchedCompanyIsSubmittedOnceANameIsGiven() {
        screen.shownText("提交认证").performClick()
        // Submitting with no name is refused with a toast before anything is filled in.
        idleUntil { lastToast() == "请填写姓名！" }
        screen.typeText("李四")
        // "星光" matches an existing company, and its full name is picked from the suggestions.
        pick("星光", "星光传媒有限公司")
        // Picking an existing company shows a hint that its address is partly hidden.
        screen.shownText("为保护企业隐私仅显示部分地址")
        // The confirm dialog shows the masked address, while the server's user info holds the
        // whole address.
        assertEquals("上海市徐汇区漕溪北路18号", submit("李四", "星光传媒有限公司", "上海市徐汇区漕溪北路1****").companyAddress)
    }

    @Test
    fun newCompanyIsSubmittedWithAPickedRegionAndShownInTheProfile() {
        screen.typeText("王五")
        // A key with no match is offered as "新建：" followed by the key, which creates a new
        // company.
        pick("远山科技", "新建：远山科技")
        // Waits for the form to report isLoaded before it opens the region picker.
        idleUntil { form.isLoaded }
        form.companyAddressEt!!.editText!!.performClick()
        // the picker opens on 上海市, whose districts it lists
        tapRow(dialog(), "徐汇区")
        dialogText("确定").performClick()
        // The street is typed after the region. The address sent is the region followed by the
        // street: "上海市上海市徐汇区" then "漕溪北路1号".
        screen.typeText("漕溪北路1号", 3)
        submit("王五", "远山科技", "上海市上海市徐汇区漕溪北路1号")
        // queryCompany is read here from its response body, and it must list the new company
        // exactly once with the full address.
        assertEquals(listOf(Company("远山科技", "上海市上海市徐汇区漕溪北路1号")), ServiceApi.INSTANCE.queryCompany("远山科技")!!.body()!!.data)

        // After submission the mine tab shows "认证中", and tapping it starts the profile of what was
        // submitted.
        main.get().window.decorView.shownText("认证中", tickMs = 20).performClick()
        val profile = start(started()).window.decorView
        listOf("王五", "远山科技", "上海市上海市徐汇区漕溪北路1号").forEach { profile.shownText(it) }
    }
}
