package com.calrerio.app.ui.base

import android.support.v4.content.ContextCompat
import android.view.View

import com.c.a.c_2
import com.calrerio.app.R

abstract class ColorStatusBarActivity : BaseActivity() {
    open var setStatusBarColorResource = R.color.color_white
    /**
     * The color is read here, during BaseActivity.onCreate, so later changes to
     * setStatusBarColorResource are not passed to c_2.a.
     */
    override fun setContentView(layoutResID: View?) {
        super.setContentView(layoutResID)
        c_2.a(this, ContextCompat.getColor(this.applicationContext, setStatusBarColorResource), 0)
        c_2.e(this)
    }
}
