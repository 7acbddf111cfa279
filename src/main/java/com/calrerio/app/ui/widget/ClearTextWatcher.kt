/*
 * Receives the text changes that ClearEditText's internal watchers forward.
 */
package com.calrerio.app.ui.widget

interface ClearTextWatcher {
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
}
