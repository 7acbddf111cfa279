/*
 * Shows the coupon screen: a toolbar, a thin divider, a tab strip and a ViewPager paging three
 * child fragments. titleArray and fragmentArray pair up by index. The first tab holds
 * CouponUnusedFragment, and the other two hold CouponUsedFragment built with 2 and 1. inflateView
 * stores the tab strip and pager in nullable fields, and setup links them. If setup runs before
 * inflateView, the safe call does nothing.
 */
package com.calrerio.app.ui.fragment.coupon

import android.graphics.Color
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v4.view.ViewPager
import android.view.View

import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getCor
import com.calrerio.app.getSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.adapter.TitleFragmentAdapter
import com.calrerio.app.ui.base.BaseFragment

import org.jetbrains.anko.*
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager

/**
 * 优惠券fragment
 */
class CouponFragment : BaseFragment() {
    /**
     * These are nullable because the views exist only after inflateView has run; setup reads both.
     */
    private var couponTabLayout: TabLayout? = null
    private var couponViewPager: ViewPager? = null

    /**
     * Keep this array in the same order and length as fragmentArray, because both go to the same
     * adapter.
     */
    private val titleArray = arrayOf("未使用", "已日享", "已白领")

    /**
     * The child fragments are created when CouponFragment itself is constructed, before any view
     * exists.
     */
    private val fragmentArray = arrayOf<Fragment>(CouponUnusedFragment.newInstance(),
            CouponUsedFragment.newInstance(2),
            CouponUsedFragment.newInstance(1))

    override fun inflateView(): View = UI {
        verticalLayout {
            toolbarWithColorStatusBar(_mActivity as AppCompatActivity, "可用券")
                    .lparams(matchParent, getActionBarSize(context))

            view {
                backgroundColor = Color.parseColor("#DEDEDE")
            }.lparams(matchParent, dip(0.5F))

            couponTabLayout = tabLayout {
                // 设置tabLayout的阴影
                if (Build.VERSION.SDK_INT >= 21) {
                    // Elevation is only available from API 21, so older devices show the strip
                    // without a shadow.
                    elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                }
                backgroundColor = Color.WHITE
                // The first colour is for unselected tabs and the second for the selected tab.
                setTabTextColors(getCor(R.color.color_1E1E1E), getCor(R.color.textColorPrimary))
            }.lparams(matchParent, dip(40))

            couponViewPager = viewPager {

                // 设置ViewPager
                id = R.id.viewpager
                // childFragmentManager is used because the pages are nested inside this fragment
                // rather than attached to the activity.
                adapter = TitleFragmentAdapter(childFragmentManager, fragmentArray, titleArray)
            }.lparams(matchParent, matchParent)
        }
    }.view

    override fun setup() {
        // The tabs are filled from the pager's adapter titles, and tab selection and page swipes
        // stay in sync.
        couponTabLayout?.setupWithViewPager(couponViewPager)
    }
}
