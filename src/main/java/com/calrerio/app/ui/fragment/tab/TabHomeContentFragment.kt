/*
 * Shows one page of home goods in a pull-to-refresh list and fetches its data through the parent
 * TabHomeFragment instead of loading it itself. The page's timeStatus is copied into the fragment
 * arguments so it survives recreation, and onCreate reads it back and also captures the parent.
 * Loading starts in onLazyInitView and runs again on each pull, passing this fragment as the
 * QueryHomeDataCallback. Both outcomes end the refresh animation, but only success replaces the
 * adapter data. Tapping an item opens the goods detail screen for that item's nid.
 */
package com.calrerio.app.ui.fragment.tab

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calrerio.app.R
import com.calrerio.app.service.bean.GoodBean
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.adapter.TabHomeQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.TabHomeItemDecoration
import com.calrerio.app.ui.widget.VelocityLayoutManager
import com.calrerio.app.ui.widget.VelocityRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Implements the callback so it can hand itself to the parent's queryHomeData.
 */
class TabHomeContentFragment : BaseFragment(), QueryHomeDataCallback {

    /**
     * Set in onCreate from parentFragment. It stays null when there is no parent, and the cast
     * throws if the parent is of another type.
     */
    private var tabHomeFragment: TabHomeFragment? = null
    /**
     * Both views are created in inflateView. Until then the safe calls in the callbacks skip their
     * updates.
     */
    private var contentRefreshLayout: SmartRefreshLayout? = null
    private var contentQuickAdapter: TabHomeQuickAdapter? = null

    /**
     * Filter sent to the parent with every query.
     */
    var timeStatus: Int? = null
        set(value) {
            field = value
            // Writing through to arguments lets the value survive recreation. With no bundle, only
            // the field changes. For example, setting 2 stores 2 under ARG_TIME_STATUS, and
            // setting null removes the key.
            if (value == null) arguments?.remove(ARG_TIME_STATUS) else arguments?.putInt(ARG_TIME_STATUS, value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Restores only while the field is still null, so a value already set on this instance
        // wins. containsKey is needed because getInt returns 0 for a missing key.
        if (timeStatus == null && args != null && args.containsKey(ARG_TIME_STATUS)) {
            timeStatus = args.getInt(ARG_TIME_STATUS)
        }
        tabHomeFragment = parentFragment as TabHomeFragment?
    }

    override fun inflateView(): View {
        return UI {
            contentRefreshLayout = ankoView({ SmartRefreshLayout(it) }, 0) {
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                // Load more is off because the list is only ever replaced whole, never appended.
                setEnableLoadMore(false)
                setEnableOverScrollBounce(false)
                setEnableAutoLoadMore(false)

                // Pull to refresh reloads the home data
                setOnRefreshListener(OnRefreshListener { queryHomeData(false) })

                ankoView({ VelocityRecyclerView(it) }, 0) {
                    layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

                    // Tells RecyclerView that adapter changes do not change its own size, so it
                    // can skip relayout.
                    setHasFixedSize(true)
                    overScrollMode = View.OVER_SCROLL_NEVER

                    addItemDecoration(TabHomeItemDecoration(context))
                    layoutManager = VelocityLayoutManager(context)

                    // Starts with an empty mutable list, so the empty view shows until the first
                    // successful load.
                    contentQuickAdapter = TabHomeQuickAdapter(mutableListOf())
                    adapter = contentQuickAdapter

                    contentQuickAdapter?.apply {
                        // Centred image and message shown while the adapter has no data.
                        setEmptyView(UI {
                            verticalLayout {
                                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                                gravity = Gravity.CENTER

                                imageView {
                                    setImageResource(R.drawable.ic_collect_empty)
                                }.lparams {
                                    topMargin = dip(100)
                                }

                                textView("暂无白领商品") {
                                    textColorResource = R.color.color_8D8D8D
                                    textSizeDimen = R.dimen.font_middle
                                }.lparams { topMargin = dip(15) }
                            }
                        }.view)
                        // The tip text is centred, and a 60dp line image sits on each side of it,
                        // positioned by the text's id.
                        setFooterView(UI {
                            relativeLayout {
                                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

                                textView("更多体验敬请期待") {
                                    id = R.id.tab_home_foot_tip
                                    gravity = Gravity.CENTER
                                    textColorResource = R.color.color_3d
                                    textSizeDimen = R.dimen.font_small
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                    horizontalMargin = dip(10)
                                }
                                imageView {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    setImageResource(R.drawable.ic_bottom_line)
                                }.lparams(dip(60), wrapContent) {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.LEFT_OF, R.id.tab_home_foot_tip)
                                }
                                imageView {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    setImageResource(R.drawable.ic_bottom_line)
                                }.lparams(dip(60), wrapContent) {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.RIGHT_OF, R.id.tab_home_foot_tip)
                                }
                            }
                        }.view)
                        // position indexes the adapter's data list, and the !! expects that list
                        // to be present when a click arrives.
                        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                            val goodBean = contentQuickAdapter?.data!![position]

                            // Sends the page type and the nid converted to a string as extras.
                            ctx.startActivity<GoodDetailActivity>(
                                    "page_enum" to "PAGE_GOOD",
                                    "BUNDLE_GOOD_ID" to goodBean.nid.toString())
                        }
                    }
                }
            }
        }.view
    }

    /**
     * The first load waits for the base fragment's lazy init. It passes true to mark it as
     * initial, while pulls pass false.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        queryHomeData(true)
    }

    private fun queryHomeData(isRefresh: Boolean) {
        // With no parent this does nothing, so no callback arrives and a pull refresh is never
        // finished.
        tabHomeFragment?.queryHomeData(isRefresh, timeStatus, this)
    }

    override fun queryHomeDataSuccess(goodBeanList: List<GoodBean>) {
        contentRefreshLayout?.finishRefresh()
        // setNewData replaces the whole list. An empty list brings back the empty view.
        contentQuickAdapter?.setNewData(goodBeanList)
    }

    override fun queryHomeDataFailed(message: String) {
        // Only stops the refresh animation and leaves the current list as it was.
        contentRefreshLayout?.finishRefresh()
    }


    companion object {
        private const val ARG_TIME_STATUS = "ARG_TIME_STATUS"

        /**
         * Gives the fragment an empty bundle so the timeStatus setter has somewhere to store its
         * value. Set timeStatus after this call to have it saved.
         */
        fun newInstance(): TabHomeContentFragment {
            val fragment = TabHomeContentFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
