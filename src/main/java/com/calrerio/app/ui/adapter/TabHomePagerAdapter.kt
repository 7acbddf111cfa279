/*
 * Hands a fixed array of fragments to a ViewPager by position, and builds simple tab views in code
 * with Anko.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.calrerio.app.application.App
import org.jetbrains.anko.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * Des: 首页 ViewPager Adapter
 */
class TabHomePagerAdapter(fm: FragmentManager?, fragments: Array<Fragment>) : FragmentPagerAdapter(fm) {
    /**
     * The position must lie within the array, because getCount reports the array size.
     */
    override fun getItem(position: Int): Fragment? = fragmentList[position]

    override fun getCount() = fragmentList.size

    private var fragmentList = fragments

    /**
     * Builds the view on the application context: a vertical layout with the given time text above
     * an empty TextView.
     */
    fun getTabView(time: String): View = App.appContext.UI {
        verticalLayout {
            textView(time)
            textView {  }
        }
    }.view

}
