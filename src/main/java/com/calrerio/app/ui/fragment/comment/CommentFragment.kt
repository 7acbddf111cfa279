/*
 * Hosts the two-page review screen: a toolbar, a thin divider, a tab strip and a ViewPager over
 * AwaitCommentFragment and CommentedFragment. Tabs and pager stay in step both ways, with
 * onPageSelected moving the tab and the listener set in setup() moving the pager. The child pages
 * report back here, as the waiting page sends its count to showBadgeNumber for tab 0. When a
 * screen started with REQUEST_CODE_PUBLISH_COMMENT returns, onFragmentResult asks both pages to
 * reload. setup() needs the tab layout that inflateView() assigns; before that its null-checked
 * calls do nothing.
 */
package com.calrerio.app.ui.fragment.comment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.CommentTabEntity
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.adapter.CommonFragmentPagerAdapter
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import com.calrerio.app.application.util.REQUEST_CODE_PUBLISH_COMMENT

/**
 * @Desc:     点评Fragment
 */

class CommentFragment : BaseFragment() {

    /**
     * Each CommentFragment hosts its own pages. Index 0 must stay AwaitCommentFragment, because
     * tab 0 and the badge refer to it.
     */
    val commentFragmentList: Array<Fragment> = arrayOf(AwaitCommentFragment(), CommentedFragment())

    private var mCommentViewPager: ViewPager? = null
    private var mCommentTabLayout: CommonTabLayout? = null

    override fun inflateView(): View = UI {
        verticalLayout {
            toolbarWithColorStatusBar(_mActivity as AppCompatActivity, "我的点评").lparams(width = matchParent, height = context.getActionBarSize())
            view {
                backgroundColor = Color.parseColor("#DEDEDE")
            }.lparams(width = matchParent, height = dip(0.5f))
            mCommentTabLayout = include<CommonTabLayout>(R.layout.layout_comment_tab) {
            }
            mCommentViewPager = viewPager {
                id = R.id.viewpager
                // The limit equals the page count (2), so the pager keeps both pages around and
                // onFragmentResult can refresh the one not on screen.
                offscreenPageLimit = commentFragmentList.size
                // The pages are child fragments of this one, which is why their parentFragment
                // resolves to this CommentFragment.
                adapter = CommonFragmentPagerAdapter(childFragmentManager, commentFragmentList)
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps the tab highlight in step after a swipe.
                        mCommentTabLayout?.currentTab = position
                    }
                })
            }.lparams(width = matchParent, height = matchParent)
        }
    }.view

    override fun setup() {
        val tabEntityList = arrayListOf<CustomTabEntity>(
                CommentTabEntity("未评价"),
                CommentTabEntity("已评价")
        )
        // The tab order must match commentFragmentList, because one position is used as both the
        // tab index and the pager index.
        mCommentTabLayout?.setTabData(tabEntityList)
        mCommentTabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mCommentViewPager?.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * 子fragment回传数据
     *
     * @param requestCode  启动新Fragment的requestCode
     * @param resultCode   新Fragment返回的resultCode
     * @param data         新Fragment返回的数据
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Results with any other request code are ignored.
        if (requestCode == REQUEST_CODE_PUBLISH_COMMENT) {
            // Both pages are reloaded after a review is published, so the reviewed order leaves
            // the waiting list, which also updates the badge.
            for (fragment in commentFragmentList) {
                if (fragment is AwaitCommentFragment) {
                    fragment.refreshData()
                } else if (fragment is CommentedFragment) {
                    fragment.refreshData()
                }
            }
        }
    }

    fun showBadgeNumber(badgeNumber: Int) {
        // Zero or a negative count hides the badge on tab 0 instead of showing a number.
        if (badgeNumber > 0) {
            mCommentTabLayout?.showMsg(0, badgeNumber)
        } else {
            mCommentTabLayout?.hideMsg(0)
        }
    }
}
