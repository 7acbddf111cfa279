/*
 * Builds the box tab screen entirely in code with Anko: a status-bar spacer, a toolbar, a
 * notification tip, a pull-to-refresh swipe-menu list of box items with empty and footer views,
 * and a bottom edit bar for multi-select deletion. TabBoxPresenter does the loading and deleting,
 * and it reports back through the TabBoxViewIF callbacks (getBoxDataSuccess/Failed,
 * delBoxSuccess/Failed, onTokenExpired). Selection state is split between mSelectedBoxList and
 * each bean's isChecked and inedit flags, while mEditMode is toggled from the menu and reset by
 * cancelSelect. A swipe deletion records deletePosition so the success callback removes one row,
 * whereas edit-bar deletion leaves it at -1 and removes every selected bean. A sticky
 * BoxSizeChangedEvent, delivered while the fragment is started, triggers a reload.
 */
package com.calrerio.app.ui.fragment.tab

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.areNotificationsEnabled
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.pushTipsView
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.formatBoxFooterText
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.bean.BoxResponseBean
import com.calrerio.app.service.bean.GoodDetail
import com.calrerio.app.service.events.BoxSizeChangedEvent
import com.calrerio.app.service.presenter.TabBoxPresenter
import com.calrerio.app.service.presenter.TabBoxViewIF
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.adapter.OnSmoothCheckedChangedListener
import com.calrerio.app.ui.adapter.TabBoxQuickAdapter
import com.calrerio.app.ui.base.BaseTabFragment
import com.calrerio.app.ui.decoration.TabBoxItemDecoration
import com.calrerio.app.ui.widget.CollectSwipeMenuCreator
import com.calrerio.app.ui.widget.SmoothCheckBox
import com.calrerio.app.ui.widget.VelocityLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Acts as the presenter's view and as the adapter's per-row checkbox listener, so presenter
 * results and row checks both land in this class's shared selection state.
 */
class TabBoxFragment : BaseTabFragment(), TabBoxViewIF, OnSmoothCheckedChangedListener {

