/*
 * Hosts CommentFragment in the base container, loading a new root only if findFragment returns
 * null for that class, avoiding a duplicate.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.comment.CommentFragment

class CommentActivity : ColorStatusBarActivity() {
    override fun initView() {
        val mBaseFragment = findFragment(CommentFragment::class.java)
        if (mBaseFragment == null) {
            loadRootFragment(R.id.fl_base_container, CommentFragment())
        }

    }
}
