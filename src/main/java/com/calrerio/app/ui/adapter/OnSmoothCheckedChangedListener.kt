/*
 * Callback that reports a SmoothCheckBox check change along with its row position.
 */
package com.calrerio.app.ui.adapter

import com.calrerio.app.ui.widget.SmoothCheckBox

interface OnSmoothCheckedChangedListener {
    fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean, position: Int)
}
