/*
 * Builds the home tab screen: a collapsing app bar holding a banner, a white toolbar and a fake
 * status bar that slide up and fade in as the banner scrolls away, and below them a tab strip of
 * time slots tied to a ViewPager of content fragments. inflateView builds the layout and assigns
 * the view fields. setup() then links the tabs to the pager, gives each tab a two-line custom view
 * and trims tab spacing. queryHomeData stores its arguments and asks the presenter for data, and
 * the presenter's replies come back through the TabHomeViewIF methods. Those replies fill the
 * banner, pass products or failures to the stored callback, and label tabs with their status.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.application.util.startBanner
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getApplicationContext
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.GoodBean
import com.calrerio.app.service.bean.TimeStatusBean
import com.calrerio.app.service.presenter.TabHomePresenter
import com.calrerio.app.service.presenter.TabHomeViewIF
import com.calrerio.app.ui.adapter.TabHomePagerAdapter
import com.calrerio.app.ui.base.BaseTabFragment
import com.calrerio.app.ui.widget.GlideImageLoader
import com.youth.banner.Banner
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.collapsingToolbarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Acts as the view for TabHomePresenter; its fields carry the request state between queryHomeData
 * and the presenter replies.
 */
class TabHomeFragment : BaseTabFragment(), TabHomeViewIF {

    /**
     * Created in onCreate with this fragment as its view; while it is null, queryHomeData requests
     * nothing.
     */
    private var mTabHomePresenter: TabHomePresenter? = null
    /**
     * Latest list from getBannerSuccess; banner clicks look up their position in it.
     */
    private var mBannerList: List<BannerResponse.BannerDataBean>? = null
    /**
     * One page per tab position: entry i is the page for tab i, and getTimeStatusSuccess casts
     * each entry back to TabHomeContentFragment to set its hour.
     */
    private var contentFragmentArray: Array<Fragment> = arrayOf<Fragment>(TabHomeContentFragment.newInstance(),
            TabHomeContentFragment.newInstance(),
            TabHomeContentFragment.newInstance(),
            TabHomeContentFragment.newInstance())
    /**
     * Time labels for the tabs; setup gives custom views only to as many tabs as this list has
     * entries.
     */
    private var tabArray: List<String> = listOf("08:00", "12:00", "16:00", "20:00")

    var tabHomeTabLayout: TabLayout? = null
    var tabHomeViewPager: ViewPager? = null
    var pagerAdapter: TabHomePagerAdapter? = null

    var banner: Banner? = null
    var mTabHomeToolbar: Toolbar? = null
    var mFakeStatusBarView: View? = null
    /**
     * Distance the toolbar starts below its pinned place: banner height minus action bar height
     * minus status bar height. For example, a 600px banner, 168px action bar and 72px status bar
     * give 360, and 360 is also the scroll at which the toolbar becomes fully opaque.
     */
    var toolbarSize: Float = (getSize(R.dimen.bannerSize) - getSize(R.dimen.actionBarSize) - getStatusBarHeight(getApplicationContext())).toFloat()
    var toolbarTranslationY = 0.0f
    /**
     * Absolute app bar offset from the latest onOffsetChanged call.
     */
    private var scrollDis: Float = 0f
    var toolbarAlphaValue: Float = 0f

    /**
     * Copied from the latest queryHomeData call and read by getTimeStatusSuccess to decide whether
     * to change the current page.
     */
    private var isRefresh: Boolean = false
    private var timeStatus: Int? = null

