/*
 * Binds each collected brand into an expandable row with its name, source title, image, intro
 * text, a nested horizontal list of provider links and a selection checkbox. Each view holder
 * configures its nested RecyclerView once, when it is created. convert then swaps in the row's
 * links and rewires listeners on every bind. Checkbox changes are reported to the supplied
 * listener with the adapter position. Edit mode slides the row sideways, animating only while the
 * item's isLoaded flag is set.
 */
package com.calrerio.app.ui.adapter

import android.animation.ObjectAnimator
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.Collect.DataBean
import com.calrerio.app.service.bean.Provider
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.decoration.ProductDetailItemDecoration
import com.calrerio.app.ui.widget.ExpandableLayout
import com.calrerio.app.ui.widget.SmoothCheckBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/*
 * The class is used for collection list recycler view
 */
class CollectQuickAdapter(data: MutableList<DataBean>, activity: Activity, listener: OnSmoothCheckedChangedListener, recyclerView: RecyclerView)
    : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.layout_brand_collection_level_0, data) {

    /**
     * Receives every checkbox change together with the row's adapter position.
     */
    private val mListener = listener
    private val mActivity = activity
    /**
     * The outer list, which is scrolled so that an expanding row comes into view.
     */
    private val mRecyclerView = recyclerView
    /**
     * One view pool shared by every nested provider list, so their item views can be reused across
     * rows.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Runs once per new holder rather than on every bind, so the layout manager, decoration and
     * pool are not added again when the holder is rebound.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        holder.getView<RecyclerView>(R.id.rv_brand_recycler)?.apply {
            setRecycledViewPool(recycledViewPool)
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ProductDetailItemDecoration(mContext))
            // Starts empty; convert fills it through setNewData.
            adapter = CollectBrandQuickAdapter(emptyList())
        }

        return holder
    }

    override fun convert(holder: BaseViewHolder?, item: DataBean?) {
        holder?.setText(R.id.tv_brand_name, item?.sellerTitle)
        holder?.setText(R.id.tv_brand_simple_desc, "(收藏自${item?.title})")
        ImageLoader.INSTANCE.displayNormalImage(item?.img, holder?.getView<ImageView>(R.id.iv_brand_image))

        val expandableLayout = holder?.getView<ExpandableLayout>(R.id.el_brand_collection)
        // Any non-zero state scrolls the outer list to this row. States 0 and 1 show the drop-down
        // icon, and any other state shows the pull-up icon.
        expandableLayout?.setOnExpansionUpdateListener { _, state ->
            if (state != 0) {
                mRecyclerView.smoothScrollToPosition(holder!!.adapterPosition)
            }
            when (state) {
                0, 1 -> holder!!.setImageResource(R.id.ib_drop_down, R.drawable.ic_drop_down)
                else -> holder!!.setImageResource(R.id.ib_drop_down, R.drawable.ic_pull_up)
            }
        }
        // The drop-down button is shown only when intro is non-empty; a null or empty intro hides
        // it.
        holder?.setVisible(R.id.ib_drop_down, item?.intro?.isNotEmpty() == true)
        holder?.setText(R.id.expandable_text, item?.intro)

        val brandRecycler = holder?.getView<RecyclerView>(R.id.rv_brand_recycler)
        (brandRecycler?.adapter as CollectBrandQuickAdapter?)?.setNewData(item?.providerLinkList)
        (brandRecycler?.adapter as CollectBrandQuickAdapter?)?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val providerLink = adapter.getItem(position) as Provider.ProviderLink
            val providerName = (view.findViewById<View>(R.id.tv_provider_name) as TextView).text.toString()
            mActivity.startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to providerLink.link, "BUNDLE_WEB_VIEW_TITLE" to providerName)
        }

        // The !! throws if item is null. In edit mode the drop-down click is removed, so the row
        // cannot be expanded or collapsed.
        if (item!!.isInedit) {
            holder?.getView<ImageButton>(R.id.ib_drop_down)?.setOnClickListener(null)
        } else {
            holder?.getView<ImageButton>(R.id.ib_drop_down)?.setOnClickListener {
                // Toggles the row's expansion based on its current state.
                if (expandableLayout?.isExpanded!!) {
                    expandableLayout.collapse(true)
                } else {
                    expandableLayout.expand(true)
                }
            }
        }
        val boxItem = holder?.getView<View>(R.id.ll_box_item)
        val selectBox = holder?.getView<SmoothCheckBox>(R.id.box_select)

        // The old listener is cleared before restoring the checked state. Otherwise setting
        // isChecked on a reused holder would report a spurious change to mListener.
        selectBox?.setOnCheckedChangeListener(null)
        selectBox?.isChecked = item.isChecked
        selectBox?.setOnCheckedChangeListener { checkBox, isChecked ->
            mListener.onCheckedChanged(checkBox, isChecked, holder!!.adapterPosition)
        }
        // Tapping the surrounding area flips the box, which then fires the listener set above.
        holder?.getView<View>(R.id.fl_check)?.setOnClickListener {
            selectBox?.setChecked(!selectBox.isChecked, true)
        }

        // Shift the item row when entering or leaving edit mode.
        if (item.isLoaded) {
            if (item.isInedit) {
                ObjectAnimator.ofFloat(boxItem, "translationX", 0f, mContext.dip(35f).toFloat()).start()
            } else {
                ObjectAnimator.ofFloat(boxItem, "translationX", mContext.dip(35f).toFloat(), 0f).start()
            }
            item.isLoaded = false
        } else {
            // With no pending change, the offset is set directly to match the current mode.
            boxItem?.translationX = if (item.isInedit) mContext.dip(35f).toFloat() else 0f
        }
    }
}
