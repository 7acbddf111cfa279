/*
 * Shows a push-notification settings screen: a top row reporting whether the system allows this
 * app's notifications, above a list of per-type switches. The presenter is created with this
 * fragment as its view, starts loading the list once the enter animation ends, and reports back
 * through the query and update callbacks. A switch change is sent only after an item tap marks its
 * row as touched, and the current* fields remember it so the update callbacks can confirm or roll
 * it back. Each time the fragment becomes visible, the status text is refreshed and the list is
 * redrawn.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.areNotificationsEnabled
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.toSelfSettingPage
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.service.bean.UserPushSetting
import com.calrerio.app.service.presenter.PushSettingPresenter
import com.calrerio.app.service.presenter.PushSettingViewIF
import com.calrerio.app.ui.adapter.OnPushSettingSwitchCheckedChangeListener
import com.calrerio.app.ui.adapter.PushSettingQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.PushSettingItemDecoration

import retrofit2.HttpException

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PushSettingFragment : BaseFragment(), PushSettingViewIF {

    private lateinit var pushSettingPresenter: PushSettingPresenter

    private lateinit var pushSettingQuickAdapter: PushSettingQuickAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both must exist before inflateView runs, because it binds the adapter to the list. The
        // adapter starts empty until queryPushSettingSuccess fills it.
        pushSettingPresenter = PushSettingPresenter(this)
        pushSettingQuickAdapter = PushSettingQuickAdapter(mutableListOf())
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                toolbarWithColorStatusBar(_mActivity, "推送设置").lparams(matchParent, getActionBarSize(context))
                relativeLayout {
                    backgroundColor = Color.WHITE
                    // Opens the system notification settings when notifications are off
                    onClick {
                        if(!areNotificationsEnabled()){
                            applicationContext.toSelfSettingPage()
                        }
                    }
                    textView("新消息通知") {
                        textSizeDimen = R.dimen.font_17
                        textColor = Color.BLACK
                    }.lparams(wrapContent, wrapContent).lparams {
                        centerVertically()
                        alignParentLeft()
                        leftMargin = getSize(R.dimen.horizontalMargin)
                    }
                    // Kept in a field so onSupportVisible can rewrite the same two texts, for
                    // example after the user returns from the system settings page.
                    notificationStatusTv = textView(if (areNotificationsEnabled()) "已开启" else "已关闭-去开启 >") {
                        textColor = Color.parseColor("#A5A5A5")
                        textSizeDimen = R.dimen.font_middle
                    }.lparams {
                        alignParentRight()
                        centerVertically()
                        rightMargin = getSize(R.dimen.horizontalMargin)
                    }
                    view {
                        backgroundColorResource = R.color.color_ccc
                    }.lparams(matchParent, dip(0.5f)) {
                        horizontalMargin = getSize(R.dimen.horizontalMargin)
                        alignParentBottom()
                    }
                }.lparams(matchParent, dip(50)) {
                    topMargin = dip(15)
                }
                recyclerView {
                    backgroundColor = Color.WHITE
                    overScrollMode = View.OVER_SCROLL_NEVER
                    setHasFixedSize(true)
                    addItemDecoration(PushSettingItemDecoration(applicationContext))
                    layoutManager = LinearLayoutManager(applicationContext)
                    adapter = pushSettingQuickAdapter
                    pushSettingQuickAdapter.onPushSettingSwitchCheckedChangeListener = object : OnPushSettingSwitchCheckedChangeListener {
                        override fun onCheckedChange(buttonView: CompoundButton?, isChecked: Boolean, setting: UserPushSetting?, position: Int) {
                            // Only react to changes started by a user tap on the item
                            if (setting?.isTouched == false) return
                            // Clearing the flag here means the rollback in
                            // updateSettingChangeFailed, which flips the switch in code, comes
                            // back through this callback and returns early instead of sending a
                            // second update.
                            setting?.isTouched = false
                            currentSwitchCompat = buttonView as SwitchCompat?
                            currentCheckState = isChecked
                            currentPosition = position
                            // Checked maps to status 0 and unchecked to 1. For example, turning a
                            // switch on sends its notify_type with 0.
                            currentStatus = if (isChecked) 0 else 1
                            // Kept in the row at once, so a second tap before this reply cannot
                            // leave it unsaved
                            setting?.status = currentStatus
                            pushSettingPresenter.updateSettingChange(setting?.notify_type,
                                    currentStatus)
                        }
                    }
                    // Marks the row as touched before flipping its switch, so the check-change
                    // callback that follows is treated as a user change and sent to the presenter.
                    pushSettingQuickAdapter.setOnItemClickListener { adapter, view, position ->
                        (pushSettingQuickAdapter.data[position] as UserPushSetting).isTouched = true
                        val switchCompat = view.findViewById<View>(R.id.sc_switch) as SwitchCompat
                        switchCompat.isChecked = !switchCompat.isChecked
                    }
                }.lparams(width = matchParent)
            }
        }.view
    }

    override fun queryPushSettingSuccess(userPushSettingList: List<UserPushSetting>) {
        // Replaces the whole list with the server's settings. Each row's isTouched stays unset
        // until it is tapped.
        pushSettingQuickAdapter.setNewData(userPushSettingList)
    }

    override fun queryPushSettingFailed(e: HttpException) {
        // A failed load is only logged; the list keeps whatever it held, which is empty on the
        // first load.
        Logger.d(e.message())
    }

    /**
     * These hold only the most recently sent change. A reply is always applied to these values,
     * whichever request it answers.
     */
    private var currentSwitchCompat: SwitchCompat? = null
    private var currentCheckState = false
    /**
     * -1 means no change has been sent yet, so both update callbacks leave the list alone.
     */
    private var currentPosition = -1
    private var currentStatus = 0

    override fun updateSettingChangeSuccess() {
        // Stores the confirmed status again and redraws that row so it matches the saved value.
        if(currentPosition != -1){
            (pushSettingQuickAdapter.data[currentPosition] as UserPushSetting).status = currentStatus
            pushSettingQuickAdapter.notifyItemChanged(currentPosition)
        }
    }

    override fun updateSettingChangeFailed(e: HttpException) {
        // Sets the switch back to its previous state, and the row's status is flipped back as
        // well. For example, a failed change to 0 restores 1.
        currentSwitchCompat?.isChecked = !currentCheckState
        if (currentPosition != -1) (pushSettingQuickAdapter.data[currentPosition] as UserPushSetting).status = 1 - currentStatus
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Loading starts only after the enter animation ends, so until then the list is empty.
        pushSettingPresenter.queryPushSetting()
    }


    /**
     * Assigned in inflateView; onSupportVisible needs the view to be built before it runs.
     */
    private lateinit var notificationStatusTv : TextView

    override fun onSupportVisible() {
        super.onSupportVisible()
        notificationStatusTv.text = if (areNotificationsEnabled()) "已开启" else "已关闭-去开启 >"
        // Asks the adapter to rebind every row, so each switch is drawn again from its row's
        // stored status.
        pushSettingQuickAdapter.notifyDataSetChanged()
    }
}
