/*
 * Watches the company name field and toggles the clear button as the text becomes empty or
 * non-empty. Once the field is emptied, it resets the fragment to search mode and reattaches the
 * suggestion adapter. If a search was active, it clears both address fields. Otherwise it saves
 * the manually typed parts into prefixStr and suffixStr, so a later footer pick can restore them.
 */
package com.calrerio.app.ui.fragment.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import org.jetbrains.anko.AnkoContext

internal class InflateViewCompanyTextWatcher(
    private val view: AutoCompleteTextView,
    private val layout: ApproveSecondFragmentInflater,
    private val ctx: AnkoContext<*>
) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
    if (editable.toString().isEmpty()) {
      view.setAdapter(layout.fragment.companyAdapter)
      if (layout.fragment.isSearch) {
        layout.fragment.companyAddressEt?.setText("")
        layout.fragment.suffixAddressEt?.setText("")
      } else {
        layout.fragment.prefixStr = layout.fragment.companyAddressEt?.text?.toString()
        layout.fragment.suffixStr = layout.fragment.suffixAddressEt?.text?.toString()
      }
      with(layout.fragment) {
        animateHeight(companyAddressEt, true)
        animateHeight(suffixAddressEt, true)
        isSearch = true
        searchCompanyTips?.visibility = View.GONE
      }
    }
  }

  override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

  override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    val length = sequence?.length ?: 0
    // The visibility checks mean the button changes only when the text crosses between empty and
    // non-empty, not on every keystroke.
    if (length > 0 && layout.fragment.companyNameClearIb?.visibility == View.GONE) {
      layout.fragment.companyNameClearIb?.visibility = View.VISIBLE
      return
    }
    if (length <= 0 && layout.fragment.companyNameClearIb?.visibility == View.VISIBLE) {
      layout.fragment.companyNameClearIb?.visibility = View.GONE
    }
  }
}
