/*
 * Shows the user's commented items in a pull-to-refresh list whose data comes from
 * CommentedPresenter. The presenter is created in onCreate with this fragment as its view. Setup
 * and each pull-down call refreshData, which asks the presenter to query. The presenter answers
 * through queryCommentSuccess or queryCommentFailed; both stop the refresh animation, and success
 * also replaces the adapter's data.
 */
package com.calrerio.app.ui.fragment.comment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.service.bean.Comment
import com.calrerio.app.service.presenter.CommentedPresenter
import com.calrerio.app.service.presenter.CommentedViewIF
import com.calrerio.app.ui.adapter.CommentedQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.CommentedItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import retrofit2.HttpException as ApiException

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * 已评论列表页
 */
class CommentedFragment : BaseFragment(), CommentedViewIF {

    /**
     * Null until onCreate runs, so a refreshData call before then does nothing because of the safe
     * call.
     */
    private var mCommentedPresenter: CommentedPresenter? = null

    private var mCommentedRefreshLayout: SmartRefreshLayout? = null

    var mCommentedQuickAdapter: CommentedQuickAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCommentedPresenter = CommentedPresenter(this)
    }

    /**
     * The refresh layout and adapter fields are only assigned while this builds the view, so
     * callbacks that arrive earlier find them null and are skipped.
     */
    override fun inflateView(): View = UI {
        mCommentedRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
            // refresh-layout switches
            setEnableLoadMore(false)
            // Load-more is off, so the only way to get data is a full reload by pull-down refresh.
            setEnableAutoLoadMore(false)
            setEnableOverScrollDrag(true)
            setEnableOverScrollBounce(true)
            setOnRefreshListener(OnRefreshListener {
                refreshData()
            })
            recyclerView {
                layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(CommentedItemDecoration(context))
                // The adapter starts with an empty mutable list, so the empty view is shown until
                // data arrives.
                mCommentedQuickAdapter = CommentedQuickAdapter(mutableListOf())
                adapter = mCommentedQuickAdapter
                // The empty state is an image with a hint saying the user has not reviewed any
                // products yet.
                mCommentedQuickAdapter?.emptyView = UI {
                    verticalLayout {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        imageView(R.drawable.bg_commented_empty).lparams {
                            topMargin = dip(30)
                        }
                        textView("您还没有点评过商品哦") {
                            textColorResource = R.color.color_8D8D8D
                            textSizeDimen = R.dimen.font_middle
                        }.lparams {
                            topMargin = dip(15)
                        }
                    }
                }.view
            }
        }
    }.view

    fun refreshData() {
        mCommentedPresenter?.queryComment()
    }

    override fun setup() {
        refreshData()
    }

    override fun queryCommentSuccess(commentList: List<Comment>) {
        // stops the refresh animation
        mCommentedRefreshLayout?.finishRefresh()
        // Each query replaces the whole list instead of appending to it.
        mCommentedQuickAdapter?.setNewData(commentList)
    }

    /**
     * On failure the list keeps its previous contents, and the error is not shown to the user.
     */
    override fun queryCommentFailed(e: ApiException) {
        mCommentedRefreshLayout?.finishRefresh()
    }
}
