package com.calrerio.app

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.widget.BaseItemView
import com.calrerio.stubs.server.StubServer
import com.liulishuo.okdownload.OkDownloadProvider
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Starts the backend stand-in in this JVM and points the app's HTTP client at it. The app starts
 * logged out: the fresh server knows no session (the app's session outlives a test in this JVM).
 * Screens that earlier tests left started leave the event bus, so that they take none of its events.
 */
fun startBackend() {
    UserInfoManager.INSTANCE.logout()
    EventBus.getDefault().let { bus -> ReflectionHelpers.getField<Map<Any, *>>(bus, "typesBySubscriber").keys.toList().forEach(bus::unregister) }
    val port = StubServer.start(0)
    System.setProperty("http.proxyHost", "localhost")
    System.setProperty("http.proxyPort", port.toString())
}

/**
 * Idles the main looper until [done] holds, as replies come back through the main thread; with
 * [tickMs] the looper's clock also runs on by that much each turn (animations, delayed posts).
 */
fun idleUntil(timeoutMs: Long = 10_000, tickMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting on the main looper")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs))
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

/** The list row that holds this view, where a RecyclerView's adapter takes item clicks. */
fun View.row(): View = generateSequence(this) { it.parent as? View }.first { it.parent is RecyclerView }

/**
 * Waits for a shown text view under this one that reads [text], and gives it; with [tickMs] the
 * clock runs on meanwhile (layout passes, which fill lists, run on it).
 */
fun View.shownText(text: String, tickMs: Long = 0): TextView {
    idleUntil(tickMs = tickMs) { findShown(text) != null }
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

/**
 * Launches the app as the home screen does: its launcher activity is created and shown. OkDownload's
 * provider is made first, as the system makes it when the app's process starts (it hands the
 * library its context).
 */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(OkDownloadProvider::class.java)
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** Creates and shows the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** The next activity intent the app starts, running the clock until it starts one. */
fun started(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    idleUntil(tickMs = 20) { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

/** Follows the app to the next activity it starts. */
fun next(): Activity = start(started())

/** The window of the dialog the app shows next, running the clock until it shows one. */
fun dialog(): View {
    idleUntil(tickMs = 20) { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog().window!!.decorView
}

/** Taps the bottom tab with this title on the main screen. */
fun Activity.tapTab(title: String) =
    window.decorView.allViews().filterIsInstance<BaseItemView>().first { it.title == title }.performClick()

/** The texts shown on screen under [view], in layout order. */
fun texts(view: View): List<String> = view.allViews().filterIsInstance<TextView>()
    .filter { it.isShown && it.text.isNotBlank() && it.getGlobalVisibleRect(Rect()) }
    .filter { v -> generateSequence(v as View?) { it.parent as? View }.all { it.alpha > 0f } }.map { it.text.toString() }
