// Stand-in for Anko 0.10.8 (org.jetbrains.anko.sdk15.coroutines, not served here): the coroutine onClick, the same
// as the sdk25 one.
package org.jetbrains.anko.sdk15.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.sdk25.coroutines.MainLooper
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.sdk25.coroutines.onClick as onClick25

fun View.onClick(context: CoroutineContext = MainLooper, handler: suspend CoroutineScope.(v: View?) -> Unit) = onClick25(context, handler)
