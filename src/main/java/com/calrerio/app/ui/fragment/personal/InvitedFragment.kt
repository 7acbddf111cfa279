/*
 * Builds an invitation page with Anko and fills it from InvitedPresenter callbacks. onCreate
 * creates the presenter, and inflateView builds the views and stores the ones that later change in
 * fields. setup then sends the code and friends queries, and each result arrives through one of
 * the InvitedViewIF methods below. A tap on a friend row's child view asks for that friend's order
 * and, on success, opens OrderDetailFragment. Every presenter and view access goes through ?., so
 * a call made before its field is set does nothing.
 */
package com.calrerio.app.ui.fragment.personal

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.startLogin
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.InvitationBean
import com.calrerio.app.service.bean.InvitationCode
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.presenterpackage.InvitedPresenter
import com.calrerio.app.service.presenterpackage.InvitedViewIF
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.adapter.InvitedFriendsQuickAdapter
import com.calrerio.app.ui.adapter.InvitedGiftQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.InvitedFriendsItemDecoration
import com.calrerio.app.ui.fragment.order.OrderDetailFragment
import retrofit2.HttpException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 邀请好友: my invitation code, the share image, the invited friends and the gift list
 */
class InvitedFragment : BaseFragment(), InvitedViewIF {

    /**
     * Set in onCreate. Until then, the calls in setup and the row click are skipped.
     */
    private var mInvitedPresenter: InvitedPresenter? = null
    /**
     * These fields are assigned while inflateView builds the tree and stay null before that. A
     * result delivered earlier updates nothing.
     */
    private var mShareImageView: ImageView? = null
    private var mInvitedCodeTv: TextView? = null
    private var mInvitedCountTv: TextView? = null
    private var mInvitedFriendsQuickAdapter: InvitedFriendsQuickAdapter? = null
    private var mInvitedGiftQuickAdapter: InvitedGiftQuickAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInvitedPresenter = InvitedPresenter(this)
    }

    /**
     * UI builds the tree in an AnkoContext for this fragment, and .view returns its root, the
     * outer verticalLayout.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            backgroundColor = Color.WHITE
            toolbarWithColorStatusBar(_mActivity, "邀请好友")
                    .lparams(matchParent, getActionBarSize(context))

            nestedScrollView {
                verticalLayout {
                    mShareImageView = imageView {
                        adjustViewBounds = true
                    }.lparams(matchParent, wrapContent)

                    mInvitedCodeTv = textView {
                        textColorResource = R.color.colorPrimary
                        textSizeDimen = R.dimen.font_large
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(20)
                    }

                    mInvitedCountTv = textView {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(16)
                        topMargin = dip(20)
                    }

                    recyclerView {
                        // Turned off so the surrounding nestedScrollView does the scrolling. This
                        // list, at wrap_content height, scrolls with the rest of the page.
                        isNestedScrollingEnabled = false
                        layoutManager = LinearLayoutManager(context)
                        addItemDecoration(InvitedFriendsItemDecoration(context))
                        // Both adapters start with empty lists. queryInvitedFriendsSuccess later
                        // replaces their data with setNewData.
                        mInvitedFriendsQuickAdapter = InvitedFriendsQuickAdapter(ArrayList())
                        adapter = mInvitedFriendsQuickAdapter
                        // 查看订单 of a row opens that friend's order.
                        mInvitedFriendsQuickAdapter?.setOnItemChildClickListener { _, _, position ->
                            mInvitedPresenter?.queryOrderDetail(mInvitedFriendsQuickAdapter?.data?.get(position)?.orderId)
                        }
                    }.lparams(matchParent, wrapContent)

                    textView("邀请好礼") {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(16)
                        topMargin = dip(20)
                    }

                    recyclerView {
                        isNestedScrollingEnabled = false
                        layoutManager = LinearLayoutManager(context)
                        mInvitedGiftQuickAdapter = InvitedGiftQuickAdapter(ArrayList())
                        adapter = mInvitedGiftQuickAdapter
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = dip(20)
                    }
                }
            }.lparams(matchParent, matchParent)
        }
    }.view

    override fun setup() {
        // Only the friends callbacks call hideLoading, so the code query's result does not change
        // the loading state.
        showLoading()
        mInvitedPresenter?.queryInvitedCode()
        mInvitedPresenter?.queryInvitedFriends()
    }

    override fun queryInvitedFriendsSuccess(invitedBean: InvitationBean?) {
        hideLoading()
        ImageLoader.INSTANCE.displayNormalImage(invitedBean?.shareImg, mShareImageView)
        // A missing bean or count shows 0. For example, count 3 gives "已邀请3位好友".
        mInvitedCountTv?.text = "已邀请${invitedBean?.count ?: 0}位好友"
        mInvitedFriendsQuickAdapter?.setNewData(invitedBean?.data)
        mInvitedGiftQuickAdapter?.setNewData(invitedBean?.inviteProduct)
    }

    /**
     * Both failure callbacks show the same toast, but only this one ends the loading started in
     * setup.
     */
    override fun queryInvitedFriendsFailed(e: HttpException) {
        hideLoading()
        centerToast("服务器打了个盹儿")
    }

    override fun queryInvitedCodeSuccess(invitedCode: InvitationCode?) {
        // A null bean or code leaves the label as "我的邀请码：" with nothing after it.
        mInvitedCodeTv?.text = "我的邀请码：${invitedCode?.code ?: ""}"
    }

    override fun queryInvitedCodeFailed(e: HttpException) {
        centerToast("服务器打了个盹儿")
    }

    override fun queryOrderDetailSuccess(orderDetail: OrderInfoBean?) {
        // Opens OrderDetailFragment with the fetched order, passed on even when it is null.
        start(OrderDetailFragment.newInstance(orderDetail))
    }

    /**
     * Shows the message the presenter supplies, unlike the HTTP failures, which use a fixed text.
     */
    override fun queryOrderDetailFailed(message: String) {
        centerToast(message)
    }

    /**
     * Called when the presenter reports an expired token. It sends the user to login instead of
     * showing an error.
     */
    override fun onTokenExpired() {
        startLogin()
    }
}
