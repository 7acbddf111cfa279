/*
 * Adds page titles to CommonFragmentPagerAdapter, taking the title for each position from the
 * given array.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Des: 带标题的 ViewPager Adapter
 */
class TitleFragmentAdapter(
        fm: FragmentManager?,
        fragments: Array<Fragment>,
        titleArray: Array<String>
) : CommonFragmentPagerAdapter(fm, fragments) {

    private val pageTitleArray = titleArray

    /**
     * The title array needs an entry for every fragment position.
     */
    override fun getPageTitle(position: Int): CharSequence? = pageTitleArray[position]


}
