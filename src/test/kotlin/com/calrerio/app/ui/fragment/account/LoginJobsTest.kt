/*
 * Opens LoginActivityKotlin fresh before each test, logged out and with page_enum 4001, and walks
 * each sign-in path with shownText and typeText. The number decides the branch: 13912345678 leads
 * to registration, while the seed numbers lead to the password screen. Codes are never guessed:
 * the tests wait until StubServer has recorded one for the number and type that. Results are read
 * from UserInfoManager's mobile, the last toast and the activities the screen started.
 */
package com.calrerio.app.ui.fragment.account

import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import com.calrerio.app.R
import com.calrerio.app.dialogText
import com.calrerio.app.idleUntil
import com.calrerio.app.lastToast
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.shownText
import com.calrerio.app.startBackend
import com.calrerio.app.typeText
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.stubs.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-in, registration and password reset, from the login screen that Navigator.startLogin opens. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private lateinit var login: LoginActivityKotlin
    /**
     * A getter, so each use reads the decor view of the login activity the current test opened.
     */
    private val screen get() = login.window.decorView

    @Before
    fun openLogin() {
        startBackend()
        // Clears any session left by an earlier test. The empty mobile that some tests assert
        // depends on this.
        UserInfoManager.INSTANCE.logout()
        login = Robolectric.buildActivity(LoginActivityKotlin::class.java, Intent().putExtra("page_enum", 4001)).setup().get()
    }

    /** Types [mobile] on the first screen and goes on. */
    private fun enterMobile(mobile: String) {
        screen.typeText(mobile)
        screen.shownText("下一步").performClick()
    }

    /** Types the code the server sent to [mobile] into the shown code screen. */
    private fun enterCode(mobile: String) {
        // Waiting for this text confirms the code screen is shown. The number is grouped 3-4-4,
        // for example 13800000002 reads "138 0000 0002".
        screen.shownText("验证码已发送至 +86 ${mobile.substring(0, 3)} ${mobile.substring(3, 7)} ${mobile.substring(7)}")
        // The code may be recorded after the screen appears, so the test idles until it exists.
        idleUntil { StubServer.lastCode(mobile) != null }
        screen.typeText(StubServer.lastCode(mobile))
    }

    /** The activities the login screen started, first first. */
    private fun started() = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component!!.className }.toList().reversed()

    @Test
    fun unknownNumberRegistersSkippingThePasswordAndEndsLoggedIn() {
        enterMobile("13912345678")
        enterCode("13912345678")
        screen.shownText("设置密码")
        // Backing out of the password step asks for confirmation, and confirming skips the
        // password.
        login.onBackPressed()
        dialogText("确认").performClick()
        screen.shownText("账号绑定")
        screen.shownText("跳过").performClick()
        idleUntil { login.isFinishing }
        assertEquals("13912345678", UserInfoManager.INSTANCE.mobile)
        // On this path MainActivity is started before ApproveActivity.
        assertEquals(listOf(MainActivity::class.java.name, ApproveActivity::class.java.name), started())
    }

    @Test
    fun knownNumberLogsInByPassword() {
        enterMobile("13800000001")
        screen.shownText("验证密码")
        screen.typeText("123456")
        screen.shownText("登录").performClick()
        idleUntil { login.isFinishing }
        assertEquals("登录成功", lastToast())
        assertEquals("13800000001", UserInfoManager.INSTANCE.mobile)
        assertEquals(listOf(MainActivity::class.java.name), started())
    }

    @Test
    fun knownNumberLogsInByVoiceCodeThenLinkingAnswersCancelled() {
        enterMobile("13800000002")
        // Switches from the password screen to code login, which sends an SMS code.
        screen.shownText("短信验证码登录").performClick()
        idleUntil { StubServer.lastCode("13800000002") != null }
        val sms = StubServer.lastCode("13800000002")
        // Moves the main looper's clock on 31 seconds. The voice-code button is tapped only after
        // this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        screen.shownText("获取语音验证码").performClick()
        dialogText("现在接听").performClick()
        // The voice code replaces the SMS one in StubServer, so the test waits for a different
        // value rather than for any value.
        idleUntil { StubServer.lastCode("13800000002") != sms }
        screen.typeText(StubServer.lastCode("13800000002"))
        screen.shownText("账号绑定")
        assertEquals("13800000002", UserInfoManager.INSTANCE.mobile)
        (screen.shownText("微信").parent as View).performClick()
        // Linking answers cancelled, and the screen stays on account binding.
        idleUntil { lastToast() == "用户取消" }
        screen.shownText("账号绑定")
    }

    @Test
    fun wrongPasswordShowsTheServersAnswer() {
        enterMobile("13800000001")
        screen.shownText("验证密码")
        screen.typeText("654321")
        screen.shownText("登录").performClick()
        dialogText("手机号或密码输入错误")
        // A refused password leaves no session, so mobile stays empty.
        assertEquals("", UserInfoManager.INSTANCE.mobile)
    }

    @Test
    fun unreachableServerFailsTheLoginAndTheCodeSendAloud() {
        enterMobile("13800000001")
        screen.shownText("验证密码")
        // The server is stopped only once the password screen shows, so only the requests after
        // this point fail.
        StubServer.stop()
        screen.typeText("123456")
        screen.shownText("登录").performClick()
        idleUntil { lastToast() == "登录失败" }
        screen.shownText("短信验证码登录").performClick()
        // A failed code send shows a different toast from a failed login.
        idleUntil { lastToast() == "服务器异常" }
    }

    @Test
    fun thirdPartySignInShowsTheCancel() {
        // Each sign-in button is paired with the cancel toast it leads to. Alipay's text differs
        // from the one WeChat and QQ share.
        for ((button, cancel) in listOf(R.id.ib_alipay_login to "用户中途取消", R.id.ib_wechat_login to "用户取消", R.id.ib_qq_login to "用户取消")) {
            // WeChat and QQ share a toast, so without the reset the previous button's toast could
            // satisfy the wait.
            ShadowToast.reset()
            screen.findViewById<View>(button).performClick()
            idleUntil { lastToast() == cancel }
        }
        screen.shownText("下一步")
        // After all three cancels, the first screen still shows and no one is logged in.
        assertEquals("", UserInfoManager.INSTANCE.mobile)
    }

    @Test
    fun forgottenPasswordIsResetAndTheNewOneLogsIn() {
        enterMobile("13800000002")
        // The reset path sends a code to the number before it asks for the new password.
        screen.shownText("忘记密码").performClick()
        enterCode("13800000002")
        screen.shownText("设置新密码")
        screen.typeText("newpass1")
        screen.shownText("保存并登录").performClick()
        screen.shownText("账号绑定")
        assertEquals("13800000002", UserInfoManager.INSTANCE.mobile)
    }
}
