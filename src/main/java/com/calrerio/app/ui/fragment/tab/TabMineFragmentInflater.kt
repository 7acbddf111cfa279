/*
 * Builds the "mine" tab screen in code with Anko and hands each interactive view back to the
 * TabMineFragment it was given. The fragment is written to as the tree is built: the menu view,
 * action provider, refresh layout, avatar, labels and cells are stored in its fields. Each tap and
 * the pull-to-refresh gesture calls back into fragment methods. The layout stacks a status-bar
 * spacer, a toolbar and a refreshable scroll area. That area holds the user header, a row of four
 * order shortcuts and a list of cells.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.view.MenuItemCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.cellView
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getCor
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.ui.widget.BadgeActionProvider
import com.calrerio.app.ui.widget.JuNaImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.actionMenuView
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Works as a function value from AnkoContext to Unit, so it can be passed wherever Anko expects a
 * UI builder block; the only state it keeps is the fragment reference it fills in.
 */
internal class TabMineFragmentInflater(private val fragment: TabMineFragment) : (AnkoContext<Fragment>) -> Unit {
    /**
     * Each call builds a fresh view tree and overwrites the fragment's view fields, so the
     * fragment should only use those fields after this has run.
     */
    override fun invoke(ui: AnkoContext<Fragment>) {
        with(ui) {
            verticalLayout {
                // This plain view is sized to the status bar height so the white toolbar below
                // starts under the system bar rather than behind it.
                view {
                    // View elevation exists only from API 21, so older devices skip it and show
                    // the spacer flat.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                    }
                    backgroundColor = Color.WHITE
                }.lparams(matchParent, getStatusBarHeight(context))

                toolbar {
                    backgroundColor = Color.WHITE
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                    }
                    // Zeroes the start content inset and keeps the existing end inset, so the left
                    // menu view can sit flush against the toolbar's start edge.
                    setContentInsetsRelative(0, this.contentInsetEnd)
                    textView {
                        text = "个人中心"
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                    }.lparams {
                        width = wrapContent
                        height = matchParent
                        gravity = Gravity.CENTER
                    }
                    // Holds a second menu inside the toolbar, separate from the toolbar's own
                    // menu, so items from menu_tab_mine_left can be placed on the left and routed
                    // to their own click handler.
                    actionMenuView {
                        fragment._mActivity.menuInflater.inflate(R.menu.menu_tab_mine_left, menu)
                        setOnMenuItemClickListener {
                            fragment.onLeftMenuItemClick(it)
                        }
                        // The fragment keeps this reference to reach the left menu items later; it
                        // is set during building, before the view is attached.
                        fragment.tabMineActionMenuView = this
                    }.lparams(wrapContent, matchParent)
                    inflateMenu(R.menu.menu_tab_mine)
                    // The cast is to a nullable type, so if the message item has no
                    // BadgeActionProvider the field becomes null instead of throwing, and the
                    // click wiring below is then skipped.
                    fragment.messageActionProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.tab_mine_message)) as BadgeActionProvider?
                    fragment.messageActionProvider?.setOnClickListener(View.OnClickListener {
                        fragment.openMessage()
                    })
                }.lparams(matchParent, getActionBarSize(context))
                // A style resource of 0 means no theme override is applied to the refresh layout.
                ankoView({ SmartRefreshLayout(it) }, 0) {
                    fragment.tabMineRefreshLayout = this
                    // Only pull-down refresh is used; loading more at the bottom is turned off.
                    setEnableLoadMore(false)
                    // One pull refreshes every data source the screen shows: turntable times,
                    // assets, user info, coupon count and orders. Calls on nullable fragment
                    // fields are silently skipped while those fields are null.
                    setOnRefreshListener(OnRefreshListener {
                        fragment.getTurnTableTimes()
                        fragment.getMemberAssets()
                        fragment.userService?.getUserInfo()
                        fragment.initCouponCount()
                        // Three empty strings are passed as the order query arguments.
                        fragment.orderListModel?.getOrder("", "", "")
                    })
                    nestedScrollView {
                        verticalLayout {
                            // The ids set in this block are what the ConstraintLayout constraints
                            // below refer to, so renaming an id means updating every constraint
                            // that points at it.
                            constraintLayout {
                                id = R.id.user_info_root
                                backgroundResource = R.drawable.user_bg
                                padding = getSize(R.dimen.horizontalMargin)
                                ankoView({ CircleImageView(it) }, 0) {
                                    id = R.id.user_info_avatar
                                    imageResource = R.drawable.ic_avatar_default
                                    onClick { fragment.openUserDetail() }
                                    fragment.avatarIv = this
                                }.lparams(dip(86), dip(86)) {
                                    topToTop = R.id.user_info_root
                                    leftToLeft = R.id.user_info_root
                                    rightToRight = R.id.user_info_root
                                    // Linking the avatar's bottom to the cert label's top, and the
                                    // label's top back to the avatar, forms a vertical chain. With
                                    // the packed style the pair sits together, centred vertically
                                    // in the padded header.
                                    bottomToTop = R.id.user_info_cert
                                    // avatar and certification status are stacked as a packed vertical chain
                                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                                }
                                // All four edges are constrained to the avatar, so the user name
                                // is centred over the avatar image, not placed beside it.
                                // Single-line mode with end ellipsizing truncates long names to
                                // fit.
                                themedTextView(R.style.bold_text) {
                                    id = R.id.user_info_user_name
                                    ellipsize = TextUtils.TruncateAt.END
                                    gravity = Gravity.CENTER
                                    singleLine = true
                                    text = ""
                                    textColor = Color.WHITE
                                    textSizeDimen = R.dimen.font_xlarge
                                    onClick {
                                        fragment.openUserDetail()
                                    }
                                    fragment.userNameTv = this
                                }.lparams(wrapContent, wrapContent) {
                                    leftToLeft = R.id.user_info_avatar
                                    rightToRight = R.id.user_info_avatar
                                    topToTop = R.id.user_info_avatar
                                    bottomToBottom = R.id.user_info_avatar
                                }
                                textView {
                                    id = R.id.user_info_cert
                                    text = ""
                                    textColorResource = R.color.color_1E1E1E
                                    textSizeDimen = R.dimen.font_15
                                    onClick {
                                        // Tapping the cert label asks the certification model for
                                        // the auth status; nothing happens while that model is
                                        // null.
                                        fragment.certificationModel?.getAuthStatus()
                                    }
                                    fragment.certStatusTv = this
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                    topToBottom = R.id.user_info_avatar
                                    leftToLeft = R.id.user_info_root
                                    rightToRight = R.id.user_info_root
                                    bottomToBottom = R.id.user_info_root
                                }
                                // The fragment keeps this divider so it can change it together
                                // with the cert label.
                                view {
                                    id = R.id.user_info_cert_divider
                                    backgroundColorResource = R.color.color_1E1E1E
                                    fragment.certStatusDivider = this
                                }.lparams(matchConstraint, height = dip(0.5f)) {
                                    topMargin = dip(4)
                                    topToBottom = R.id.user_info_cert
                                    leftToLeft = R.id.user_info_cert
                                    rightToRight = R.id.user_info_cert
                                }
                            }.lparams(matchParent, wrapContent)
                            // Each of the four shortcuts gets width 0 with weight 1, so the row is
                            // split equally. For example, on a 360dp-wide screen the 10dp margins
                            // leave 340dp, which gives 85dp per shortcut.
                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                ankoView({ JuNaImageView(it) }, 0) {
                                    setImageResource(R.drawable.ic_wait_pay)
                                    setText("待付款")
                                    textColor = getCor(R.color.color_1E1E1E)
                                    textSize = 12f
                                    textTopMargin = dip(7)
                                    onClick {
                                        // The index passed to openAllOrder selects the initial
                                        // order category: 0 here and 1 for the next shortcut. The
                                        // "my orders" entry calls it with no argument.
                                        fragment.openAllOrder(0)
                                    }
                                    fragment.waitPayIv = this
                                }.lparams(0, matchParent) {
                                    weight = 1f
                                }
                                ankoView({ JuNaImageView(it) }, 0) {
                                    setImageResource(R.drawable.ic_receive)
                                    setText("待发货")
                                    textColor = getCor(R.color.color_1E1E1E)
                                    textSize = 12f
                                    textTopMargin = dip(7)
                                    onClick {
                                        fragment.openAllOrder(1)
                                    }
                                    fragment.waitShipIv = this
                                }.lparams(0, matchParent) {
                                    weight = 1f
                                }
                                ankoView({ JuNaImageView(it) }, 0) {
                                    setImageResource(R.drawable.ic_service)
                                    setText("客服")
                                    textColor = getCor(R.color.color_1E1E1E)
                                    textSize = 12f
                                    textTopMargin = dip(7)
                                    onClick {
                                        fragment.openCustomerService()
                                    }
                                    fragment.serviceIv = this
                                }.lparams(0, matchParent) {
                                    weight = 1f
                                }
                                // The frame lets a second image sit on top of the "my orders"
                                // shortcut while still taking one weighted quarter of the row.
                                frameLayout {
                                    ankoView({ JuNaImageView(it) }, 0) {
                                        setImageResource(R.drawable.ic_my_order)
                                        setText("我的订单")
                                        textColor = getCor(R.color.color_1E1E1E)
                                        textSize = 12f
                                        textTopMargin = dip(7)
                                        onClick {
                                            fragment.openAllOrder()
                                        }
                                        fragment.allOrderIv = this
                                    }.lparams(matchParent, matchParent)
                                    // This image is vertically centred at the frame's start,
                                    // lifted 3dp by the bottom margin. It is not clickable itself,
                                    // so the shortcut below it receives the taps.
                                    imageView {
                                        imageResource = R.drawable.ic_all_order
                                        scaleType = ImageView.ScaleType.CENTER
                                    }.lparams(wrapContent, matchParent) {
                                        gravity = Gravity.CENTER_VERTICAL
                                        bottomMargin = dip(3)
                                    }
                                }.lparams(0, matchParent) {
                                    weight = 1f
                                }
                            }.lparams(matchParent, dip(80)) {
                                margin = dip(10)
                            }
                            // cellView returns the row it creates, and apply stores it in the
                            // fragment so its content can be updated later.
                            cellView(R.drawable.ic_invite, "邀请好友", 0).apply {
                                fragment.inviteCellView = this
                            }
                            // These 1dp views between cells act as separators; they have no
                            // background set here.
                            view().lparams(matchParent, dip(1))
                            cellView(R.drawable.ic_coupon, "可用券", 0).apply {
                                fragment.couponCellView = this
                            }
                            view().lparams(matchParent, dip(1))
                            cellView(R.drawable.ic_collect, "收藏品牌", 0).apply {
                                fragment.collectCellView = this
                            }
                            view().lparams(matchParent, dip(1))
                            cellView(R.drawable.ic_review, "我的点评", 0).apply {
                                fragment.commentCellView = this
                            }
                            view().lparams(matchParent, dip(1))
                            cellView(R.drawable.ic_exchange, "兑换邀请码", 0).apply {
                                fragment.convertCellView = this
                            }
                            // Click listeners are attached only after all five cells are stored,
                            // reading them back from the fragment fields. The safe calls mean a
                            // null field simply leaves that cell without a listener.
                            fragment.inviteCellView?.setOnClickListener {
                                fragment.openInvite()
                            }
                            fragment.couponCellView?.setOnClickListener {
                                fragment.openCoupon()
                            }
                            fragment.collectCellView?.setOnClickListener {
                                fragment.openCollect()
                            }
                            fragment.commentCellView?.setOnClickListener {
                                fragment.openComment()
                            }
                            fragment.convertCellView?.setOnClickListener {
                                fragment.openConvert()
                            }
                        }.lparams(matchParent, matchParent)
                    }
                }
            }
        }
    }

}
