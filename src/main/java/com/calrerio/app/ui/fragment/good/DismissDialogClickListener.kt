/*
 * Closes the dialog it was built with whenever invoked, whatever scope or view is passed.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope

class DismissDialogClickListener(private val versionDialog: MaterialDialog) {

    operator fun invoke(scope: CoroutineScope, view: View?) {
        versionDialog.dismiss()
    }
}
