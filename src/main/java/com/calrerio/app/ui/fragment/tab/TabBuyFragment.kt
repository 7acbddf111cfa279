/*
 * Builds the buy tab in code with Anko: a collapsing app bar holds an image banner, a white fake
 * status bar and a titled toolbar, above a pull-to-refresh two-column grid of items. A
 * TabBuyPresenter made in onCreate fetches banner and item data. queryData starts both requests on
 * lazy init and on each pull. The presenter answers through getBannerSuccess, getYiGouSuccess or
 * onFailed, and each of these ends the refresh. banner, smartRefreshLayout, recyclerView,
 * transformHeight, onScrollListener and scrollToTop are not declared in this class; they are
 * assigned or used here while inflateView runs. Toolbar opacity follows the app bar offset, and an
 * EventBus reselect event scrolls the grid back to the top.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calrerio.app.R
import com.calrerio.app.application.util.startBanner
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getApplicationContext
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.BuyBean
import com.calrerio.app.service.events.TabReselectEvent
import com.calrerio.app.service.presenter.TabBuyPresenter
import com.calrerio.app.service.presenter.TabBuyViewIF
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.adapter.TabBuyQuickAdapter
import com.calrerio.app.ui.base.GradientStatusBarFragment
import com.calrerio.app.ui.decoration.TabBuyItemDecoration
import com.calrerio.app.ui.widget.GlideImageLoader
import com.calrerio.app.ui.widget.VelocityGridLayoutManager
import com.calrerio.app.ui.widget.VelocityRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.collapsingToolbarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import kotlin.math.abs

/**
 * Implements TabBuyViewIF so the presenter can push banner data, item data or failures back into
 * the views built in inflateView.
 */
class TabBuyFragment : GradientStatusBarFragment(), TabBuyViewIF {

    /**
     * Stays null until onCreate, so queryData does nothing if it is called earlier.
     */
    private var mTabBuyPresenter: TabBuyPresenter? = null

    private var mFakeStatusBarView: View? = null
    private var mTabBuyToolbar: Toolbar? = null
    private var mTabBuyToolbarTitle: TextView? = null
    private var tabBuyAppBarLayout: AppBarLayout? = null
    private var mTabBuyQuickAdapter: TabBuyQuickAdapter? = null
    /**
     * Kept so a banner click position can be mapped back to its entry; it is null until the first
     * banner response arrives.
     */
    private var mBannerList: List<BannerResponse.BannerDataBean>? = null

    /**
     * This is the scroll distance in pixels over which the toolbar fades in: the banner height
     * minus the action bar and status bar heights. With a 600px banner, a 168px action bar and a
     * 72px status bar it is 360. It is computed once, from the application context, when the
     * fragment is constructed.
     */
    private var toolbarSize = (getSize(R.dimen.bannerSize) - getSize(R.dimen.actionBarSize) - getStatusBarHeight(getApplicationContext())).toFloat()