    companion object {
        private const val BUNDLE_WITH_BACK = "BUNDLE_WITH_BACK"

        /**
         * The withBack flag is read back in onCreate into mWithBack, which enables the up arrow in
         * setup and makes back presses pop this fragment.
         */
        fun newInstance(withBack: Boolean = false) =
            TabBoxFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(BUNDLE_WITH_BACK, withBack)
                }
            }
    }

    /**
     * Views that later code needs (refreshLayout, recycler, mTabBoxQuickAdapter, the edit-bar
     * views and the footer text) are stored into fields while this tree is built; sibling
     * constraints refer to ids set here, so each id must stay unique in the root.
     */
    override fun inflateView(): View = UI {
        constraintLayout {
            id = R.id.tab_box_root_layout

            view {
                id = R.id.fake_status_bar
                // translationZ only exists from API 21, so older devices get a flat spacer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    translationZ = getSize(R.dimen.toolbar_elevation).toFloat()
                }
                backgroundColorResource = R.color.color_white
            }.lparams(matchParent, context.getStatusBarHeight()) {
                topToTop = R.id.tab_box_root_layout
                leftToLeft = R.id.tab_box_root_layout
                rightToRight = R.id.tab_box_root_layout
            }

            toolbar {
                id = R.id.toolbar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                }
                backgroundColorResource = R.color.color_white

                // The toolbar becomes the activity's support action bar so that the menu_box items
                // inflated in onCreateOptionsMenu show on it; the default title is hidden in
                // favour of the centred text view below.
                val activity = _mActivity as AppCompatActivity?
                activity?.setSupportActionBar(this)
                activity?.supportActionBar?.setDisplayShowTitleEnabled(false)

                textView("盒子") {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, context.getActionBarSize()) {
                leftToLeft = R.id.tab_box_root_layout
                rightToRight = R.id.tab_box_root_layout
                topToBottom = R.id.fake_status_bar
            }

            //开启通知栏提醒tips
            pushTipsView("开启通知即可实时掌握盒子内商品最新库存情况哦～", true)
                .lparams {
                    topToBottom = R.id.toolbar
                    rightToRight = R.id.tab_box_root_layout
                    leftToLeft = R.id.tab_box_root_layout
                }
            refreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
                setEnableLoadMore(false)
                setEnableAutoLoadMore(false)
                setEnableOverScrollDrag(true)
                setEnableOverScrollBounce(true)

                // Leaving edit mode before reloading means stale checkmarks and the edit bar do
                // not survive a pull-to-refresh.
                setOnRefreshListener {
                    if (mEditMode) {
                        cancelSelect()
                    }
                    queryBoxData()
                }

                // A 60dp bottom padding with clipToPadding off lets the last rows and footer
                // scroll clear of the 50dp edit bar that overlaps the list's bottom.
                recycler = ankoView({ SwipeMenuRecyclerView(it) }, theme = 0) {
                    clipToPadding = false
                    bottomPadding = dip(60)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

                    setSwipeMenuCreator(CollectSwipeMenuCreator())

                    setSwipeMenuItemClickListener { menuBridge ->
                        menuBridge.closeMenu()
                        val direction = menuBridge.direction
                        // Only menu clicks reporting direction -1 trigger a deletion; other
                        // directions just close the menu.
                        if (direction == -1) {
                            val boxResponseBean = mTabBoxQuickAdapter?.data?.get(menuBridge.adapterPosition)

                            boxResponseBean?.let {
                                // A swipe delete first drops any multi-select, then sends a
                                // one-item list and records the row index so delBoxSuccess takes
                                // its single-row branch.
                                if (mEditMode) {
                                    cancelSelect()
                                }
                                mSelectedBoxList.clear()
                                deletePosition = menuBridge.adapterPosition
                                mSelectedBoxList.add(it)
                                mTabBoxPresenter?.deleteBox(mSelectedBoxList)
                            }
                        }
                    }
                    layoutManager = VelocityLayoutManager(context)
                    addItemDecoration(TabBoxItemDecoration(context))
                    mTabBoxQuickAdapter = TabBoxQuickAdapter(mutableListOf(), this@TabBoxFragment)
                    adapter = mTabBoxQuickAdapter
                    mTabBoxQuickAdapter?.apply {
                        // Only taps on the card view open details; shared-type goods open with
                        // PAGE_GOOD, anything else with PAGE_BUY, passing the bean's nid as the
                        // good id.
                        setOnItemChildClickListener { _, view, position ->
                            if (view.id == R.id.cv_box_item) {
                                val bean = mTabBoxQuickAdapter?.data?.get(position)
                                ctx.startActivity<GoodDetailActivity>(
                                    "page_enum" to if (bean?.type_machine_name == GoodDetail.TYPE_SHARED) "PAGE_GOOD" else "PAGE_BUY",
                                    "BUNDLE_GOOD_ID" to bean?.nid
                                )
                            }
                        }
                        // Shown by the adapter while its data is empty; setup calls
                        // setHeaderFooterEmpty(false, true) so the footer can appear together with
                        // it.
                        setEmptyView(UI {
                            linearLayout {
                                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER_HORIZONTAL

                                imageView(R.drawable.ic_box_empty) {

                                }.lparams {
                                    topMargin = dip(30)
                                }
                                textView("您的盒子还没有加入商品哦") {
                                    textColorResource = R.color.color_8D8D8D
                                    textSizeDimen = R.dimen.font_small
                                }.lparams {
                                    topMargin = dip(10)
                                }
                            }
                        }.view)
                        setFooterView(UI {
                            linearLayout {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER_HORIZONTAL

                                // Text and visibility of this footer line are set by
                                // getBoxDataSuccess and rewritten by delBoxSuccess after each
                                // removal.
                                mTabBoxRemainSizeTextView = textView {
                                    gravity = Gravity.CENTER
                                    textColorResource = R.color.font_hint
                                    textSizeDimen = R.dimen.font_middle
                                }

                                textView("盒子规则") {
                                    gravity = Gravity.CENTER
                                    textColorResource = R.color.colorPrimary
                                    textSizeDimen = R.dimen.font_tiny
                                }.lparams {
                                    topMargin = dip(15)
                                }

                                textView("将感兴趣的白领商品先加入盒子，之后您可以随时领取（注：每个盒子最多只能放5件商品哟～）。") {
                                    horizontalPadding = dip(70)
                                    textColorResource = R.color.font_hint
                                    textSizeDimen = R.dimen.font_small
                                }.lparams {
                                    margin = dip(10)
                                }
                            }
                        }.view)
                    }
                }
            }.lparams(0, 0) {
                topToBottom = R.id.push_tips_root
                leftToLeft = R.id.tab_box_root_layout
                rightToRight = R.id.tab_box_root_layout
                bottomToBottom = R.id.tab_box_root_layout
            }
            //已选择/全选
            selectAllLayout = constraintLayout {
                this.id = R.id.cl_select_all
                // The edit bar starts transparent and slid down by its own 50dp height. showEdit
                // fades it in, and hideEdit fades it out while sliding it down again.
                alpha = 0f
                translationY = dip(50).toFloat()
                backgroundColor = Color.WHITE
                view {
                    backgroundColorResource = R.color.color_EF
                }.lparams(0, dip(.5f)) {
                    topToTop = R.id.cl_select_all
                    leftToLeft = R.id.cl_select_all
                    rightToRight = R.id.cl_select_all
                }
                selectAll = ankoView({ SmoothCheckBox(it) }, theme = 0) {
                    id = R.id.scb_select_all
                    // The touch marks the next checked change as user-driven; returning false lets
                    // the checkbox still handle the touch and toggle itself.
                    setOnTouchListener { _, _ ->
                        isSelectAllClick = true
                        false
                    }
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isSelectAllClick) {
                            isSelectAllClick = false
                            val data = mTabBoxQuickAdapter?.data
                            mSelectedBoxList.clear()
                            // Checking copies every adapter bean into the selection, e.g. three
                            // rows give a list of three with each isChecked true; unchecking
                            // leaves the list empty.
                            if (isChecked) {
                                mSelectedBoxList.addAll(mTabBoxQuickAdapter?.data!!)
                            }
                            if (data != null && data.size > 0) {
                                data.forEach {
                                    it.isChecked = isChecked
                                }
                                mTabBoxQuickAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }.lparams(dip(18), dip(18)) {
                    leftMargin = dip(15)
                    leftToLeft = R.id.cl_select_all
                    topToTop = R.id.cl_select_all
                    bottomToBottom = R.id.cl_select_all
                }
                textView {
                    this.id = R.id.tv_select_all
                    gravity = Gravity.CENTER
                    text = "全选"
                    textColorResource = R.color.font_hint
                    textSize = 17f
                    onClick {
                        // Tapping the label behaves like tapping the checkbox: it raises the
                        // user-driven flag and then flips the box.
                        isSelectAllClick = true
                        selectAll?.isChecked = !selectAll?.isChecked!!
                    }
                }.lparams(wrapContent, 0) {
                    leftMargin = dip(5)
                    bottomToBottom = R.id.cl_select_all
                    topToTop = R.id.cl_select_all
                    leftToRight = R.id.scb_select_all
                }

                deleteSelect = textView {
                    this.id = R.id.tv_del_select
                    backgroundColorResource = R.color.colorPrimary
                    gravity = Gravity.CENTER
                    text = "删除"
                    textColor = Color.WHITE
                    onClick {
                        // cancelSelect only resets flags and the bar and leaves mSelectedBoxList
                        // intact, so the full selection still reaches deleteBox; deletePosition
                        // stays -1, routing the result to the multi-row branch.
                        if (mSelectedBoxList.isEmpty()) {
                            return@onClick
                        } else {
                            cancelSelect()
                            mTabBoxPresenter?.deleteBox(mSelectedBoxList)
                        }
                    }
                }.lparams(dip(110), 0) {
                    bottomToBottom = R.id.cl_select_all
                    topToTop = R.id.cl_select_all
                    rightToRight = R.id.cl_select_all
                }

                cancelSelect = textView {
                    this.id = R.id.tv_cancel_select
                    backgroundColorResource = R.color.color_EF
                    gravity = Gravity.CENTER
                    text = "取消"
                    textColorResource = R.color.font_hint
                    textSize = 17f
                    onClick {
                        // Leaves edit mode without deleting anything.
                        cancelSelect()
                    }
                }.lparams(dip(110), 0) {
                    bottomToBottom = R.id.cl_select_all
                    topToTop = R.id.cl_select_all
                    rightToLeft = R.id.tv_del_select
                }
            }.lparams(matchConstraint, dip(50)) {
                leftToLeft = R.id.tab_box_root_layout
                rightToRight = R.id.tab_box_root_layout
                bottomToBottom = R.id.tab_box_root_layout
            }
        }
    }.view

    private var mWithBack = false
    /**
     * Number of box slots still free, as reported by the server; each successful removal raises it
     * by one before the footer text is rebuilt.
     */
    private var mBoxRemainNum = 0
    private var mTabBoxPresenter: TabBoxPresenter? = null
    /**
     * Shared by the select-all box, row checkboxes, swipe deletion and the delete button; the same
     * list is passed to deleteBox and read again in delBoxSuccess.
     */
    private val mSelectedBoxList: ArrayList<BoxResponse.BoxDataBean> = ArrayList()

    private var mTabBoxQuickAdapter: TabBoxQuickAdapter? = null
    private var recycler: SwipeMenuRecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    //编辑模式
    private var mEditMode = false
    //全选中布局
    private var selectAllLayout: ConstraintLayout? = null
    //全选按钮
    private var selectAll: SmoothCheckBox? = null
    //删除按钮
    private var deleteSelect: TextView? = null
    //取消
    private var cancelSelect: TextView? = null
    /**
     * Set just before a user touch or label tap so the select-all listener can tell a user toggle
     * from a programmatic one; the listener clears it again.
     */
    private var isSelectAllClick: Boolean = false
    //列表底部剩余数量提示
    private var mTabBoxRemainSizeTextView: TextView? = null
    /**
     * Row index of a pending swipe deletion; -1 means no single-row delete is pending, so a
     * success removes every selected bean instead.
     */
    private var deletePosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWithBack = arguments?.getBoolean(BUNDLE_WITH_BACK) ?: false
        // The presenter gets this fragment as its view, so all its results come back through the
        // overridden callbacks below.
        mTabBoxPresenter = TabBoxPresenter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_box, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The delete menu item toggles edit mode unless the list is empty; any open swipe menu is
     * closed and the selection reset before the edit bar is animated in or out.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.tab_box_delete -> {
                recycler?.smoothCloseMenu()
                if (mTabBoxQuickAdapter?.data?.isEmpty() == true) return true
                mEditMode = !mEditMode
                mSelectedBoxList.clear()
                selectAll?.isChecked = false
                updateBoxStatus()
                if (mEditMode) {
                    showEdit()
                } else {
                    hideEdit()
                }
            }
        }
        // The base implementation still decides the return value even when the delete item was
        // handled.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads data once the view is set up; the footer is allowed to show while the empty view is
     * displayed.
     */
    override fun setup() {
        if (mWithBack) {
            mAppCompatActivity?.supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back_black)
            }
        }
        mTabBoxQuickAdapter?.setHeaderFooterEmpty(false, true)
        queryBoxData()
    }

    private fun queryBoxData() {
        mTabBoxPresenter?.getBoxData()
    }

    /**
     * Public so the refresh listener, swipe delete and edit-bar buttons share one exit path;
     * writing the select-all box here leaves the rows alone because isSelectAllClick is false.
     */
    fun cancelSelect() {
        mEditMode = false
        selectAll?.isChecked = false
        updateBoxStatus()
        hideEdit()
    }

    private fun showEdit() {
        // Fades the bar in and slides it up to its resting place over 250ms.
        selectAllLayout?.animate()?.alpha(1f)?.translationY(0f)?.setDuration(250)?.start()
    }

    private fun hideEdit() {
        // Reverses showEdit over the same 250ms, sliding the bar down by its own 50dp height.
        selectAllLayout?.animate()?.translationY(selectAllLayout!!.context.dip(50).toFloat())?.alpha(0f)?.setDuration(250)?.start()
    }

    private fun updateBoxStatus() {
        // An empty list skips everything, including the layout manager cast below.
        if (mTabBoxQuickAdapter?.data!!.isEmpty()) return
        val data = mTabBoxQuickAdapter?.data
        val layoutManager = recycler?.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Visible positions can include the footer past the data, e.g. three items with the footer
        // on screen gives 0..3, so the lastIndex check skips index 3.
        for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
            mTabBoxQuickAdapter?.data!!.apply {
                if (index <= lastIndex) {
                    data?.get(index)?.isLoaded = true
                }
            }
        }
        // Every bean takes the current edit mode and loses its checkmark, and one full refresh
        // redraws the rows in their new state.
        data?.forEach { bean ->
            bean.inedit = mEditMode
            bean.isChecked = false
        }

        mTabBoxQuickAdapter?.notifyDataSetChanged()
    }


    /**
     * The returned list is not read; the removal is applied to the adapter's own data using either
     * deletePosition or the selected beans.
     */
    override fun delBoxSuccess(boxResponseBeanList: List<BoxResponseBean>) {
        centerToast(this, "移除成功")

        // A swipe delete removes just its recorded row with an item-removed animation and then
        // clears the marker back to -1.
        if (deletePosition != -1) {
            mSelectedBoxList.clear()
            mTabBoxQuickAdapter?.data?.removeAt(deletePosition)
            mTabBoxQuickAdapter?.notifyItemRemoved(deletePosition)
            mBoxRemainNum++
            deletePosition = -1
        } else {
            // Multi-select removes each selected bean by equality and adds one free slot per bean,
            // e.g. 2 remaining plus 3 deleted gives 5 in the footer.
            mSelectedBoxList.forEach { boxDataBean ->
                mBoxRemainNum++
                mTabBoxQuickAdapter?.data?.remove(boxDataBean)
            }
            mSelectedBoxList.clear()
            mTabBoxQuickAdapter?.notifyDataSetChanged()
        }
        // Same footer text as getBoxDataSuccess builds, now with the updated free-slot count.
        var tvStr = getString(R.string.box_no_more, mBoxRemainNum) + ">_<"
        mTabBoxRemainSizeTextView?.text = tvStr.formatBoxFooterText()

    }

    override fun delBoxFailed(message: String) {
        // mSelectedBoxList and deletePosition are reset after a failed delete.
        mSelectedBoxList.clear()
        deletePosition = -1
        // Also stops any running refresh animation.
        refreshLayout?.finishRefresh()
    }

    override fun onTokenExpired() {
        // Only the refresh spinner is stopped here; nothing else is reset.
        refreshLayout?.finishRefresh()

    }

    override fun getBoxDataSuccess(response: BoxResponse) {

        refreshLayout?.finishRefresh()

        // The free-slot count is taken from the server and shown in the footer; the footer line is
        // hidden when the list is empty and the empty view shows instead.
        mBoxRemainNum = response.remain_boxproduct_num
        val data = response.data
        mTabBoxRemainSizeTextView?.apply {
            var tvStr = this@TabBoxFragment.applicationContext.getString(R.string.box_no_more, mBoxRemainNum) + ">_<"
            text = tvStr.formatBoxFooterText()
            visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        }

        // Replaces the adapter's whole list, so earlier per-bean edit and check flags are dropped.
        mTabBoxQuickAdapter?.setNewData(data)
    }

    override fun getBoxDataFailed(message: String) {
        refreshLayout?.finishRefresh()
    }

    /**
     * Called by the adapter when a row checkbox changes; it keeps the bean flag and
     * mSelectedBoxList in step and makes the select-all box mirror whether every row is selected,
     * e.g. four of four checks it and unchecking one leaves three of four, so it unchecks.
     */
    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean, position: Int) {
        val data = mTabBoxQuickAdapter?.data!!
        if (data.isEmpty()) return

        data[position].apply {
            this.isChecked = isChecked
            if (isChecked) {
                mSelectedBoxList.add(this)
            } else if (mSelectedBoxList.size > 0)
                mSelectedBoxList.remove(this)
        }
        // isSelectAllClick is false here, so this write does not cascade to the other rows.
        selectAll?.isChecked = mSelectedBoxList.size == data.size
    }

    /**
     * Being sticky, an event posted while the fragment was stopped is delivered on the next
     * register in onStart; removing it afterwards stops the same event reloading again.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: BoxSizeChangedEvent) {
        queryBoxData()
        EventBus.getDefault().removeStickyEvent(BoxSizeChangedEvent::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Registration is limited to the started state, so events are only handled while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressedSupport(): Boolean {
        // When opened with a back arrow, back pops this fragment instead of deferring to the
        // default handling.
        if (mWithBack) {
            pop()
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // The preference is read off the main thread and the tip's visibility is applied back on
        // the UI thread.
        doAsync {
            val pushClosed = SPUtils.getInstance().getBoolean("SP_KEY_PUSH_CLOSED", false)
            uiThread {
                // 通知未开启且提示未被关闭时才显示
                (view?.findViewById(R.id.push_tips_root) as LinearLayout).visibility =
                    if (!areNotificationsEnabled() && !pushClosed) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Any open swipe menu is closed when the tab is hidden, so it is not left open on return.
        recycler?.smoothCloseMenu()

    }
}
