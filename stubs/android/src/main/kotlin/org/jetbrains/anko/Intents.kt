// Stand-in for Anko 0.10.8 (org.jetbrains.anko, not served here): starting activities, calls, and view helpers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.internals.AnkoInternals

/** Starts [T] with the pairs as intent extras, each put as its own type (a null value as a null Serializable). */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> AnkoContext<*>.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(ctx, T::class.java, params)

/** Dials [number] at once (ACTION_CALL); false when no activity takes it or the permission is missing. */
fun Context.makeCall(number: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    true
} catch (e: Exception) {
    e.printStackTrace()
    false
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** Runs [f] on this view and on every view below it, parents first. */
fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    fun apply(v: View) {
        f(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) apply(v.getChildAt(i))
    }
    apply(this)
    return this
}