    private var toolbarAlphaValue = 0f
    private var scrollDis = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabBuyPresenter = TabBuyPresenter(this)
    }

    override fun inflateView(): View {
        return UI {
            coordinatorLayout {

                tabBuyAppBarLayout = appBarLayout {

                    // Clearing the state list animator removes AppBarLayout's built-in elevation
                    // animation, so only the offset listener below sets elevation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        stateListAnimator = null
                    }

                    // Fade the toolbar and fake status bar in while the banner collapses
                    addOnOffsetChangedListener(
                        AppBarLayout.OnOffsetChangedListener { _, i ->
                            scrollDis = abs(i).toFloat()
                            // The offset i is zero when expanded and negative while collapsing.
                            // With toolbarSize 360, i = -180 gives alpha 0.5, and any offset
                            // beyond 360 gives 1. Offsets are whole pixels, so nothing falls
                            // between 0 and 1.
                            toolbarAlphaValue = when {
                                scrollDis <= 0f -> 0f
                                scrollDis in 1f..toolbarSize -> scrollDis / toolbarSize
                                else -> 1f
                            }
                            mTabBuyToolbar?.alpha = toolbarAlphaValue
                            mFakeStatusBarView?.alpha = toolbarAlphaValue
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Elevation grows with opacity from 0 to 1dp, so the shadow
                                // appears only as the toolbar becomes visible.
                                elevation = dip(toolbarAlphaValue).toFloat()
                            }
                        }
                    )

                    collapsingToolbarLayout {

                        // The collapsing layout's own title is turned off because the toolbar
                        // draws its title with its own TextView.
                        isTitleEnabled = false

                        // The banner starts with an empty image list, and getBannerSuccess fills
                        // it later. Its height matches the bannerSize dimension that toolbarSize
                        // is derived from.
                        banner = include<Banner>(R.layout.layout_tab_home_banner) {
                            setImageLoader(GlideImageLoader())
                            setImages(ArrayList<Any>())
                            layoutParams = CollapsingToolbarLayout.LayoutParams(matchParent, getSize(R.dimen.bannerSize)).apply {
                                collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                            }
                            setOnBannerListener(
                                OnBannerListener { position ->
                                    if (mBannerList?.isEmpty() == true) return@OnBannerListener
                                    startBanner(mBannerList?.get(position)?.parameter)
                                }
                            )
                        }

                        // This view sits under the system status bar and fades in with the
                        // toolbar, so the collapsed bar shows solid white behind the status bar.
                        mFakeStatusBarView = view {
                            backgroundColorResource = R.color.color_white
                        }.lparams(matchParent, getStatusBarHeight(context)) {
                            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                        }

                        mTabBuyToolbar = toolbar {

                            backgroundColorResource = R.color.color_white
                            mTabBuyToolbarTitle = textView("壹购") {
                                textSizeDimen = R.dimen.font_large
                                textColor = Color.BLACK
                                gravity = Gravity.CENTER
                            }.lparams(
                                width = wrapContent, height = getActionBarSize(context)
                            ) {
                                gravity = Gravity.CENTER
                            }

                        }.lparams(matchParent, getActionBarSize(context)) {
                            // The margin places the toolbar just below the fake status bar view,
                            // which is the same height and is also pinned.
                            topMargin = getStatusBarHeight(context)
                            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                        }
                    }.lparams(matchParent, wrapContent) {
                        // The app bar scrolls away with the content until only the collapsing
                        // layout's minimum height is left.
                        scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    }

                }

                // A theme of 0 means Anko wraps no theme around the created view.
                smartRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {

                    setEnableOverScrollBounce(false)
                    // Only pull-to-refresh is used, with no paging, so all items arrive in one
                    // response.
                    setEnableLoadMore(false)

                    // Each pull re-requests both the banner and the items; the refresh animation
                    // is stopped by the presenter callbacks, not here.
                    setOnRefreshListener { queryData() }

                    recyclerView = ankoView({ VelocityRecyclerView(it) }, theme = 0) {

                        setHasFixedSize(true)
                        // With clipping off, grid items scroll through the 10dp padding instead of
                        // being cut at its edge.
                        clipToPadding = false
                        padding = dip(10)
                        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                        overScrollMode = View.OVER_SCROLL_NEVER

                        addItemDecoration(
                            TabBuyItemDecoration(context)
                        )

                        // The grid has two columns scrolling vertically.
                        layoutManager = VelocityGridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

                        mTabBuyQuickAdapter = TabBuyQuickAdapter(ArrayList<BuyBean>())
                        adapter = mTabBuyQuickAdapter

                        mTabBuyQuickAdapter?.apply {
                            // This lets the footer stay visible while the empty view is shown.
                            setHeaderAndEmpty(true)
                            setEmptyView(UI {
                                verticalLayout {
                                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                                    gravity = Gravity.CENTER

                                    imageView(R.drawable.ic_collect_empty).lparams(width = wrapContent, height = wrapContent) {
                                        // transformHeight, which is not declared in this class,
                                        // sets how far down the empty-state image sits.
                                        topMargin = transformHeight
                                    }

                                    textView("暂无壹购商品") {
                                        textColorResource = R.color.color_8D8D8D
                                        textSizeDimen = R.dimen.font_middle
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        topMargin = dip(15)
                                    }
                                }
                            }.view)

                            setFooterView(UI {
                                relativeLayout {
                                    layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

                                    textView("更多体验敬请期待") {
                                        // The id lets the two line images be placed with LEFT_OF
                                        // and RIGHT_OF rules on either side of the centred tip
                                        // text.
                                        id = R.id.tab_home_foot_tip
                                        gravity = Gravity.CENTER
                                        textColorResource = R.color.color_3d
                                        textSizeDimen = R.dimen.font_small
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                        margin = dip(10)
                                    }
                                    imageView(R.drawable.ic_bottom_line) {
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams(width = dip(60), height = wrapContent) {
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                        addRule(RelativeLayout.LEFT_OF, R.id.tab_home_foot_tip)
                                    }
                                    imageView(R.drawable.ic_bottom_line) {
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams(width = dip(60), height = wrapContent) {
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                        addRule(RelativeLayout.RIGHT_OF, R.id.tab_home_foot_tip)
                                    }
                                }
                            }.view)

                            setOnItemClickListener(
                                BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                    val nid = mTabBuyQuickAdapter?.data?.get(position)?.nid ?: 0
                                    startActivity<GoodDetailActivity>(
                                        "page_enum" to "PAGE_BUY",
                                        "BUNDLE_GOOD_ID" to nid.toString()
                                    )
                                }
                            )
                        }

                        // onScrollListener is not declared in this class; it is attached here so
                        // it sees every scroll of the grid.
                        addOnScrollListener(onScrollListener)

                    }

                }.lparams(width = matchParent, height = matchParent) {
                    // This behaviour lays the refresh layout out below the app bar and lets the
                    // grid's scrolling drive the collapse.
                    behavior = AppBarLayout.ScrollingViewBehavior()
                }
            }
        }.view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first load waits until the fragment is lazily initialised, not until its view is
        // created.
        queryData()
    }

    private fun queryData() {
        // Both requests are always sent together. Every callback calls finishRefresh, so the
        // indicator stops when the first response of the two arrives.
        mTabBuyPresenter?.let { presenter ->
            presenter.getBanner()
            presenter.getYiGouData()
        }
    }

    override fun getBannerSuccess(data: List<BannerResponse.BannerDataBean>) {
        mBannerList = data
        // This replaces the banner's images with the new list, which mBannerList mirrors for click
        // handling.
        banner?.update(data)
        smartRefreshLayout?.finishRefresh()
    }

    override fun getYiGouSuccess(yiGouBeanList: MutableList<BuyBean>) {
        // This replaces the adapter data entirely; an empty list brings up the empty view built in
        // inflateView.
        mTabBuyQuickAdapter?.setNewData(yiGouBeanList)
        smartRefreshLayout?.finishRefresh()
    }

    /**
     * The message is not shown; a failure only stops the refresh indicator.
     */
    override fun onFailed(message: String) {
        smartRefreshLayout?.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabReselectEvent(event: TabReselectEvent) {
        // Only events for tab position 1 scroll this list; reselects of any other position are
        // ignored.
        if (event.tabPosition == 1) {
            scrollToTop()
        }
    }

}
