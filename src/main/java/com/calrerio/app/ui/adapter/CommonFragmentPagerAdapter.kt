/*
 * Serves a fixed array of fragments to a ViewPager by index, and the page count is the array
 * length.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

open class CommonFragmentPagerAdapter(fm: FragmentManager?,
                                      private var fragmentList: Array<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * position must lie within fragmentList, because there is no bounds check.
     */
    override fun getItem(position: Int): Fragment? {
        return fragmentList[position]
    }
}
