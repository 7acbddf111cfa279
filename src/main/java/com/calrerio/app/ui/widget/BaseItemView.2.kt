package com.calrerio.app.ui.widget

import android.view.ViewManager
import me.majiajie.pagerbottomtabstrip.internal.BaselineLayout
import org.jetbrains.anko.internals.AnkoInternals

/**
 * init runs before the view is added to its parent, so anything it sets is already in place when
 * attached.
 */
inline fun ViewManager.baselineLayout(init: BaselineLayout.() -> Unit): BaselineLayout {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = BaselineLayout(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.messageView(init: MessageView.() -> Unit): MessageView {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = MessageView(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
