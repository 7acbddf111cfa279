/*
 * Builds an order screen with a toolbar, a divider line, a tab strip and a pager of three
 * order-list pages, and opens on the page that matches an order status. onCreate reads the status
 * from the arguments that newInstance stores. inflateView creates the views and keeps the tab
 * layout and pager in fields. setup links the tabs to the pager and picks the starting page. Its
 * safe calls do nothing until inflateView has filled those fields.
 */
package com.calrerio.app.ui.fragment.order

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager

import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.adapter.OrderPagerAdapter
import com.calrerio.app.ui.base.BaseFragment

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class OrderFragment : BaseFragment()
{
    private var mOrderTabLayout : TabLayout? = null
    private var mOrderViewPager : ViewPager? = null
    /**
     * -1 is the default and falls into the else branch in setup, which selects the "all" page.
     */
    private var mOrderStatus = -1
    // Each OrderFragment hosts its own pages. Their order must match orderTabList and the
    // status-to-tab mapping in setup().
    private val mOrderListFragment = arrayOf<Fragment>(OrderListFragment.newInstance(-1),
            OrderListFragment.newInstance(0),
            OrderListFragment.newInstance(2))

    companion object
    {
        // Tab titles line up by index with mOrderListFragment, so both lists must keep the same
        // length and order.
        val orderTabList = arrayListOf("全部", "待付款", "待发货")
        // The status is stored under the same key that onCreate reads back.
        fun newInstance(orderStatus : Int) = OrderFragment().apply {
            arguments = Bundle().apply {
                putInt("BUNDLE_ORDER_STATUS", orderStatus)
            }
        }
    }

    /**
     * 当创建该Fragment的时候执行该方法
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        //获取订单状态
        mOrderStatus = arguments?.getInt("BUNDLE_ORDER_STATUS") ?: -1
    }

    /**
     * 该方法返回fragment的view实例
     * 使用了Anko的DSL动态生成UI
     */
     override fun inflateView() = UI {
         verticalLayout {
             //Toolbar
             toolbarWithColorStatusBar(_mActivity, "我的订单")
                     .lparams(width = matchParent, height = getActionBarSize(context))
             //添加顶层线条
             view {
                 backgroundColor = Color.parseColor("#DEDEDE")
             }.lparams(width = matchParent, height = dip(0.5f))

             //tab
             mOrderTabLayout = tabLayout {
                 // View elevation exists only from API 21, so older devices get a flat tab strip.
                 if (Build.VERSION.SDK_INT >= 21)
                 {
                     elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                 }
                 backgroundColor = Color.WHITE
                 //设置选中是条目颜色
                 setSelectedTabIndicatorColor(ContextCompat.getColor(this@tabLayout.context, R.color.colorPrimary))
                 //设置tab的模式
                 tabMode = TabLayout.MODE_FIXED
                 // Unselected tabs use black text and the selected tab uses the primary color,
                 // matching the indicator.
                 setTabTextColors(Color.BLACK, ContextCompat.getColor(this@tabLayout.context, R.color.colorPrimary))
             }.lparams(width = matchParent, height = resources.getDimensionPixelSize(R.dimen.tabLayoutSize))

             //ViewPager
             mOrderViewPager = viewPager {
                 // A fixed id lets the pager save and restore its state.
                 id = R.id.viewpager
                 // With three pages and a limit of three, every page stays alive, so swiping back
                 // does not rebuild a list.
                 offscreenPageLimit = mOrderListFragment.size
                 // childFragmentManager is used because the pages are nested inside this fragment.
                 adapter = OrderPagerAdapter(childFragmentManager, orderTabList, mOrderListFragment)
             }.lparams(width = matchParent, height = matchParent)
         }
     }.view

    /**
     * 关联TabLayout与ViewPager，并根据订单状态选中对应的页面
     */
    override fun setup()
    {
        // setupWithViewPager creates the tabs from the pager adapter's pages and keeps the tab
        // selection and the current page in step.
        mOrderTabLayout?.setupWithViewPager(mOrderViewPager)
        // For example, status 0 selects index 1 (the newInstance(0) page) and status 2 selects
        // index 2. Any other value, including -1, selects index 0.
        mOrderViewPager?.currentItem = when (mOrderStatus)
        {
            0 -> 1
            2 -> 2
            else -> 0
        }
    }
}
