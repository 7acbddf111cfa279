/*
 * Empties the fragment's company name field and shows the soft keyboard on that field.
 */
package com.calrerio.app.ui.fragment.auth

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.clearCompanyName(layout: ApproveSecondFragmentInflater, view: View?) {
  layout.fragment.companyNameEt?.setText("")
  layout.fragment.showSoftInput(layout.fragment.companyNameEt)
}
