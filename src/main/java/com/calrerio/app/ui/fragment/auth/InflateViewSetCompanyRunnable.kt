/*
 * When run, fills the company field with the history user's company, or empty text if either is
 * null.
 */
package com.calrerio.app.ui.fragment.auth

import android.widget.AutoCompleteTextView
import org.jetbrains.anko.AnkoContext

internal class InflateViewSetCompanyRunnable(
    private val view: AutoCompleteTextView,
    private val layout: ApproveSecondFragmentInflater,
    private val ctx: AnkoContext<*>
) : Runnable {
  override fun run() {
    view.setText(layout.fragment.historyUser?.company ?: "")
  }
}
