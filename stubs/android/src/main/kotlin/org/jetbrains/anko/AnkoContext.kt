// Stand-in for Anko 0.10.8 (org.jetbrains.anko, not served here): the DSL context that UI {} builds into.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> = AnkoContextImpl(ctx, ctx, setContentView)
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> = AnkoContextImpl(ctx, owner, setContentView)
    }
}

/** Holds the one root view added to it, and makes it the Activity's content view when asked to. */
open class AnkoContextImpl<T>(override val ctx: Context, override val owner: T, private val setContentView: Boolean) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        // A second view always throws here, while Anko sends this case through an overridable
        // alreadyHasView, so a subclass there can allow replacing the view.
        if (myView != null) throw IllegalStateException("View is already set: $myView")
        myView = view
        if (setContentView) setContentView(ctx, view)
    }

    private fun setContentView(context: Context, view: View) {
        when (context) {
            is Activity -> context.setContentView(view)
            is ContextWrapper -> setContentView(context.baseContext, view)
            else -> throw IllegalStateException("Context is not an Activity, can't set content view")
        }
    }
}

inline fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> = AnkoContext.create(this).apply(init)
