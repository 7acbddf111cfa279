/*
 * Shows the user's collected items in a pull-to-refresh list, with swipe-to-delete on single rows
 * and an edit mode that adds a bottom bar for select-all and batch delete. Data arrives from
 * CollectPresenter through queryCollectSuccess, which replaces mCollectDataBeanList, sorts it
 * newest first and hands it to the adapter. Row checkboxes report back through onCheckedChanged,
 * which keeps mSelectedCollectList and the select-all box in step. Deletes go back to the
 * presenter with a row position, or -1 for a batch. deleteCollectSuccess uses that value to either
 * drop one row or re-query and leave edit mode. inflateView must run before setup, because setup
 * reads the recycler view through `!!`.
 */
package com.calrerio.app.ui.fragment.personal

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.presenter.CollectPresenter
import com.calrerio.app.service.presenter.CollectViewIF
import com.calrerio.app.ui.adapter.CollectQuickAdapter
import com.calrerio.app.ui.adapter.OnSmoothCheckedChangedListener
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.CollectItemDecoration
import com.calrerio.app.ui.widget.CollectSwipeMenuCreator
import com.calrerio.app.ui.widget.SmoothCheckBox
import com.calrerio.app.ui.widget.VelocityLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import java.util.ArrayList

/**
 * 我的收藏
 */
class CollectFragment : BaseFragment(), CollectViewIF, OnSmoothCheckedChangedListener {

    /**
     * Marks the next select-all change as user-driven. It is set by a touch on the checkbox or a
     * tap on its label, and cleared by the checked listener. Programmatic isChecked writes, such
     * as those in onCheckedChanged or cancelEdit, leave it false, so they never clear or refill
     * the selection.
     */
    private var isSelectedAllClick = false

