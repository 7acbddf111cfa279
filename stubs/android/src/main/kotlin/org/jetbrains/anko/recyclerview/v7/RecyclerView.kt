// Stand-in for Anko 0.10.8 (org.jetbrains.anko.recyclerview.v7, not served here): the RecyclerView builder.
package org.jetbrains.anko.recyclerview.v7

import android.support.v7.widget.RecyclerView
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, 0, init)
