/*
 * Starts LoginActivityKotlin bare and passes an Alipay id straight to LoginFragmentKotlin's
 * authResult, which leads the screen into binding a phone. The test enters a number, has a wrong
 * code refused first, then types the code StubServer recorded. It checks the saved mobile and the
 * activities the login screen started.
 */
package com.calrerio.app.ui.fragment.account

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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Binding a phone to a third-party account that no user has yet, from the login screen. */
@RunWith(RobolectricTestRunner::class)
class BindPhoneJobsTest {
    @Test
    fun newAlipayAccountBindsAPhoneByCodeAndEndsLoggedIn() {
        startBackend()
        val login = Robolectric.buildActivity(LoginActivityKotlin::class.java).setup().get()
        val screen = login.window.decorView
        // Alipay's sign-in answers with an id, as the stand-in never does; TPLogin answers 502
        login.findFragment(LoginFragmentKotlin::class.java).authResult("alipay", "2088000000000001")
        // Waiting for this prompt confirms that the unbound account reached the bind screen.
        screen.shownText("该合作账号暂未绑定手机号，请立即绑定！")
        screen.typeText("13912345678")
        screen.shownText("下一步").performClick()
        screen.shownText("验证码已发送至 +86 139 1234 5678")
        idleUntil { StubServer.lastCode("13912345678") != null }
        val code = StubServer.lastCode("13912345678")!!
        // Picks a code sure to differ from the real one: "11111" when the real code is "00000",
        // and "00000" otherwise.
        screen.typeText(if (code == "00000") "11111" else "00000")
        // The wrong code must be refused with this toast before the right one is typed.
        idleUntil { lastToast() == "短信验证码错误" }
        screen.typeText(code)
        idleUntil { login.isFinishing }
        assertEquals("13912345678", UserInfoManager.INSTANCE.mobile)
        val started = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component!!.className }.toList()
        // Not reversed, so the list holds the intents in the order nextStartedActivity hands them
        // out, the order LoginJobsTest's started reverses. ApproveActivity here therefore came
        // after MainActivity.
        assertEquals(listOf(ApproveActivity::class.java.name, MainActivity::class.java.name), started)
    }
}
