/*
 * Logs in the seed user 13800000001 and opens SettingActivity before each test, then drives the
 * settings rows and dialogs. Paths that leave for login are followed by building
 * LoginActivityKotlin from the intent the settings screen started. The server's state is checked
 * by logging in again with a new password or by asking ServiceApi directly, as with the push
 * settings.
 */
package com.calrerio.app.ui.fragment.account

import android.support.v7.widget.SwitchCompat
import android.view.View
import com.allen.library.SuperTextView
import com.calrerio.app.R
import com.calrerio.app.Reply
import com.calrerio.app.dialogText
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.loginAs
import com.calrerio.app.row
import com.calrerio.app.service.bean.UserPushSetting
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.typeText
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.SettingActivity
import com.calrerio.stubs.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account security, log-out and push settings, from the settings screen of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class SettingJobsTest {
    private lateinit var settings: SettingActivity
    private val screen get() = settings.window.decorView

    @Before
    fun openSettings() {
        startBackend()
        loginAs("13800000001")
        settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /**
     * Finds a settings row by id as a SuperTextView. Its right text tells the row's state.
     */
    private fun row(id: Int) = screen.findViewById<SuperTextView>(id)

    /** Opens the login screen that the settings screen started. */
    private fun startedLogin(): LoginActivityKotlin {
        val intent = shadowOf(settings).nextStartedActivity
        // Fails the test unless the newest activity the settings screen started is the login
        // screen.
        assertEquals(LoginActivityKotlin::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginActivityKotlin::class.java, intent).setup().get()
    }

    @Test
    fun changesThePasswordAndLogsInAgain() {
        screen.shownText("账户与安全").performClick()
        // Waits for the account and security page before any of its rows is looked up.
        screen.shownText("修改密码")
        row(R.id.stv_modify_pwd).performClick()
        val reset = startedLogin()
        val page = reset.window.decorView
        page.shownText("短信验证码").performClick()
        idleUntil { StubServer.lastCode("13800000001") != null }
        // The code and the new password go into different fields of the reset page, chosen by
        // typeText's second argument.
        page.typeText(StubServer.lastCode("13800000001"), 2)
        page.typeText("newpass1", 1)
        page.shownText("重置").performClick()
        idleUntil { reset.isFinishing }
        assertEquals("13800000001", UserInfoManager.INSTANCE.mobile)
        // Logging out and then logging in with "newpass1" proves that the server stored the new
        // password, not only that the page closed.
        UserInfoManager.INSTANCE.logout()
        loginAs("13800000001", "newpass1")
    }

    @Test
    fun linkingAnswersCancelledAndUnlinkingClearsTheRow() {
        screen.shownText("账户与安全").performClick()
        screen.shownText("修改密码")
        row(R.id.stv_alipay_account).performClick()
        idleUntil { lastToast() == "用户中途取消" }
        // A cancelled Alipay link leaves the row offering "立即绑定".
        assertEquals("立即绑定", row(R.id.stv_alipay_account).rightTextView.text)
        // WeChat's row starts with an empty right text, and after unlinking it must read "立即绑定".
        assertEquals("", row(R.id.stv_wechat_account).rightTextView.text)
        row(R.id.stv_wechat_account).performClick()
        dialogText("确定要解除微信账号的绑定吗？")
        dialogText("解除绑定").performClick()
        // The row changes only when the unlink reply comes back, so the test idles until it does.
        idleUntil { row(R.id.stv_wechat_account).rightTextView.text == "立即绑定" }
        assertEquals("解绑成功", lastToast())
    }

    @Test
    fun logOutClearsTheSessionAndReturnsToLogin() {
        screen.shownText("退出登录").performClick()
        dialogText("退出登录").performClick()
        // Waits for the session to be cleared before it opens the login screen that was started.
        idleUntil { !UserInfoManager.INSTANCE.isLoginWithoutStart() }
        // The login screen shows the number of the user who logged out, grouped 3-4-4.
        startedLogin().window.decorView.shownText("138 0000 0001")
    }

    @Test
    fun pushSettingsListTheServersSettingsAndSendAChange() {
        val push = PushSettingFragment()
        // Starts the push page from SettingFragment, so it runs inside the settings activity.
        settings.findFragment(SettingFragment::class.java).start(push)
        screen.shownText("系统通知")
        // two rows switched off before the first reply comes back
        val rows = listOf("商品通知", "物流通知")
        // Taps each row through its label's parent, and does so before any reply arrives.
        rows.map { screen.shownText(it).parent as View }.forEach { it.performClick() }
        // Asks the server afresh on every call and keeps the notify types whose status is 1, which
        // are the rows the taps switched off.
        val off = { Reply<List<UserPushSetting>>().also { ServiceApi.INSTANCE.queryPushSetting(it) }.await().filter { it.status == 1 }.map { it.notify_type } }
        // Sorted, so the order in which the two changes reach the server does not matter.
        idleUntil { off().sorted() == listOf("goods", "logistics") }
        // shown again, the rows are bound anew from what the screen kept
        push.onSupportVisible()
        // The switch found under each label's row must be unchecked after the rows are bound
        // again.
        rows.forEach { assertFalse(screen.shownText(it, tickMs = 20).row().findViewById<SwitchCompat>(R.id.sc_switch).isChecked) }
    }
}
