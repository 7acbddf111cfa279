/*
 * Single-method callback that receives a scroll change as four integer positions.
 */
package com.calrerio.app.ui.widget

interface OnNestScrollChangeListener {
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
