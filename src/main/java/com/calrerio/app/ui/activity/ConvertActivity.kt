/*
 * Hosts ConvertFragment in the base container; a new root is loaded only when no ConvertFragment
 * is found already.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.personal.ConvertFragment

class ConvertActivity : ColorStatusBarActivity() {
    override fun initView() {
        val favFrag = findFragment(ConvertFragment::class.java)
        if (favFrag == null) {
            loadRootFragment(R.id.fl_base_container, ConvertFragment())
        }
    }
}
