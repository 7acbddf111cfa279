/*
 * Base activity that sets its content view, then calls the subclass's initView, and holds the text
 * scale at 1 so system font-size settings do not reflow the layout. A toolbar home press acts as
 * back.
 */
package com.calrerio.app.ui.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.calrerio.app.R

import me.yokeyword.fragmentation.SupportActivity

import org.jetbrains.anko.UI
import org.jetbrains.anko.frameLayout

/**
 *  Activity Base
 */
abstract class BaseActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set before initView so subclasses can find their views there.
        setContentView(getContentView())
        initView()
    }

    open fun getContentView(): View {
        return UI {
            frameLayout {
                fitsSystemWindows = true
                id = R.id.fl_base_container
            }
        }.view
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // 用户设置里面字体大小Large\SuperLarge，APP显示会混乱，规避处理
        if (newConfig == null || newConfig.fontScale != 1f) {
            // Reading resources runs the getResources override below, which resets the scale
            // before the configuration change is passed on.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Example: a system scale of 1.3 swaps in a default configuration whose fontScale is 1, so
        // the second lookup returns resources with unscaled text.
        if (res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return super.getResources()
    }

    abstract fun initView()


    override fun onDestroy() {
        super.onDestroy()
        System.gc()
        System.runFinalization()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
