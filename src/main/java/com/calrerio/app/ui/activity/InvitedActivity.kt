/*
 * Hosts InvitedFragment under the image status bar base, loading it as the root only when no
 * InvitedFragment is found.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ImageStatusBarActivity
import com.calrerio.app.ui.fragment.personal.InvitedFragment

class InvitedActivity : ImageStatusBarActivity() {
    override fun initView() {
        if (findFragment(InvitedFragment::class.java) == null) {
            loadRootFragment(R.id.fl_base_container, InvitedFragment())
        }
    }
}
