/*
 * Handles a pick from the company suggestion list by switching the fragment between a searched
 * company with a fixed address and manual address entry. A real company row fills the name, stores
 * its address in originalAddress, clears the manual parts and sets isSearch. A footer row or
 * missing entry restores the saved prefixStr and suffixStr, strips the literal prefix from the
 * name, and clears isSearch.
 */
package com.calrerio.app.ui.fragment.auth

import android.view.View
import android.widget.AdapterView
import com.calrerio.app.R
import org.jetbrains.anko.AnkoContext

internal class InflateViewCompanyItemClickListener(
    private val layout: ApproveSecondFragmentInflater,
    private val ctx: AnkoContext<*>
) : AdapterView.OnItemClickListener {
  override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
    val company = layout.fragment.companyAdapter?.companyList?.get(pos)
    // company is null when the adapter or its list is missing, which sends control to the
    // manual-entry branch.
    if (company != null && !company.isFooter) {
      layout.fragment.companyNameEt?.setText(company.name)
      layout.fragment.companyNameEt?.setSelection(company.name.length)
      with(layout.fragment) {
        animateHeight(companyAddressEt, false)
        enableEditMode(true, 0)
        originalAddress = company.address
        companyAddressEt?.setText(processAddress(originalAddress!!))
        suffixAddressEt?.setText("")
        prefixStr = ""
        suffixStr = ""
        isSearch = true
      }
    } else {
      with(layout.fragment) {
        enableEditMode(false, R.drawable.ic_approve_right)
        companyAddressEt?.setText(prefixStr ?: "")
        suffixAddressEt?.setText(suffixStr ?: "")
      }
      layout.fragment.companyNameEt?.apply {
        val key = company?.name?.removePrefix("新建：")
        setText(key)
        setSelection(key?.length ?: 0)
        // Detaching the adapter stops suggestion dropdowns while the user types a new company name
        // by hand.
        setAdapter(null)
        this@InflateViewCompanyItemClickListener.layout.fragment.apply {
          animateHeight(companyAddressEt, false)
          animateHeight(suffixAddressEt, false)
          isSearch = false
        }
      }
    }
  }
}
