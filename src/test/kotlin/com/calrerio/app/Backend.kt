package com.calrerio.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.stubs.server.StubServer
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Starts the backend stand-in in this JVM and points the app's HTTP client at it. */
fun startBackend() {
    val port = StubServer.start(0)
    System.setProperty("http.proxyHost", "localhost")
    System.setProperty("http.proxyPort", port.toString())
}

/** Idles the main looper until [done] holds, as replies come back through the main thread. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting on the main looper")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** An observer that keeps the reply or the error of one call. */
class Reply<T : Any> : DisposableObserver<T>() {
    var value: T? = null
    var error: Throwable? = null
    val done get() = value != null || error != null
    override fun onNext(t: T) { value = t }
    override fun onError(e: Throwable) { error = e }
    override fun onComplete() {}

    /** Waits for the reply; an error fails the test with the error as its cause. */
    fun await(): T { idleUntil { done }; return value ?: throw AssertionError("call failed", error) }

    /** Waits for the call to fail and gives the error. */
    fun awaitError(): Throwable? { idleUntil { done }; return error }
}

/** This view and every view under it. */
fun View.allViews(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

/** Waits for a shown text view under this one that reads [text], and gives it. */
fun View.shownText(text: String): TextView {
    idleUntil { findShown(text) != null }
    return findShown(text)!!
}

private fun View.findShown(text: String) =
    allViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

/** Waits for the latest dialog to show a text view that reads [text], and gives it. */
fun dialogText(text: String): TextView {
    val find = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findShown(text) }
    idleUntil { find() != null }
    return find()!!
}

/** Types [text] into the shown text field number [index] under this view (the app's ClearEditText holds an EditText). */
fun View.typeText(text: String?, index: Int = 0) = allViews().filterIsInstance<EditText>().filter { it.isShown }[index].setText(text)

/** The text of the latest toast; the app's toasts are a custom text view. */
fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Logs [mobile] in through the app's ServiceApi, as the login screens do, and keeps the session. */
fun loginAs(mobile: String, password: String = "123456") {
    val api = ServiceApi.INSTANCE
    val token = Reply<ResponseBody>().also { api.queryTempToken(it) }.await().string()
    UserInfoManager.INSTANCE.saveUserInfo(Reply<UserDataBean>().also {
        api.login(mapOf("name" to mobile, "password" to password, "token" to token), it)
    }.await())
}
