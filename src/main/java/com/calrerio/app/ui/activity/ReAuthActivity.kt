/*
 * Shows ReAuthFragment in the base container, adding it only when no restored instance exists.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.auth.ReAuthFragment

/**
 * 重新认证Activity
 */
class ReAuthActivity : ColorStatusBarActivity() {
    override fun initView() {
        findFragment(ReAuthFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, ReAuthFragment())
    }
}
