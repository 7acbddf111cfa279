/*
 * Shows a pull-to-refresh list of orders still waiting for a review, as one page inside
 * CommentFragment. A pull gesture and setup() both go through refreshData(), which asks the
 * OrderListPresenter for the list. The presenter is built with this fragment as its
 * OrderListViewIF, and the outcome comes back through the two callbacks. On success the adapter
 * data is replaced, the refresh animation ends and the list size goes to the parent's tab badge;
 * on failure only the animation ends. Tapping a row's review button starts InsertCommentFragment
 * through the parent, and the callbacks cast parentFragment to CommentFragment, so this page must
 * be hosted there.
 */
package com.calrerio.app.ui.fragment.comment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.service.bean.HistoryOrderDataBean
import com.calrerio.app.service.presenter.OrderListPresenter
import com.calrerio.app.service.presenter.OrderListViewIF
import com.calrerio.app.ui.adapter.AwaitCommentQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.AwaitCommentItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import com.calrerio.app.application.util.REQUEST_CODE_PUBLISH_COMMENT

/**
 * @Desc:     待评论Fragment
 */

class AwaitCommentFragment : BaseFragment(),
    OrderListViewIF {

    private var mAwaitCommentRefreshLayout: SmartRefreshLayout? = null
    /**
     * Created inside inflateView() and kept here so the callbacks can replace its rows; until then
     * it is null and the null-checked calls do nothing.
     */
    private var mAwaitCommentQuickAdapter: AwaitCommentQuickAdapter? = null
    private var orderListPresenter: OrderListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.orderListPresenter = OrderListPresenter(this)
    }

    override fun inflateView(): View = UI {
        mAwaitCommentRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
            // Only pull-down refresh is used, and every successful query replaces the whole list
            // through setNewData.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            setEnableOverScrollDrag(true)
            setEnableOverScrollBounce(true)
            setOnRefreshListener(OnRefreshListener { refreshData() })
            recyclerView {
                layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)
                setHasFixedSize(true)
                addItemDecoration(AwaitCommentItemDecoration(context))
                layoutManager = LinearLayoutManager(context)
                // Starts with an empty mutable list; rows only come from queryOrderListSuccess.
                mAwaitCommentQuickAdapter = AwaitCommentQuickAdapter(mutableListOf())
                adapter = mAwaitCommentQuickAdapter
                // Only a click on the view with id tv_review_comment is handled; other child
                // clicks are ignored.
                mAwaitCommentQuickAdapter?.setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.tv_review_comment) {
                        // The position indexes the adapter's current data, so this is the bean of
                        // the tapped row; if it is null, a null sorderid is passed on.
                        val historyOrderBean = mAwaitCommentQuickAdapter?.data?.get(position)
                        val fragment = parentFragment as CommentFragment
                        // The result is requested on the parent, so it returns to
                        // CommentFragment.onFragmentResult, which checks this request code and
                        // reloads both pages.
                        fragment.startForResult(InsertCommentFragment.newInstance(historyOrderBean?.sorderid), REQUEST_CODE_PUBLISH_COMMENT)
                    }
                }
                // Shown when there is nothing left to review
                mAwaitCommentQuickAdapter?.setEmptyView(UI {
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        setGravity(Gravity.CENTER_HORIZONTAL)
                        imageView(R.drawable.bg_wait_comment_empty).lparams { topMargin = dip(30) }
                        textView("您已点评过所有商品咯") {
                            textColorResource = R.color.color_8D8D8D
                            textSizeDimen = R.dimen.font_middle
                        }.lparams { topMargin = dip(15) }
                    }
                }.view)
            }
        }
    }.view

    /**
     * 下拉刷新数据
     */
    fun refreshData() {
        // A no-op until onCreate has created the presenter.
        orderListPresenter?.queryOrderList(6, 0)
    }

    override fun setup() {
        refreshData()
    }

    /**
     * 获取订单列表成功
     */
    override fun queryOrderListSuccess(historyOrderDataBean: HistoryOrderDataBean) {
        val fragment = parentFragment as CommentFragment
        // The badge is the number of returned entries, e.g. 3 orders show 3 on tab 0, while an
        // empty list hides the badge.
        fragment.showBadgeNumber(historyOrderDataBean.list.size)
        mAwaitCommentRefreshLayout?.finishRefresh()
        mAwaitCommentQuickAdapter?.setNewData(historyOrderDataBean.list)
    }

    /**
     * 获取订单列表失败
     */
    override fun queryOrderListFailed(message: String) {
        // The same finishRefresh() call as on success, so the layout ends alike on both outcomes; the list and
        // badge keep their previous values.
        mAwaitCommentRefreshLayout?.finishRefresh()
    }
}
