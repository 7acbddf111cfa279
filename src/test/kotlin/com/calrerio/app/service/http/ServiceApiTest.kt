/*
 * Runs ServiceApi.INSTANCE directly against the server that startBackend brings up, as one ordered
 * scenario: a fresh number registers with the code StubServer recorded for it, then logs in by
 * password, and a seeded number logs in by code. The code login's data is saved through
 * UserInfoManager so the box calls carry a session. After logout, the same kind of box call is
 * expected to fail with HTTP 401.
 */
package com.calrerio.app.service.http

import com.calrerio.app.Reply
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserStatusBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.startBackend
import com.calrerio.stubs.server.StubServer
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The app's own ServiceApi against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceApiTest {
    private val api = ServiceApi.INSTANCE
    private val mobile = "13912345678"

    /**
     * Fetches a temporary token as a raw ResponseBody. Its string is sent as the "token" field of
     * each login, so each login fetches a fresh one.
     */
    private fun token() = Reply<ResponseBody>().also { api.queryTempToken(it) }.await().string()

    @Test
    fun registersLogsInByPasswordAndCodeAndKeepsTheBox() {
        startBackend()
        // The server answers status 0 for the number before it registers. Registration below
        // depends on this order.
        assertEquals(0, Reply<UserStatusBean>().also { api.userStatus(mobile, it) }.await().status)

        Reply<Any>().also { api.sendMessage(mobile, "sms_register", it) }.await()
        val registered = Reply<UserDataBean>().also {
            // The code is read from StubServer only after the send has been awaited, so the code
            // sent for "sms_register" is there to read.
            api.register(mapOf("mobile" to mobile, "password" to "secret1", "code" to StubServer.lastCode(mobile)), it)
        }.await()
        assertEquals(mobile, registered.user.mobile)

        val byPassword = Reply<UserDataBean>().also {
            api.login(mapOf("name" to mobile, "password" to "secret1", "token" to token()), it)
        }.await()
        assertTrue(byPassword.accessToken.isNotEmpty())

        // a code can be sent to one number once a minute, so the code login uses a seeded user
        val seeded = "13800000001"
        Reply<Any>().also { api.sendMessage(seeded, "sms_login", it) }.await()
        val byCode = Reply<UserDataBean>().also {
            api.userCodeLogin(mapOf("mobile" to seeded, "code" to StubServer.lastCode(seeded), "token" to token()), it)
        }.await()
        // Saving the code login's data makes it the session the box calls below use.
        UserInfoManager.INSTANCE.saveUserInfo(byCode)

        Reply<Any>().also { api.add2box("103", it) }.await()
        val box = Reply<BoxResponse>().also { api.queryBox(it) }.await()
        // nid is compared as a string, the form add2box was given.
        assertTrue(box.data.any { it.nid == "103" })

        UserInfoManager.INSTANCE.logout()
        val refused = Reply<Any>().also { api.add2box("102", it) }.awaitError()
        // awaitError's value is cast to HttpException, so a failure of any other type fails the
        // cast before the status code is compared.
        assertEquals(401, (refused as HttpException).code())
    }
}
