package com.calrerio.app.ui.base

import android.support.v4.content.ContextCompat
import android.view.View

import com.jaeger.library.StatusBarUtil
import com.calrerio.app.R

abstract class ColorStatusBarActivity : BaseActivity() {
    open var setStatusBarColorResource = R.color.color_white
    /**
     * The color is read here, during BaseActivity.onCreate, so later changes to
     * setStatusBarColorResource are not passed to StatusBarUtil.setColor.
     */
    override fun setContentView(layoutResID: View?) {
        super.setContentView(layoutResID)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this.applicationContext, setStatusBarColorResource), 0)
        StatusBarUtil.setLightMode(this)
    }
}
