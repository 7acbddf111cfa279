/*
 * Extends the shared fragment pager with tab titles, reading each title from pageTitles by the
 * same position used for the fragments.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

class MessageFragmentAdapter(fm: FragmentManager?,
                             fragments: Array<Fragment>,
                             private val pageTitles: Array<String>) : CommonFragmentPagerAdapter(fm, fragments) {
    override fun getPageTitle(position: Int): CharSequence? {
        // pageTitles must be at least as long as the fragment array.
        return pageTitles[position]
    }
}
