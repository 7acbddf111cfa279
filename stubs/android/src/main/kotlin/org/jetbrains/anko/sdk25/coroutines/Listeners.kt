// Stand-in for Anko 0.10.8 (org.jetbrains.anko.sdk25.coroutines, not served here): listeners whose handlers run
// as coroutines. Each handler starts at once on the main thread when the event fires; if it suspends, it goes
// on in [context] (by default the main thread).
package org.jetbrains.anko.sdk25.coroutines

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Runs blocks on the main looper, as Anko's UI context does. */
internal object MainLooper : CoroutineDispatcher() {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}

@OptIn(DelicateCoroutinesApi::class)
internal fun startNow(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(context, CoroutineStart.UNDISPATCHED, block)
}

fun View.onClick(context: CoroutineContext = MainLooper, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> startNow(context) { handler(v) } }
}

/** Lets a handler object be passed alone, as two callers do (a lone argument would otherwise go to context). */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) = onClick(MainLooper, handler)

fun CompoundButton.onCheckedChange(context: CoroutineContext = MainLooper, handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> startNow(context) { handler(buttonView, isChecked) } }
}

/** The listener answers [returnValue] (whether the touch is consumed) without waiting for the handler. */
fun View.onTouch(context: CoroutineContext = MainLooper, returnValue: Boolean = false, handler: suspend CoroutineScope.(v: View, event: MotionEvent) -> Unit) {
    setOnTouchListener { v, event ->
        startNow(context) { handler(v, event) }
        returnValue
    }
}