    /**
     * Row-checkbox callback from CollectQuickAdapter, which receives this fragment as its listener
     * in setup. position is used directly as an index into mCollectDataBeanList, so it must match
     * the list order.
     */
    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean, position: Int) {
        if (mCollectDataBeanList.isEmpty()) {
            return
        }
        mCollectDataBeanList[position].isChecked = isChecked
        if (isChecked) {
            mSelectedCollectList.add(mCollectDataBeanList[position])
        } else {
            if (mSelectedCollectList.size > 0) {
                mSelectedCollectList.remove(mCollectDataBeanList[position])
            }
        }
        // Select-all shows checked only when every row is selected. It is unchecked otherwise,
        // including when the count drops to zero.
        if (mSelectedCollectList.size == mCollectDataBeanList.size) {
            // This write fires the select-all listener, but isSelectedAllClick is false here, so
            // the selection is not touched.
            mSelectedAll?.isChecked = true
        } else {
            mSelectedAll?.isChecked = false
        }
    }

    /**
     * Created in onCreate with this fragment as its CollectViewIF, so all query and delete results
     * come back through the override methods below.
     */
    private var mCollectPresenter: CollectPresenter? = null

    /**
     * Replaced as a whole on each successful query. The select-all path and the delete paths read
     * it, so its order must match the adapter's rows.
     */
    private var mCollectDataBeanList: MutableList<Collect.DataBean> = ArrayList()
    /**
     * Holds the beans checked in edit mode and is the source of uuids for batch delete. It is
     * cleared whenever edit mode is entered, left or cancelled.
     */
    private var mSelectedCollectList: MutableList<Collect.DataBean> = ArrayList()

    private var mCollectRecyclerView: SwipeMenuRecyclerView? = null
    private var mCollectRefreshLayout: SmartRefreshLayout? = null
    private var mCollectQuickAdapter: CollectQuickAdapter? = null

    /**
     * Toggled by the delete menu item and forced false by cancelEdit. updateCollectStatus copies
     * it into every bean's isInedit.
     */
    private var mEditMode = false
    private var mSelectedAllLayout: ConstraintLayout? = null
    private var mSelectedAll: SmoothCheckBox? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCollectPresenter = CollectPresenter(this)
    }

    /**
     * The RelativeLayout stacks a column holding the toolbar and the refresh list, then the bottom
     * bar aligned to the parent bottom, so the bar overlays the list rather than shrinking it.
     */
    override fun inflateView(): View = UI {
        relativeLayout {
            verticalLayout {
                toolbarWithColorStatusBar(_mActivity as AppCompatActivity, "收藏").lparams(matchParent, getActionBarSize(context))

                this@CollectFragment.mCollectRefreshLayout = ankoView({ SmartRefreshLayout(it) }, 0) {
                    setEnableLoadMore(false)
                    setEnableAutoLoadMore(false)
                    setEnableOverScrollDrag(true)
                    setEnableOverScrollBounce(true)
                    setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                        // Edit mode is left first, so the selection and the bottom bar are reset
                        // before new data replaces the list.
                        if (mEditMode) {
                            cancelEdit()
                        }
                        queryCollectData()
                    })
                    this@CollectFragment.mCollectRecyclerView = ankoView({ SwipeMenuRecyclerView(it) }, 0) {
                        clipToPadding = false
                        // clipToPadding false plus a 60dp bottom padding, larger than the 50dp
                        // bar, lets the last row scroll clear of the bar.
                        padding = dip(15)
                        bottomPadding = dip(60)
                        layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)
                        overScrollMode = View.OVER_SCROLL_NEVER
                        setHasFixedSize(true)
                        addItemDecoration(CollectItemDecoration(context))
                        layoutManager = VelocityLayoutManager(context)
                        setSwipeMenuCreator(CollectSwipeMenuCreator())
                        setSwipeMenuItemClickListener {
                            it.closeMenu()
                            // Only swipe-menu clicks with direction -1 delete. The bounds check
                            // guards against a list that has shrunk since the menu was opened. The
                            // position is passed on so deleteCollectSuccess removes just that row.
                            if (it.direction == -1) {
                                if (it.adapterPosition < mCollectDataBeanList.size) {
                                    mCollectPresenter?.deleteCollect(mCollectDataBeanList[it.adapterPosition].uuid.toString(), it.adapterPosition)
                                }
                            }
                        }
                    }
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
            this@CollectFragment.mSelectedAllLayout = constraintLayout {
                id = R.id.cl_select_all
                // The bottom bar starts invisible and below the screen. showEdit fades it in and
                // moves it to translationY 0.
                alpha = 0F
                translationY = dip(50).toFloat()
                backgroundColor = Color.WHITE

                view {
                    backgroundColorResource = R.color.color_EF
                }.lparams(matchConstraint, dip(0.5f)) {
                    topToTop = R.id.cl_select_all
                    leftToLeft = R.id.cl_select_all
                    rightToRight = R.id.cl_select_all
                }

                this@CollectFragment.mSelectedAll = ankoView({ SmoothCheckBox(it) }, 0) {
                    id = R.id.scb_select_all
                    // Returning false lets the touch still reach the checkbox and toggle it; the
                    // listener only flags the change as user-driven.
                    setOnTouchListener { _, _ ->
                        isSelectedAllClick = true
                        false
                    }
                    setOnCheckedChangeListener({ _, isChecked ->
                        if (isSelectedAllClick) {
                            isSelectedAllClick = false
                            // A check selects every row and an uncheck leaves the selection empty.
                            // Every bean's isChecked is then set to match, and the adapter is
                            // redrawn.
                            this@CollectFragment.mSelectedCollectList.clear()
                            if (isChecked) {
                                //添加全部
                                this@CollectFragment.mSelectedCollectList.addAll(this@CollectFragment.mCollectDataBeanList)
                            }
                            if (this@CollectFragment.mCollectDataBeanList.isNotEmpty()) {
                                for (collect in this@CollectFragment.mCollectDataBeanList) {
                                    collect.isChecked = isChecked
                                }
                                this@CollectFragment.mCollectQuickAdapter?.notifyDataSetChanged()
                            }
                        }
                    })
                }.lparams(dip(18), dip(18)) {
                    leftMargin = dip(15)
                    topToTop = R.id.cl_select_all
                    bottomToBottom = R.id.cl_select_all
                    leftToLeft = R.id.cl_select_all
                }

                textView {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_17
                    // The label toggles the checkbox too. It sets the flag first so the resulting
                    // change is handled like a direct touch, and a null isChecked counts as
                    // unchecked.
                    onClick {
                        if (mSelectedAll != null) {
                            isSelectedAllClick = true
                            mSelectedAll?.setChecked(!(mSelectedAll?.isChecked ?: false), true)
                        }
                    }
                    text = "全选"
                }.lparams {
                    leftMargin = dip(5)
                    topToTop = R.id.cl_select_all
                    bottomToBottom = R.id.cl_select_all
                    leftToRight = R.id.scb_select_all
                }

                textView {
                    id = R.id.tv_del_select
                    backgroundColorResource = R.color.colorPrimary
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    onClick {
                        // Without this guard, ids would be empty, lastIndexOf would return -1 and
                        // substring(0, -1) would throw.
                        if (mSelectedCollectList.isEmpty()) {
                            return@onClick
                        }
                        // Each uuid is followed by a comma, and the substring drops the last one.
                        // For uuids 7 and 9 this gives "7,9," and then "7,9". Position -1 tells
                        // deleteCollectSuccess that this was a batch delete.
                        val ids = StringBuilder()
                        for (collect in this@CollectFragment.mSelectedCollectList) {
                            ids.append(collect.uuid).append(",")
                        }
                        mCollectPresenter?.deleteCollect(ids.toString().substring(0, ids.toString().lastIndexOf(",")), -1)
                    }
                    text = "删除"
                }.lparams(dip(110), matchConstraint) {
                    topToTop = R.id.cl_select_all
                    bottomToBottom = R.id.cl_select_all
                    rightToRight = R.id.cl_select_all
                }

                textView {
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_17
                    backgroundColorResource = R.color.color_EF
                    gravity = Gravity.CENTER
                    onClick {
                        cancelEdit()
                    }
                    text = "取消"
                }.lparams(dip(110), matchConstraint) {
                    rightToLeft = R.id.tv_del_select
                    topToTop = R.id.cl_select_all
                    bottomToBottom = R.id.cl_select_all
                }
            }.lparams(matchParent, dip(50)) {
                alignParentBottom()
            }
        }
    }.view

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_collect, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * With an empty list, the item is consumed without entering edit mode. Otherwise edit mode
     * flips, any open swipe menu is closed, the selection and select-all are reset, and the rows
     * are redrawn before the bar is animated in or out.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.collect_delete) {
            mCollectRecyclerView?.smoothCloseMenu()
            if (mCollectDataBeanList.isEmpty()) {
                return true
            }
            mEditMode = !mEditMode
            mSelectedCollectList.clear()
            mSelectedAll?.isChecked = false
            updateCollectStatus()
            if (mEditMode) {
                showEdit()
            } else {
                hideEdit()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The adapter starts with an empty list, which shows the empty-state view until data arrives.
     * Change animations are turned off, so full rebinds from check and edit updates do not play
     * the default change animation. The first query starts here.
     */
    override fun setup() {
        mCollectQuickAdapter = CollectQuickAdapter(ArrayList(), _mActivity, this, mCollectRecyclerView!!)
        mCollectRecyclerView?.adapter = mCollectQuickAdapter
        mCollectQuickAdapter?.setEmptyView(UI {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                imageView(R.drawable.ic_collect_empty).lparams { topMargin = dip(30) }
                textView {
                    textColorResource = R.color.color_8D8D8D
                    textSizeDimen = R.dimen.font_middle
                    text = "您还没有收藏哦"
                }.lparams { topMargin = dip(15) }
            }
        }.view)
        (mCollectRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        queryCollectData()
    }

    /**
     * Marks the rows currently on screen as isLoaded, capped at the list size. It then sets every
     * bean's isInedit to mEditMode, unchecks it and rebinds all rows. Callers must set mEditMode
     * before calling.
     */
    private fun updateCollectStatus() {
        if (mCollectDataBeanList.isEmpty()) {
            return
        }
        val linearLayoutManager = mCollectRecyclerView?.layoutManager as LinearLayoutManager
        val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
        val lastItem = linearLayoutManager.findLastVisibleItemPosition()
        var i = firstItem
        while (i <= lastItem) {
            if (i <= mCollectDataBeanList.size - 1) {
                mCollectDataBeanList[i].isLoaded = true
            }
            i++
        }
        for (collect in mCollectDataBeanList) {
            collect.isInedit = mEditMode
            collect.isChecked = false
        }
        mCollectQuickAdapter?.notifyDataSetChanged()
    }

    private fun showEdit() {
        // Runs over 250ms, bringing the bar to full opacity and from its 50dp offset to its
        // resting place.
        mSelectedAllLayout?.animate()?.alpha(1F)?.translationY(0F)?.setDuration(250)?.start()
    }

    private fun hideEdit() {
        // Reverses showEdit, returning the bar to the same 50dp offset and zero alpha it had when
        // built.
        mSelectedAllLayout?.animate()?.translationY(mSelectedAllLayout?.context?.dip(50)?.toFloat() ?: 0F)?.alpha(0F)?.setDuration(250)?.start()
    }


    /**
     * Shared by refresh, the cancel button and batch-delete success. The selection and mode are
     * reset before updateCollectStatus, so every bean gets isInedit false.
     */
    fun cancelEdit() {
        mSelectedCollectList.clear()
        mEditMode = false
        mSelectedAll?.isChecked = false
        updateCollectStatus()
        hideEdit()
    }

    fun queryCollectData() {
        mCollectPresenter?.queryCollect()
    }

    /**
     * Stops the refresh spinner and hands the new list to the adapter right away, so an empty
     * result shows the empty view and stops here. Lists with more than one bean are sorted in
     * place by created_at, largest first, and handed over again.
     */
    override fun queryCollectSuccess(dataBeans: MutableList<Collect.DataBean>) {
        mCollectRefreshLayout?.finishRefresh()
        mCollectDataBeanList = dataBeans
        mCollectQuickAdapter?.setNewData(mCollectDataBeanList)
        if (mCollectDataBeanList.isEmpty()) {
            return
        }
        if (mCollectDataBeanList.size > 1) {
            mCollectDataBeanList.sortByDescending { it.created_at }
        }
        mCollectQuickAdapter?.setNewData(mCollectDataBeanList)
    }

    /**
     * Only ends the refresh animation. The current list and edit state stay as they were.
     */
    override fun queryCollectFailed(e: retrofit2.HttpException) {
        mCollectRefreshLayout?.finishRefresh()
    }

    /**
     * A real position comes from the swipe menu, and only that row is removed, with the removal
     * animation. Position -1 comes from batch delete, which reloads the whole list and leaves edit
     * mode.
     */
    override fun deleteCollectSuccess(position: Int) {
        if (position != -1) {
            mCollectQuickAdapter?.data?.removeAt(position)
            mCollectQuickAdapter?.notifyItemRemoved(position)
        } else {
            queryCollectData()
            cancelEdit()
        }
    }

    /**
     * Leaves the list, the selection and edit mode unchanged.
     */
    override fun deleteCollectFailed(e: retrofit2.HttpException) {
    }
}
