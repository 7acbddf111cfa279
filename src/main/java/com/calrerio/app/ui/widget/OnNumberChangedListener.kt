/*
 * Callback that NumPicker calls with the new value after each step.
 */
package com.calrerio.app.ui.widget

interface OnNumberChangedListener {
    fun onNumberChanged(num: Int)
}
