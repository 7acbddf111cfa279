/*
 * A dialog action that dismisses the given MaterialDialog, declared as a suspend extension on
 * CoroutineScope.
 */
package com.calrerio.app.ui.fragment.auth

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.submitDialogAction(view: View?, dialog: MaterialDialog) {
    dialog.dismiss()
}
