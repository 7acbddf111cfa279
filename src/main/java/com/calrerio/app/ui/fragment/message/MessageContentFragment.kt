/*
 * Shows one category of notification messages as a paged list with pull-to-refresh and load-more,
 * and opens the screen that matches a tapped message's push type. The arguments set by newInstance
 * choose the notify type and the push type ids. onCreate reads them, and onLazyInitView runs the
 * first query for page 1 through MessagePresenter. The presenter answers through the MessageViewIF
 * callbacks, which replace or append adapter data depending on isLoadMore and keep the last
 * response bean for its page number. Tapping an unread item first marks it read, and its screen
 * opens only once that succeeds.
 */
package com.calrerio.app.ui.fragment.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_LOGISTIC
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.NOTIFY_TYPE_LOGISTICS
import com.calrerio.app.service.bean.MessageInfoBean
import com.calrerio.app.service.bean.MessageInfoDataBean
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.events.CheckNewMessageEvent
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.presenter.MessagePresenter
import com.calrerio.app.service.presenter.MessageViewIF
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.CommentActivity
import com.calrerio.app.ui.activity.CouponActivity
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.adapter.MessageQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.MessageItemDecoration
import com.calrerio.app.ui.fragment.order.LogisticsFragment
import com.calrerio.app.ui.fragment.tab.TabBoxFragment
import com.calrerio.app.ui.widget.JuNaLoadMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import retrofit2.HttpException
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MessageContentFragment: BaseFragment(),
        MessageViewIF {

    companion object {
        /**
         * Number of messages requested per page; a response with fewer items than this is treated
         * as the last page.
         */
        const val DEFAULT_PAGE_SIZE = 10

        /**
         * Stores the notify type and the push type ids sent with every query; onCreate reads them
         * back under the same two keys.
         */
        fun newInstance(notifyType: Int, pushTypeIdArray: IntArray): MessageContentFragment {
            val fragment = MessageContentFragment()
            val args = Bundle()
            args.putInt("BUNDLE_NOTIFY_TYPE", notifyType)
            args.putIntArray("BUNDLE_PUSH_TYPE_ID_ARRAY", pushTypeIdArray)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onCreate with this fragment as its view, so its results come back through the
     * MessageViewIF callbacks below.
     */
    private var messagePresenter: MessagePresenter? = null
    internal var messageRefreshLayout: SmartRefreshLayout? = null
    private var messageRecyclerView: RecyclerView? = null
    private var messageQuickAdapter: MessageQuickAdapter? = null
    /**
     * Position of the last tapped item, read in onUpdateMessageStatusSuccess to clear its unread
     * flag and open it; -1 until an item is tapped.
     */
    private var updateItemPosition = -1
    /**
     * Tells the query callbacks whether the pending request appends a page or replaces the list;
     * each of the two listeners sets it before querying.
     */
    private var isLoadMore = false

    /**
     * Last successful response; its page field serves as the page counter that load-more raises
     * and a failed load-more lowers.
     */
    private lateinit var messageInfoDataBean: MessageInfoDataBean

    private var notifyType: Int = NOTIFY_TYPE_LOGISTICS
    private lateinit var pushTypeIdArray: IntArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messagePresenter = MessagePresenter(this)
        // The logistics defaults apply when the fragment has no arguments at all.
        notifyType = arguments?.getInt("BUNDLE_NOTIFY_TYPE") ?: NOTIFY_TYPE_LOGISTICS
        pushTypeIdArray = arguments?.getIntArray("BUNDLE_PUSH_TYPE_ID_ARRAY") ?: NOTIFICATION_ARRAY_LOGISTIC
    }

    override fun inflateView(): View {
        return UI {
            // The layout's own load-more and over-scroll effects are off, so it only drives
            // pull-to-refresh while paging comes from the adapter.
            messageRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
                setEnableLoadMore(false)
                setEnableAutoLoadMore(false)
                setEnableOverScrollDrag(false)
                setEnablePureScrollMode(false)
                setEnableOverScrollBounce(false)
                setOnRefreshListener {
                    isLoadMore = false
                    // Turning adapter load-more off stops a load-more from firing while page 1
                    // reloads; both query callbacks turn it back on.
                    messageQuickAdapter?.setEnableLoadMore(false)
                    queryMessageListData(1)
                }
                messageRecyclerView = recyclerView {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(MessageItemDecoration(applicationContext))
                    // Starts empty and is filled by setNewData or addData in
                    // queryMessageByPushTypeSuccess.
                    messageQuickAdapter = MessageQuickAdapter(emptyList())
                    adapter = messageQuickAdapter
                    messageQuickAdapter?.setLoadMoreView(JuNaLoadMoreView())
                    // messageRecyclerView is only assigned once this block has returned
                    messageQuickAdapter?.setOnLoadMoreListener({
                        // Marks the coming query as an append, so the success callback adds to the
                        // list instead of replacing it.
                        isLoadMore = true
                        // The next page number comes from the last successful response bean, so
                        // this needs one query to have succeeded first; a failed load-more steps
                        // the page back.
                        messageInfoDataBean.page++
                        queryMessageListData(messageInfoDataBean.page)
                    }, messageRecyclerView)
                    // Unread items (isNew == 1) go to the presenter first and navigation waits for
                    // onUpdateMessageStatusSuccess; read items open at once, and a null item
                    // matches no branch in startWithPushType.
                    messageQuickAdapter?.setOnItemClickListener { _, _, position ->
                        updateItemPosition = position
                        val messageInfoBean: MessageInfoBean? = messageQuickAdapter?.data?.get(position)
                        if (messageInfoBean != null && messageInfoBean.isNew == 1) {
                            messagePresenter?.updateMessageStatus(messageInfoBean)
                        } else {
                            startWithPushType(messageInfoBean)
                        }
                    }
                    // Shown when the adapter's list is empty: an icon and a hint text below it.
                    messageQuickAdapter?.emptyView = UI {
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            imageView {
                                imageResource = R.drawable.ic_message_empty
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                topMargin = dip(130)
                            }
                            textView {
                                text = "暂时没有消息哦"
                                textColorResource = R.color.color_8D8D8D
                                textSizeDimen = R.dimen.font_normal
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                topMargin = dip(13)
                            }
                        }
                    }.view
                }
            }
        }.view
    }

    /**
     * The first load waits until the fragment is first shown, with the loading indicator on until
     * a query callback hides it.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        showLoading()
        queryMessageListData(1)
    }

    /**
     * Page is 1 for the first load and for refresh, and the bean's raised page for load-more.
     */
    fun queryMessageListData(page: Int) {
        messagePresenter?.queryMessageByPushType(page, DEFAULT_PAGE_SIZE, pushTypeIdArray)
    }

    /**
     * 更新消息为已读后的回调结果
     */
    override fun onUpdateMessageStatusSuccess() {
        // Lets subscribers recheck unread state now that one message has been marked read.
        EventBus.getDefault().post(CheckNewMessageEvent())
        if (updateItemPosition != -1) {
            // Clears the flag locally and redraws the row so the list matches the server without a
            // reload, then opens the message's screen.
            messageQuickAdapter?.data?.get(updateItemPosition)?.isNew = 0
            messageQuickAdapter?.notifyItemChanged(updateItemPosition)
            messageQuickAdapter?.data?.get(updateItemPosition)?.also { startWithPushType(it) }
        }
    }

    override fun onUpdateMessageStatusError(message: String) {
        // The item stays unread and nothing opens.
        centerToast(this, message)
    }

    override fun queryMessageByPushTypeSuccess(messageInfoDataBean: MessageInfoDataBean) {
        // Stored before anything else so the next load-more raises this response's page.
        this.messageInfoDataBean = messageInfoDataBean
        hideLoading()
        // A first load or refresh replaces the list and turns load-more back on after the refresh
        // listener disabled it.
        if (!isLoadMore) {
            messageQuickAdapter?.setEnableLoadMore(true)
            messageRefreshLayout?.finishRefresh()
            messageQuickAdapter?.setNewData(messageInfoDataBean.data)
        } else {
            messageQuickAdapter?.addData(messageInfoDataBean.data)
        }

        messageQuickAdapter?.apply {
            when {
                // With a page size of 10, 7 items end paging with loadMoreEnd(false), 0 items call
                // loadMoreEnd(true), and exactly 10 call loadMoreComplete so another page can be
                // requested.
                messageInfoDataBean.data.size < DEFAULT_PAGE_SIZE -> loadMoreEnd(messageInfoDataBean.data.isEmpty())
                else -> loadMoreComplete()
            }
        }
    }

    override fun queryMessageByPushTypeFailed(e: HttpException) {
        hideLoading()
        // A failed load-more shows the adapter's failure footer; a failed refresh stops the
        // refresh indicator and turns load-more back on.
        if (isLoadMore) {
            // Undoes the raise made in the load-more listener, so the next try asks for the same
            // page again.
            messageInfoDataBean.page--
            messageQuickAdapter?.loadMoreFail()
        } else {
            // Also reached when the very first load fails, which leaves the empty view in place.
            messageRefreshLayout?.finishRefresh()
            messageQuickAdapter?.setEnableLoadMore(true)
        }
    }

    /**
     * 根据不同的消息类型,点击跳转到不同的页面
     */
    private fun startWithPushType(messageInfoBean: MessageInfoBean?) {
        // Push type ids 1 and 2 open coupons, 6 and 7 the order's logistics, 3 and 4 a
        // TabBoxFragment, 9 to 11 approvals, 12 comments and 5 a goods detail; any other id does
        // nothing.
        when (messageInfoBean?.pushTypeId) {
        // 优惠券页面
            1, 2 -> startActivity<CouponActivity>()
        // 查询物流信息
            7, 6 -> messageInfoBean.extras?.orderId?.takeIf { it.isNotEmpty() }
                    ?.split(",")?.get(0)?.let { orderId ->
                        ServiceApi.INSTANCE.queryOrderInfo(orderId, object : BaseObserver<OrderInfoBean>() {
                            // If the order lookup fails, the error is only logged and no page
                            // opens.
                            override fun onFailed(e: HttpException) {
                                Logger.e(e.message())
                            }

                            // Only the first id of a comma-separated orderId is queried, so
                            // "A1,B2" fetches order A1, and an empty orderId sends no request; the
                            // logistics page opens in the parent MessageFragment's stack rather
                            // than as an activity.
                            override fun onNext(orderInfo: OrderInfoBean) {
                                (parentFragment as MessageFragment).start(
                                        LogisticsFragment.newInstance(orderInfo))
                            }
                        })
                    }
            // Like logistics, this page opens inside the parent MessageFragment rather than as a
            // new activity.
            4, 3 ->
                (parentFragment as MessageFragment).start(TabBoxFragment.newInstance(true))
        // 点赞消息提醒
            9, 10, 11 -> startActivity<ApproveActivity>()
        // 评论消息
            12 -> startActivity<CommentActivity>()
        // 商品详情
            5 -> startActivity<GoodDetailActivity>("page_enum" to "PAGE_GOOD",
                    "BUNDLE_GOOD_ID" to messageInfoBean.extras?.nid)
        }
    }
}
