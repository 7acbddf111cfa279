/*
 * Shows the user-verification flow under a white status bar, with AuthFirstFragment as its root.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.auth.AuthFirstFragment

/**
 * 用户认证Activity
 */
class AuthActivity : ColorStatusBarActivity() {

    override var setStatusBarColorResource: Int = android.R.color.white

    override fun initView() {

        // This check avoids loading a second root when the fragment already exists, for example
        // after recreation.
        if (findFragment(AuthFirstFragment::class.java) == null) {
            loadRootFragment(R.id.fl_base_container, AuthFirstFragment())
        }
    }
}
