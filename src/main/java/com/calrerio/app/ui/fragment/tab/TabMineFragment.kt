/*
 * Builds the "mine" tab entirely in code with Anko: an ActionMenuView holding a badged message
 * item and a settings item, then a pull-to-refresh area with the avatar, name, certification
 * status, four order shortcuts and five entry cells. User data is requested through
 * TabMinePresenter from four places: setup, a pull refresh, a sticky UserInfoChangedEvent, and a
 * refresh flag in shared preferences that is checked each time the tab becomes visible. The
 * presenter answers through queryUserInfoSuccess or queryUserInfoFailed; the failure path and the
 * logged-out state both fall back to resetUserInfo. Clicks check login and the certification value
 * from UserInfoManager before starting an activity, and the fragment receives events only between
 * onStart and onStop.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.ActionMenuView
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.openFromAssert
import com.calrerio.app.application.util.parseJsonWithType
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.TabMineDataBean
import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.events.UserInfoChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.TabMinePresenter
import com.calrerio.app.service.presenter.TabMineViewIF
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.CommentActivity
import com.calrerio.app.ui.activity.ConvertActivity
import com.calrerio.app.ui.activity.CouponActivity
import com.calrerio.app.ui.activity.InvitedActivity
import com.calrerio.app.ui.activity.MessageActivity
import com.calrerio.app.ui.activity.OrderActivity
import com.calrerio.app.ui.activity.ReAuthActivity
import com.calrerio.app.ui.activity.SettingActivity
import com.calrerio.app.ui.base.BaseTabFragment
import com.calrerio.app.ui.widget.BadgeActionProvider
import com.calrerio.app.ui.widget.JuNaImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class TabMineFragment : BaseTabFragment(), TabMineViewIF {

    private var tabMineDataBeanList: List<TabMineDataBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson needs the TypeToken subclass to keep the List element type at runtime; without it
        // the items would not come back as TabMineDataBean.
        tabMineDataBeanList = openFromAssert("tab_mine.json")
                .parseJsonWithType<List<TabMineDataBean>>(object : TypeToken<List<TabMineDataBean>>() {}.type)
        // Presenter calls made before this point are skipped silently, because every use goes
        // through the nullable field with ?.
        mTabMinePresenter = TabMinePresenter(this)
    }

    private var tabMineRefreshLayout: SmartRefreshLayout? = null
    private var tabMineActionMenuView: ActionMenuView? = null
    private var messageActionProvider: BadgeActionProvider? = null

    /**
     * The click handlers pick their target by comparing the clicked view to these fields by
     * reference, so the fields must hold the same instances that inflateView builds.
     */
    var avatarIv: CircleImageView? = null
    var userNameTv: TextView? = null
    var certStatusTv: TextView? = null
    var certStatusDivider: View? = null

    var waitPayIv: JuNaImageView? = null
    var waitShipIv: JuNaImageView? = null
    var allOrderIv: JuNaImageView? = null
    private var serviceIv: JuNaImageView? = null

    var inviteCellView: View? = null
    var couponCellView: View? = null
    var commentCellView: View? = null
    var convertCellView: View? = null

    var collectCellView: View? = null

    private var mTabMinePresenter: TabMinePresenter? = null

    /**
     * These four flags are reread from SPUtils on every updateUserInfo call, and the message badge
     * is shown if any one of them is true.
     */
    private var hasLogisticsNotification = false
    private var hasSystemNotification = false
    private var hasGoodNotification = false
    private var hasCouponNotification = false

    override fun inflateView(): View {
        return UI {
            val handler = MineInflateHandler(this@TabMineFragment)
            verticalLayout {
                // The menu view's height comes from getActionBarSize, so it lines up with a
                // standard action bar.
                tabMineActionMenuView = ankoView({ ActionMenuView(it) }, 0) {
                    messageActionProvider = BadgeActionProvider(context)
                    MenuItemCompat.setActionProvider(menu.add("消息"), messageActionProvider).run {
                        // Shown in the bar; asking for the action view makes the provider build it
                        // now, as its click listener is set just below.
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        actionView
                    }
                    menu.add(0, R.id.tab_mine_setting, 0, "设置")
                    // When the user is not logged in, tapping the message item does nothing.
                    messageActionProvider?.setOnClickListener(View.OnClickListener {
                        if (UserInfoManager.INSTANCE.isLogin()) {
                            startActivity<MessageActivity>()
                        }
                    })
                    // The listener returns true for every item, so even an unmatched id counts as
                    // handled.
                    setOnMenuItemClickListener { menuItem ->
                        when (menuItem?.itemId) {
                            R.id.tab_mine_setting -> startActivity<SettingActivity>()
                        }
                        true
                    }
                }.lparams(matchParent, getActionBarSize(context))
                tabMineRefreshLayout = ankoView({ SmartRefreshLayout(it) }, 0) {
                    // Both presenter callbacks call finishRefresh, so the spinner stops whether
                    // the request succeeds or fails.
                    setOnRefreshListener { mTabMinePresenter?.queryUserInfo() }
                    verticalLayout {
                        avatarIv = ankoView({ CircleImageView(it) }, 0) {
                            imageResource = R.drawable.ic_avatar_default
                        }
                        userNameTv = textView()
                        certStatusTv = textView {
                            onClick { clickCertStatus() }
                        }
                        certStatusDivider = view {
                            // INVISIBLE rather than GONE, so the 0.5dp line keeps its space when
                            // hidden; resetUserInfo hides it again.
                            visibility = View.INVISIBLE
                        }.lparams(matchParent, dip(0.5f))

                        linearLayout {
                            waitPayIv = ankoView({ JuNaImageView(it) }, 0) {
                                setImageResource(R.drawable.ic_wait_pay)
                                setText("待付款")
                                setOnClickListener { clickOrder(this) }
                            }
                            waitShipIv = ankoView({ JuNaImageView(it) }, 0) {
                                setImageResource(R.drawable.ic_receive)
                                setText("待发货")
                                setOnClickListener { clickOrder(this) }
                            }
                            allOrderIv = ankoView({ JuNaImageView(it) }, 0) {
                                setImageResource(R.drawable.ic_my_order)
                                setText("我的订单")
                                setOnClickListener { clickOrder(this) }
                            }
                            serviceIv = ankoView({ JuNaImageView(it) }, 0) {
                                setImageResource(R.drawable.ic_service)
                                setText("客服")
                                onClick { ServicePhoneClick(handler, this@UI)(this, it) }
                            }
                        }

                        inviteCellView = linearLayout {
                            textView("邀请好友")
                            // All cells reuse the id cell_badge_size, so resetUserInfo must look
                            // it up inside each cell's own view instead of across the whole
                            // layout.
                            textView { id = R.id.cell_badge_size }
                            setOnClickListener { clickNeedAuth(it) }
                        }
                        couponCellView = linearLayout {
                            textView("优惠券")
                            textView { id = R.id.cell_badge_size }
                            setOnClickListener { clickNeedAuth(it) }
                        }
                        commentCellView = linearLayout {
                            textView("评价")
                            textView { id = R.id.cell_badge_size }
                            setOnClickListener { clickNeedAuth(it) }
                        }
                        convertCellView = linearLayout {
                            textView("兑换")
                            textView { id = R.id.cell_badge_size }
                            setOnClickListener { clickNeedAuth(it) }
                        }
                        collectCellView = linearLayout {
                            textView("我的关注")
                            textView { id = R.id.cell_badge_size }
                            // Unlike the four cells above, this cell does not go through
                            // clickNeedAuth's login and certification checks.
                            setOnClickListener(CollectClick(handler, this@UI))
                        }
                    }
                }
            }
        }.view
    }

    override fun setup() {
        // Makes the first user-info request once the fragment is set up.
        mTabMinePresenter?.queryUserInfo()
    }

    internal fun clickOrder(imageView: JuNaImageView?) {
        if (UserInfoManager.INSTANCE.isLogin()) {
            // Maps the tapped icon to an order status extra, for example wait-pay gives 0 and
            // wait-ship gives 2; all orders, or any view not matched, gives -1.
            activity.startActivity<OrderActivity>("BUNDLE_ORDER_STATUS" to when (imageView) {
                waitPayIv -> 0
                waitShipIv -> 2
                allOrderIv -> -1
                else -> -1
            })
        }
    }

    internal fun clickCertStatus() {
        if (UserInfoManager.INSTANCE.isLogin()) {
            // Certification value 0 opens ApproveActivity, 1 or 2 opens ReAuthActivity, and any
            // other value does nothing.
            when (UserInfoManager.INSTANCE.isCert()) {
                0 -> activity.startActivity<ApproveActivity>()
                1, 2 -> activity.startActivity<ReAuthActivity>()
            }
        }
    }

    internal fun clickNeedAuth(view: View?) {
        if (UserInfoManager.INSTANCE.isLogin()) {
            // 0 sends the user to certification first, 1 opens the page for the tapped cell, and 2
            // only shows a toast; a view matching no cell under 1 is ignored.
            when (UserInfoManager.INSTANCE.isCert()) {
                0 -> activity.startActivity<ApproveActivity>()
            //认证成功
                1 -> when (view) {
                    inviteCellView -> activity.startActivity<InvitedActivity>()
                    couponCellView -> activity.startActivity<CouponActivity>()
                    commentCellView -> activity.startActivity<CommentActivity>()
                    convertCellView -> activity.startActivity<ConvertActivity>()
                }
            //认证中
                2 -> centerToast("认证中···")
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs each time this tab becomes visible, so the badge and the logged-out state stay
        // current after other screens change them.
        updateUserInfo()
    }

    private fun updateMessage(hasMessage: Boolean) {
        // A pending notification shows the badge only while the user is logged in, so a logged-out
        // user always sees it hidden.
        if (hasMessage && UserInfoManager.INSTANCE.isLoginWithoutStart()) {
            messageActionProvider?.showBadge()
        } else {
            messageActionProvider?.hideBadge()
        }
    }

    private fun updateUserInfo() {
        if (UserInfoManager.INSTANCE.isLoginWithoutStart()) {
            // The flag is removed before the query, so it triggers one fetch only; the next time
            // the tab is shown it finds no flag and does not fetch again.
            if (SPUtils.getInstance().getBoolean("SP_KEY_REFRESH_USER_INFO")) {
                SPUtils.getInstance().remove("SP_KEY_REFRESH_USER_INFO")
                mTabMinePresenter?.queryUserInfo()
            }
        } else {
            resetUserInfo()
        }

        // A key that has never been written reads as false.
        hasLogisticsNotification = SPUtils.getInstance().getBoolean("SP_KEY_HAS_LOGISTICS_NOTIFICATION")
        hasSystemNotification = SPUtils.getInstance().getBoolean("SP_KEY_HAS_SYSTEM_NOTIFICATION")
        hasGoodNotification = SPUtils.getInstance().getBoolean("SP_KEY_HAS_GOOD_NOTIFICATION")
        hasCouponNotification = SPUtils.getInstance().getBoolean("SP_KEY_HAS_COUPON_NOTIFICATION")

        // For example, if only the coupon flag is true, the OR gives true and the badge appears
        // for a logged-in user.
        updateMessage(hasLogisticsNotification || hasSystemNotification || hasGoodNotification || hasCouponNotification)
    }

    /**
     * Puts the header into its logged-out look and clears the badges; it runs when no user is
     * logged in and when a query fails.
     */
    private fun resetUserInfo() {
        userNameTv?.text = ""
        avatarIv?.imageResource = R.drawable.ic_avatar_default

        certStatusTv?.text = "立即登录"
        certStatusTv?.backgroundResource = R.drawable.shape_cert_status
        // Padding is 19dp left and right and 5dp top and bottom, converted to pixels for the
        // current screen.
        certStatusTv?.setPadding(activity.dip(19), activity.dip(5), activity.dip(19), activity.dip(5))
        certStatusTv?.setTextColor(Color.WHITE)
        certStatusDivider?.visibility = View.INVISIBLE

        waitPayIv?.hideBadgeNumber()
        waitShipIv?.hideBadgeNumber()

        commentCellView?.find<TextView>(R.id.cell_badge_size)?.text = ""
        couponCellView?.find<TextView>(R.id.cell_badge_size)?.text = ""
        collectCellView?.find<TextView>(R.id.cell_badge_size)?.text = ""
    }

    //region 网络请求
    override fun queryUserInfoSuccess(userInfoBean: UserInfoBean?) {
        // The spinner is stopped before the async work starts, so it ends even if that work takes
        // a long time.
        tabMineRefreshLayout?.finishRefresh()
        // The user info is stored off the main thread; all view changes are posted back with
        // uiThread.
        doAsync(QueryUserInfoSuccessLambda(this, userInfoBean))
    }

    override fun queryUserInfoFailed(e: String) {
        tabMineRefreshLayout?.finishRefresh()
        // On failure, any user data shown earlier is cleared rather than kept.
        resetUserInfo()
    }
    //endregion 网络请求

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().apply {
            // Because the subscriber is sticky, a UserInfoChangedEvent posted while this fragment
            // was stopped is still delivered when it registers here.
            register(this@TabMineFragment)
        }
    }

    override fun onStop() {
        EventBus.getDefault().apply {
            // After unregistering, events posted while stopped reach this fragment only if they
            // are sticky.
            unregister(this@TabMineFragment)
        }
        super.onStop()
    }

    //region 重要事件监听
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UserInfoChangedEvent) {
        // Removing the sticky event stops the same event from being delivered again on the next
        // onStart registration and causing a second query.
        EventBus.getDefault().removeStickyEvent(UserInfoChangedEvent::class.java)
        mTabMinePresenter?.queryUserInfo()
    }
    //endregion 重要事件监听

    companion object {
        /**
         * These are compile-time constants: the text size is a Float, and the view size and top
         * margin are Ints.
         */
        const val JU_NA_IMAGE_VIEW_TEXT_SIZE = 12F
        const val JU_NA_IMAGE_VIEW_SIZE = 80
        const val JU_NA_IMAGE_VIEW_TEXT_TOP_MARGIN = 7
    }
}
