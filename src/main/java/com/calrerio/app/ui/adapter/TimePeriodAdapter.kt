/*
 * Builds and fills the views for a row of time periods from two parallel lists, one holding the
 * period strings and one holding the status beans. getTimePeriodItemView creates each view in
 * code, and updateTimePeriodItemView then finds its children by the ids set there and fills them
 * for a position. count follows the period list only, so the status list needs at least as many
 * entries. Status 1 marks a running period: its hot icon is shown and animated, and selectPosition
 * points at the last such period.
 */
package com.calrerio.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.service.bean.TimePeriodBean
import com.calrerio.app.service.bean.TimeStatusBean
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Des: 抢购中顶部时间段 Adapter
 */
open class TimePeriodAdapter(
        private var mTimePeriodList: List<TimePeriodBean>?,
        private var mTimePeriods: List<TimeStatusBean>?
) : BaseAdapter() {

    /**
     * Both lists are replaced together before the base adapter is notified, so the two stay in
     * step.
     */
    fun setNewData(mTimePeriodList: List<TimePeriodBean>?, mTimePeriods: List<TimeStatusBean>?) {
        this.mTimePeriodList = mTimePeriodList
        this.mTimePeriods = mTimePeriods
        notifyDataSetChanged()
    }

    /**
     * A null period list yields zero views.
     */
    override val count get() = mTimePeriodList?.size ?: 0

    /**
     * A new view is built on every call, and update later relies on the ids given here.
     */
    override fun getTimePeriodItemView(context: Context): View = context.constraintLayout {

        id = R.id.time_period_root_view
        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
        backgroundColor = Color.WHITE

        // 顶部时间
        textView {
            id = R.id.tv_time_period_str
            singleLine = true
            textSize = 15f
        }.lparams(wrapContent, wrapContent) {
            leftToLeft = R.id.time_period_root_view
            rightToRight = R.id.time_period_root_view
            topToTop = R.id.time_period_root_view
            // The time and status labels form a packed vertical chain, so the pair sits centred in
            // the root view.
            bottomToTop = R.id.tv_time_period_status
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }

        // 顶部时间对应的状态
        textView {
            id = R.id.tv_time_period_status
            singleLine = true
            textSize = 10f
        }.lparams(wrapContent, wrapContent) {
            leftToLeft = R.id.time_period_root_view
            rightToRight = R.id.time_period_root_view
            bottomToBottom = R.id.time_period_root_view
            topToBottom = R.id.tv_time_period_str
        }

        // 火力全开~
        imageView {
            id = R.id.iv_hot
            imageResource = R.drawable.anim_hot
            // The icon starts hidden, and only an update for status 1 shows it.
            visibility = View.INVISIBLE
        }.lparams(wrapContent, wrapContent) {
            topToTop = R.id.time_period_root_view
            rightToRight = R.id.time_period_root_view
        }

    }


    override fun updateTimePeriodItemView(timePeriodView: View, position: Int) {

        (timePeriodView.findViewById<View>(R.id.tv_time_period_str) as TextView).text = mTimePeriodList?.get(position)?.timePeriodStr

        val timePeriodStatusView = timePeriodView.findViewById<View>(R.id.tv_time_period_status) as TextView
        // A status entry must exist at this position; a null or shorter status list throws here.
        val timeStatusBean = mTimePeriods!![position]
        timePeriodStatusView.text = TimeStatusBean.getStatusStr(timeStatusBean.status)

        val animImageView = timePeriodView.findViewById<View>(R.id.iv_hot) as ImageView
        // iv_hot's drawable is animated only when it is an AnimationDrawable; otherwise only
        // its visibility changes.
        val animationDrawable: AnimationDrawable? = animImageView.drawable as? AnimationDrawable
        // 仅状态为 1 的时间段播放动画
        if (timeStatusBean.status != 1) {
            // Stopping here means a view that last showed status 1 quits animating when it is
            // updated to any other status.
            animationDrawable?.stop()
            animImageView.visibility = View.INVISIBLE
        } else {
            animImageView.visibility = View.VISIBLE
            animationDrawable?.start()
        }
    }

    // 取最后一个状态为 1 的时间段位置
    override val selectPosition: Int get() {
        // If no period has status 1, the result stays 0; for statuses [2, 1, 1, 0] the loop ends
        // at 2.
        var selectPosition = 0
        mTimePeriods?.forEach {
            if (it.status == 1) {
                selectPosition = mTimePeriods!!.indexOf(it)
            }
        }
        return selectPosition
    }

    /**
     * This returns null only for a null or empty status list; with a non-empty list, the position
     * still has to be in range.
     */
    fun getTimeStatusWithPosition(position: Int) = if ((mTimePeriods?.size ?: 0) > 0) mTimePeriods?.get(position) else null

}
