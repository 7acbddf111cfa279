/*
 * Hosts CollectFragment in the base container, and loads it as root only when findFragment finds
 * none, so none is loaded twice.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.personal.CollectFragment

class CollectActivity : ColorStatusBarActivity() {
    override fun initView() {
        val mBaseFragment = findFragment(CollectFragment::class.java)
        if (mBaseFragment == null) {
            loadRootFragment(R.id.fl_base_container, CollectFragment())
        }
    }
}
