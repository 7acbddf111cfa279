/*
 * Hosts the app's four main tabs: a swipeable pager of tab fragments sits above a fixed-height
 * bottom navigation bar built in code with Anko. initView builds the pager and then calls
 * initNavigationView, which links the bar to the pager so that swiping and tapping stay in sync.
 * The tab listener sends tab 2 back elsewhere when no user is logged in. The selected index is
 * saved and restored across recreation. While the activity is started it listens on EventBus for
 * requests to switch tabs and for a follow-up after an approval succeeds.
 */
package com.calrerio.app.ui.activity

import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.application.util.showEnablePushDialog
import com.calrerio.app.areNotificationsEnabled
import com.calrerio.app.service.events.ApproveSuccessEvent
import com.calrerio.app.service.events.TabReselectEvent
import com.calrerio.app.service.events.TabSelectedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.receiver.NetWorkConnectChangedReceiver
import com.calrerio.app.ui.adapter.CommonFragmentPagerAdapter
import com.calrerio.app.ui.base.ImageStatusBarActivity
import com.calrerio.app.ui.fragment.tab.TabBoxFragment
import com.calrerio.app.ui.fragment.tab.TabBuyFragment
import com.calrerio.app.ui.fragment.tab.TabHomeFragment
import com.calrerio.app.ui.fragment.tab.TabMineFragment
import com.calrerio.app.ui.widget.BaseItemView
import com.calrerio.app.ui.widget.ScrollableViewPager

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout

class MainActivity : ImageStatusBarActivity() {
    /**
     * Null until initNavigationView runs, so every use goes through safe calls.
     */
    private var navigationController: NavigationController? = null
    private var navigationView: PageNavigationView? = null
    private var viewPager: ViewPager? = null

