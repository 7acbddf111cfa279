package com.calrerio.app

import android.os.Looper
import com.calrerio.stubs.server.StubServer
import io.reactivex.observers.DisposableObserver
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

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
