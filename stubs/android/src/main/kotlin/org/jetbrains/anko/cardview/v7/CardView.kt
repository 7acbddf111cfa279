// Stand-in for Anko 0.10.8 (org.jetbrains.anko.cardview.v7, not served here): the CardView builder.
package org.jetbrains.anko.cardview.v7

import android.support.v7.widget.CardView
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.cardView(init: CardView.() -> Unit = {}): CardView = ankoView({ CardView(it) }, 0, init)