    /**
     * Height 0 with weight 1 makes the pager fill whatever height the bottom bar leaves.
     */
    override fun getContentView(): LinearLayout {
            return verticalLayout {
                viewPager = ankoView({ ScrollableViewPager(it) }, theme = 0) {
                    id = R.id.main_viewpager
                }.lparams {
                    width = matchParent
                    height = 0
                    weight = 1.0f
                }

                navigationView = ankoView({ PageNavigationView(it) }, theme = 0) {
                    id = R.id.bottomBar
                    backgroundColor = Color.WHITE
                    // View elevation exists only from API 21, so older devices get a flat bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        elevation = dip(10).toFloat()
                    }
                }.lparams {
                    width = matchParent
                    height = applicationContext.resources.getDimensionPixelSize(R.dimen.bottomBarSize)
                    gravity = Gravity.BOTTOM
                }
            }
    }

    override fun initView() {
        registerReceiver(NetWorkConnectChangedReceiver(), IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        })

        // Slots 0 to 3 follow the tab order given in initNavigationView.
        val fragments: Array<Fragment?> = arrayOfNulls(4)
        val homeFragment = findFragment(TabHomeFragment::class.java)
        // After the activity is recreated, the fragment manager has already restored the tab
        // fragments. Reusing them keeps a second set of fragments from being added.
        if (null == homeFragment) {
            fragments[0] = TabHomeFragment()
            fragments[1] = TabBuyFragment()
            fragments[2] = TabBoxFragment()
            fragments[3] = TabMineFragment()
        } else {
            fragments[0] = homeFragment
            fragments[1] = findFragment(TabBuyFragment::class.java)
            fragments[2] = findFragment(TabBoxFragment::class.java)
            fragments[3] = findFragment(TabMineFragment::class.java)
        }
        val adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments as Array<Fragment>)
        viewPager?.adapter = adapter
        // The limit equals the tab count of 4, so no tab page is destroyed while switching.
        viewPager?.offscreenPageLimit = fragments.size

        initNavigationView()
        // Opens MessageActivity on top only after the tabs are set up, so returning lands on a
        // ready main screen.
        if (intent.getBooleanExtra("BUNDLE_START_MESSAGE_ACTIVITY", false)) {
            startActivity<MessageActivity>()
        }
    }

    private fun initNavigationView() {
        // The order of the addItem calls sets the tab indices 0 to 3 that the listener and the
        // events use.
        navigationController = navigationView
                ?.custom()
                ?.addItem(buildItem(R.drawable.ic_home, "home.json", "享什么"))
                ?.addItem(buildItem(R.drawable.ic_buy, "buy.json", "壹购"))
                ?.addItem(buildItem(R.drawable.ic_box, "box.json", "盒子"))
                ?.addItem(buildItem(R.drawable.ic_mine, "mine.json", "我的"))
                ?.build()

        navigationController?.setupWithViewPager(viewPager)
        navigationController?.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            // Only tabs 0 and 1 broadcast a reselect, carrying their own index. Tapping tabs 2 or
            // 3 again does nothing.
            override fun onRepeat(index: Int) {
                when (index) {
                    0 -> EventBus.getDefault().post(TabReselectEvent(0))
                    1 -> EventBus.getDefault().post(TabReselectEvent(1))
                    else -> {
                    }
                }
            }

            override fun onSelected(index: Int, old: Int) {
                // Tab 2 needs a login. For example, moving from tab 1 to tab 2 while logged out
                // selects tab 1 again, and moving from tab 3 goes to tab 0.
                if (index == 2 && !UserInfoManager.INSTANCE.isLogin()) {
                    if (old == 2 || old == 3) {
                        navigationController?.setSelect(0)
                    } else {
                        navigationController?.setSelect(old)
                    }
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Falls back to 0 if the bar was never built.
        outState?.putInt("BOTTOM_NAVIGATION_CURRENT_POSITION",
                navigationController?.selected ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebuilds the bar and its listener, then reselects the saved tab, defaulting to 0.
        initNavigationView()
        val position = savedInstanceState?.getInt("BOTTOM_NAVIGATION_CURRENT_POSITION") ?: 0
        navigationController?.setSelect(position)
    }

    private fun buildItem(defaultDrawable: Int, checkedDrawable: Int, title: String): BaseTabItem =
            BaseItemView(applicationContext).apply {
                defaultDrawableResource = defaultDrawable
                checkedDrawableResource = checkedDrawable
                defaultTextColor = ContextCompat.getColor(applicationContext, R.color.color_666)
                checkedTextColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
                titleText = title
            }

    /**
     * Tab item whose checked state is given by an animation name. Tabs built here use a different
     * unchecked text colour from the drawable-based overload.
     */
    private fun buildItem(defaultDrawable: Int, animationName: String, title: String): BaseTabItem =
            BaseItemView(applicationContext).apply {
                defaultDrawableResource = defaultDrawable
                this.animationName = animationName
                defaultTextColor = ContextCompat.getColor(applicationContext, R.color.color_C9C6C6)
                checkedTextColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
                titleText = title
            }


    /**
     * Sticky delivery means an event posted while the activity was stopped arrives at the next
     * register in onStart. Removing the event stops it from firing again on a later start. It
     * selects the tab only if that tab is not already selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: TabSelectedEvent) {
        EventBus.getDefault().removeStickyEvent(TabSelectedEvent::class.java)
        if (event.tabPosition != navigationController?.selected) {
            navigationController?.setSelect(event.tabPosition)
        }
    }

    /**
     * Same sticky handling as the tab event, so the prompt appears at most once per posted event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ApproveSuccessEvent) {
        EventBus.getDefault().removeStickyEvent(ApproveSuccessEvent::class.java)
        //如果用户没有开启通知权限,提示开启通知
        if (!areNotificationsEnabled()) {
            showEnablePushDialog(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events are handled only while the
        // activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null until the navigation bar has been built.
     */
    fun currentItem(): Int? = navigationController?.selected
}
