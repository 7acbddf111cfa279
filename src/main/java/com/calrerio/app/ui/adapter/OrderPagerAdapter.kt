/*
 * Serves a fixed array of fragments as ViewPager pages, with titles from a parallel list. The page
 * count comes only from the fragment array.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class OrderPagerAdapter(fm: FragmentManager, tabTitleList: List<String>, fragmentList: Array<Fragment>) : FragmentPagerAdapter(fm) {
    private var mTabTitleList: List<String>? = tabTitleList
    private var mFragmentArray: Array<Fragment>? = fragmentList

    override fun getItem(position: Int): Fragment? {
        return mFragmentArray?.get(position)
    }

    override fun getCount(): Int {
        return mFragmentArray?.size?:0
    }

    /**
     * The title list is indexed by the same position as the fragments, so it needs at least as
     * many entries as the fragment array, or a get here throws.
     */
    override fun getPageTitle(position: Int): String? {
        return mTabTitleList?.get(position)
    }
}
