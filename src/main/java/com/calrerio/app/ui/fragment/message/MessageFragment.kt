package com.calrerio.app.ui.fragment.message

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_COUPON
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_GOOD
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_LOGISTIC
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_SYSTEM
import com.calrerio.app.application.util.NOTIFY_TYPE_COUPON
import com.calrerio.app.application.util.NOTIFY_TYPE_GOOD
import com.calrerio.app.application.util.NOTIFY_TYPE_LOGISTICS
import com.calrerio.app.application.util.NOTIFY_TYPE_SYSTEM
import com.calrerio.app.application.util.SP_KEY_HAS_COUPON_NOTIFICATION
import com.calrerio.app.application.util.SP_KEY_HAS_GOOD_NOTIFICATION
import com.calrerio.app.application.util.SP_KEY_HAS_LOGISTICS_NOTIFICATION
import com.calrerio.app.application.util.SP_KEY_HAS_SYSTEM_NOTIFICATION
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getCor
import com.calrerio.app.getSize
import com.calrerio.app.service.events.MessageEvent
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.adapter.MessageFragmentAdapter
import com.calrerio.app.ui.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout

/**
 * 消息fragment: one MessageContentFragment page per notify type
 */
class MessageFragment : BaseFragment() {
    private var messageTabLayout: TabLayout? = null
    private var messageViewPager: ViewPager? = null
    private var notifyType = NOTIFY_TYPE_LOGISTICS

    /**
     * Notify types, titles, unread flags and pages pair by index.
     */
    private val notifyTypeArray = intArrayOf(NOTIFY_TYPE_LOGISTICS, NOTIFY_TYPE_SYSTEM, NOTIFY_TYPE_GOOD, NOTIFY_TYPE_COUPON)
    private val titleArray = arrayOf("物流", "系统", "商品", "优惠券")
    private val flagArray = arrayOf(SP_KEY_HAS_LOGISTICS_NOTIFICATION, SP_KEY_HAS_SYSTEM_NOTIFICATION,
            SP_KEY_HAS_GOOD_NOTIFICATION, SP_KEY_HAS_COUPON_NOTIFICATION)
    private val fragmentArray = arrayOf<Fragment>(
            MessageContentFragment.newInstance(NOTIFY_TYPE_LOGISTICS, NOTIFICATION_ARRAY_LOGISTIC),
            MessageContentFragment.newInstance(NOTIFY_TYPE_SYSTEM, NOTIFICATION_ARRAY_SYSTEM),
            MessageContentFragment.newInstance(NOTIFY_TYPE_GOOD, NOTIFICATION_ARRAY_GOOD),
            MessageContentFragment.newInstance(NOTIFY_TYPE_COUPON, NOTIFICATION_ARRAY_COUPON))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notifyType = arguments?.getInt("BUNDLE_NOTIFY_TYPE") ?: NOTIFY_TYPE_LOGISTICS
    }

    override fun inflateView(): View = UI {
        verticalLayout {
            toolbarWithColorStatusBar(_mActivity, "消息")
                    .lparams(matchParent, getActionBarSize(context))

            messageTabLayout = tabLayout {
                if (Build.VERSION.SDK_INT >= 21) {
                    elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                }
                backgroundColor = Color.WHITE
                setTabTextColors(getCor(R.color.color_1E1E1E), getCor(R.color.textColorPrimary))
            }.lparams(matchParent, dip(40))

            messageViewPager = viewPager {
                id = R.id.viewpager
                adapter = MessageFragmentAdapter(childFragmentManager, fragmentArray, titleArray)
                // The unread flag of a category is cleared once its page is shown.
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        SPUtils.getInstance().remove(flagArray[position])
                    }
                })
            }.lparams(matchParent, matchParent)
        }
    }.view

    override fun setup() {
        messageTabLayout?.setupWithViewPager(messageViewPager)
        // An unknown notify type opens the first page.
        val position = Math.max(notifyTypeArray.indexOf(notifyType), 0)
        messageViewPager?.currentItem = position
        SPUtils.getInstance().remove(flagArray[position])
    }

    /**
     * Posted by the push receiver while this screen is on top: the page of that category reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        val position = notifyTypeArray.indexOf(event.notifyType)
        (fragmentArray[position] as MessageContentFragment).messageRefreshLayout?.autoRefresh()
        if (messageViewPager?.currentItem == position) SPUtils.getInstance().remove(flagArray[position])
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance(notifyType: Int) = MessageFragment().apply {
            arguments = Bundle().apply { putInt("BUNDLE_NOTIFY_TYPE", notifyType) }
        }
    }
}