    /**
     * Replaced on every queryHomeData call, so replies go only to the most recent caller's
     * callback.
     */
    private var queryHomeDataCallback: QueryHomeDataCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabHomePresenter = TabHomePresenter(this)
    }

    override fun inflateView(): View {
        return UI {
            coordinatorLayout {
                appBarLayout {
                    // On API 21 and above, removing the state list animator stops the app bar from
                    // driving its own elevation, so the fixed 1dp elevation set next stays.
                    if (Build.VERSION.SDK_INT >= 21) {
                        stateListAnimator = null
                        elevation = dip(1f).toFloat()
                    }

                    // 根据滚动距离调整Toolbar的位置和透明度
                    addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                        override fun onOffsetChanged(appBar: AppBarLayout, i: Int) {
                            // The offset is 0 when fully expanded and grows negative as the bar
                            // collapses, so its absolute value is the distance scrolled.
                            scrollDis = Math.abs(i).toFloat()
                            // At offset 0 the toolbar sits toolbarSize below its pinned place and
                            // reaches 0 once the scroll equals toolbarSize. With toolbarSize 360
                            // and a 180 offset, translationY is 180.
                            toolbarTranslationY = toolbarSize - scrollDis
                            toolbarTranslationY = if (toolbarTranslationY == 0f) 0f else toolbarTranslationY
                            mTabHomeToolbar?.translationY = toolbarTranslationY
                            mFakeStatusBarView?.translationY = toolbarTranslationY
                            // Alpha rises linearly with scroll: 0 with no scroll, scrollDis /
                            // toolbarSize up to toolbarSize, and 1 beyond it. With toolbarSize
                            // 360, a 90 scroll gives 0.25.
                            toolbarAlphaValue = if (scrollDis <= 0) 0f else if (scrollDis in 1f..toolbarSize) scrollDis / toolbarSize else 1f
                            mTabHomeToolbar?.alpha = toolbarAlphaValue
                            mFakeStatusBarView?.alpha = toolbarAlphaValue
                        }
                    })

                    collapsingToolbarLayout {
                        isTitleEnabled = false

                        // The banner starts with an empty image list, and getBannerSuccess fills
                        // it later.
                        banner = include<Banner>(R.layout.layout_tab_home_banner) {
                            setImageLoader(GlideImageLoader())
                            setImages(ArrayList<Any>())

                            layoutParams = CollapsingToolbarLayout.LayoutParams(matchParent, getSize(R.dimen.bannerSize)).apply {
                                collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                            }

                            // it is the clicked position; startBanner gets the parameter of the
                            // item at that position in mBannerList.
                            setOnBannerListener {
                                if (mBannerList?.isNotEmpty() != false) {
                                    startBanner(mBannerList?.get(it)?.parameter)
                                }
                            }
                        }

                        // The fake status bar and the toolbar both start shifted down by
                        // toolbarSize, and the offset listener above moves and fades them
                        // together.
                        mFakeStatusBarView = view {
                            backgroundColorResource = R.color.color_white
                            translationY = toolbarSize
                        }.lparams(width = matchParent, height = getStatusBarHeight(context)) {
                            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                        }

                        mTabHomeToolbar = toolbar {
                            backgroundColorResource = R.color.color_white
                            translationY = toolbarSize

                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER
                                textView {
                                    text = "限时白领"
                                    textSizeDimen = R.dimen.font_large
                                    textColorResource = R.color.textColorPrimary
                                    gravity = Gravity.CENTER
                                }

                                textView {
                                    backgroundResource = R.drawable.shape_tab_home_toolbar
                                    text = "免邮"
                                    gravity = Gravity.CENTER
                                    textSizeDimen = R.dimen.font_small
                                    textColor = Color.WHITE
                                    horizontalPadding = dip(1)
                                }.lparams(wrapContent, wrapContent) {
                                    leftMargin = dip(5f)
                                }
                            }.lparams(wrapContent, matchParent) {
                                gravity = Gravity.CENTER
                            }

                        }.lparams(matchParent, getActionBarSize(context)) {
                            // A top margin equal to the status bar height puts the toolbar just
                            // under the fake status bar view, which has that same height.
                            topMargin = getStatusBarHeight(context)
                            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        // SCROLL with EXIT_UNTIL_COLLAPSED lets this area scroll away only until
                        // it reaches its collapsed height, so its pinned children stay visible.
                        setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
                    }

                    // Half-dp grey divider between the collapsing area and the tab strip.
                    view {
                        backgroundColor = Color.parseColor("#DEDEDE")
                    }.lparams(matchParent, dip(0.5f)) {
                        setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL)
                    }

                    tabHomeTabLayout = tabLayout {
                        if (Build.VERSION.SDK_INT >= 21) {
                            elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                        }
                        backgroundColor = Color.WHITE
                        setSelectedTabIndicatorHeight(dip(2))
                        // All tab restyling goes through updateTabStatus; reselecting a tab leaves
                        // its style as it is.
                        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                                updateTabStatus(tab, false)
                            }

                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                updateTabStatus(tab, true)
                            }
                        })
                    }.lparams(width = matchParent) {
                        setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL)
                    }
                }.lparams(width = matchParent, height = wrapContent)

                tabHomeViewPager = viewPager {
                    id = R.id.tab_home_view_pager_content
                    // The pages are managed by this fragment's child fragment manager.
                    pagerAdapter = TabHomePagerAdapter(childFragmentManager, contentFragmentArray)
                    adapter = pagerAdapter
                    // A limit equal to the page count keeps every created page alive instead of
                    // tearing down pages away from the current one.
                    offscreenPageLimit = contentFragmentArray.size
                }.lparams(width = matchParent, height = matchParent) {
                    // ScrollingViewBehavior lays the pager out below the app bar and lets its
                    // scrolling drive the app bar's collapse.
                    behavior = AppBarLayout.ScrollingViewBehavior()
                }
            }
        }.view
    }

    /**
     * Switches a tab's custom view between the selected style (larger primary-colored time, small
     * status) and the unselected style (grey time at font_15, tiny status). It does nothing for a
     * null tab or one without a custom view, and it relies on the two ids that setup assigns.
     */
    fun updateTabStatus(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.customView?.let {
            if (isSelected) {
                it.findViewById<TextView>(R.id.tab_home_time_str).apply {
                    textSizeDimen = R.dimen.font_17
                    textColorResource = R.color.textColorPrimary
                }
                it.findViewById<TextView>(R.id.tab_home_time_status).apply {
                    textSizeDimen = R.dimen.font_small
                    textColorResource = R.color.textColorPrimary
                }
            } else {
                it.findViewById<TextView>(R.id.tab_home_time_str).apply {
                    textSizeDimen = R.dimen.font_15
                    textColorResource = R.color.color_7D7D7D
                }
                it.findViewById<TextView>(R.id.tab_home_time_status).apply {
                    textSizeDimen = R.dimen.font_tiny
                    textColorResource = R.color.color_7D7D7D
                }
            }
        }
    }

    override fun setup() {
        //设置Tab布局和ViewPager关联
        tabHomeTabLayout?.setupWithViewPager(tabHomeViewPager)
        // setupWithViewPager creates one tab per adapter page; this loop gives each labelled tab a
        // view with its time text and an empty status line.
        tabArray.forEachIndexed { index, s ->
            tabHomeTabLayout?.getTabAt(index)?.apply {
                customView = UI {
                    verticalLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                        verticalPadding = dip(2)
                        gravity = Gravity.CENTER
                        themedTextView(R.style.bold_text) {
                            setId(R.id.tab_home_time_str)
                            gravity = Gravity.CENTER
                            textSizeDimen = R.dimen.font_15
                            textColorResource = R.color.color_7D7D7D
                            text = s
                        }

                        themedTextView(R.style.bold_text) {
                            setId(R.id.tab_home_time_status)
                            gravity = Gravity.CENTER
                            textSizeDimen = R.dimen.font_tiny
                            textColorResource = R.color.color_7D7D7D
                        }
                    }
                }.view
            }
            // The listener only restyles on selection changes, so the freshly built view of the
            // first tab, the pager's starting page, is styled as selected here directly.
            if (index == 0) {
                updateTabStatus(tabHomeTabLayout?.getTabAt(index), true)
            }
        }

        // Posted so it runs after the TabLayout has created its tab views. If either cast fails
        // because the child structure differs, the error is logged and the tabs keep their default
        // spacing.
        tabHomeTabLayout?.post {
            try {
                // 拿到tabLayout的mTabStrip属性
                val tabView = tabHomeTabLayout?.getChildAt(0) as LinearLayout
                // Each tab view loses its padding and gets a 15dp margin on both sides.
                for (i in 0..tabView.childCount - 1) {
                    tabView.getChildAt(i).setPadding(0, 0, 0, 0)
                    //修改左右外边距
                    val lp = tabView.getChildAt(i).layoutParams as LinearLayout.LayoutParams
                    lp.leftMargin = activity.dip(15)
                    lp.rightMargin = activity.dip(15)
                }
            } catch (e: Exception) {
                Logger.e(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * The arguments are stored before the presenter is called, because the success and failure
     * methods below read them when the replies arrive.
     */
    fun queryHomeData(isRefresh: Boolean, timeStatus: Int?, callback: QueryHomeDataCallback?) {
        queryHomeDataCallback = callback
        this.isRefresh = isRefresh
        this.timeStatus = timeStatus
        mTabHomePresenter?.run {
            getBanner()
            getShareProduct(timeStatus)
        }
    }

    /**
     * Keeps the list for click lookups, then passes it to the banner and starts auto play.
     */
    override fun getBannerSuccess(bannerImages: List<BannerResponse.BannerDataBean>) {
        mBannerList = bannerImages
        banner?.update(mBannerList)
        banner?.startAutoPlay()
    }

    /**
     * Products go only to the callback from the latest queryHomeData; nothing happens if that
     * callback was null.
     */
    override fun getShareProductSuccess(goodBeanList: List<GoodBean>) {
        queryHomeDataCallback?.queryHomeDataSuccess(goodBeanList)
    }

    override fun getTimeStatusSuccess(timePeriodList: List<TimeStatusBean>) {
        // An empty list leaves the tab labels, page hours and current page unchanged.
        if (timePeriodList.isEmpty()) {
            return
        }
        // Periods beyond the tab count are ignored, and a null tab layout counts as zero tabs. On
        // a first load with statuses [2, 1, 0, 0], the pager moves to index 1. If several periods
        // have status 1, the last one wins.
        timePeriodList.forEachIndexed { index, item ->
            if (index < tabHomeTabLayout?.tabCount ?: 0) {
                tabHomeTabLayout?.getTabAt(index)?.customView?.apply {
                    findViewById<TextView>(R.id.tab_home_time_status).text = TimeStatusBean.getStatusStr(item.status)
                }
                // The cast assumes each page is a TabHomeContentFragment; the page then receives
                // the period's hour as its timeStatus.
                val contentFragment = contentFragmentArray[index] as TabHomeContentFragment?
                contentFragment?.timeStatus = item.hour
                // Jumps to the period with status 1 on a first load, or on a refresh that asked
                // for no specific time status.
                if (item.status == 1 && (!isRefresh || timeStatus == null)) {
                    tabHomeViewPager?.currentItem = index
                }
            }
        }
    }

    /**
     * Presenter failures are passed to the latest callback, and nothing on screen is changed.
     */
    override fun onFailed(message: String) {
        queryHomeDataCallback?.queryHomeDataFailed(message)
    }
}
