/*
 * Builds a settings screen in code with Anko: a toolbar, three navigation rows, a version row and
 * a logout row. The account-security and logout rows are kept in fields so that updatePage can
 * show or hide them by login state; it runs each time the fragment becomes visible and again after
 * logout. Logging out goes through a confirm dialog, then fires two requests, deleteAlias with the
 * push registration ID and userLogout. confirmLogout runs from userLogout's onNext or onFailed; it
 * refreshes the rows, posts a sticky event, saves the mobile number and opens login.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.applicationContext
import com.calrerio.app.getCor
import com.calrerio.app.service.events.BoxSizeChangedEvent
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.application.util.STR_USER_AGREEMENT
import com.calrerio.app.application.util.STR_USER_GUIDE
import com.calrerio.app.application.util.startLogin
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class SettingFragment:BaseFragment() {

    /**
     * Null until inflateView has run, so the ?. calls in updatePage do nothing before the layout
     * exists.
     */
    private var mLogoutTextView:TextView ?= null
    private var mAccountSecurityTextView:TextView ?= null

    /**
     * The UI block builds the whole view tree and .view returns its root; every row shares the
     * bg_user_item background and the user_item_height dimen.
     */
    override fun inflateView() = UI {

        verticalLayout {

            // The toolbar's height comes from the action bar size, so it lines up with a standard
            // bar.
            toolbarWithColorStatusBar(_mActivity as AppCompatActivity, "设置")
                    .lparams(matchParent, getActionBarSize(context))

            // Kept in a field because updatePage hides this row while logged out; tapping it opens
            // SecurityFragment through start.
            mAccountSecurityTextView = textView {
                text = "账户与安全"
                backgroundResource = R.drawable.bg_user_item
                isClickable = true
                setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.fragmentation_ic_right,0)
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(16)
                textColor = Color.BLACK
                textSizeDimen = R.dimen.font_17
                onClick { start(SecurityFragment()) }
            }.lparams(matchParent,resources.getDimensionPixelSize(R.dimen.user_item_height))

            // A 1 dp divider, inset on both sides by the horizontalMargin dimen; the same divider
            // recurs between the following rows.
            view {
                backgroundColorResource = R.color.color_ccc
            }.lparams(matchParent, dip(1f)) {
                horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
            }

            textView {
                text = "新手指南"
                backgroundResource = R.drawable.bg_user_item
                isClickable = true
                setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.fragmentation_ic_right,0)
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(16)
                textColor = Color.BLACK
                textSizeDimen = R.dimen.font_17
                onClick {
                    // WebViewActivity gets the page URL and title as extras under these two string
                    // keys; the title comes from a string resource, the URL from STR_USER_GUIDE.
                    startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_GUIDE,"BUNDLE_WEB_VIEW_TITLE" to getString(R.string.str_user_guide))
                }
            }.lparams(matchParent,resources.getDimensionPixelSize(R.dimen.user_item_height))

            view {
                backgroundColorResource = R.color.color_ccc
            }.lparams(matchParent, dip(1f)) {
                horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
            }

            textView {
                text = "用户协议"
                backgroundResource = R.drawable.bg_user_item
                isClickable = true
                setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.fragmentation_ic_right,0)
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(16)
                textColor = Color.BLACK
                textSizeDimen = R.dimen.font_17
                // Same pattern as the guide row, with STR_USER_AGREEMENT and its own title
                // resource.
                onClick {
                    startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_AGREEMENT,"BUNDLE_WEB_VIEW_TITLE" to getString(R.string.str_user_agreement))
                }
            }.lparams(matchParent,resources.getDimensionPixelSize(R.dimen.user_item_height))

            view {
                backgroundColorResource = R.color.color_ccc
            }.lparams(matchParent, dip(1f)) {
                horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
            }

            // The label has width 0 and weight 1, so it takes all leftover width and pushes the
            // version text to the row's right end.
            linearLayout {
                padding = dip(16)
                backgroundResource = R.drawable.bg_user_item
                isClickable = true
                textView {
                    text = "当前版本"
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_17
                }.lparams(0, matchParent){
                    weight = 1.0f
                }
                textView {
                    text = "V1.3.4"
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_17
                }
            }.lparams(matchParent,resources.getDimensionPixelSize(R.dimen.user_item_height))

            // Kept in a field for updatePage; a tap does nothing unless isLogin() returns true.
            mLogoutTextView = textView {
                text = "退出登录"
                backgroundResource = R.drawable.bg_user_item
                isClickable = true
                gravity = Gravity.CENTER
                padding = dip(16)
                textColorResource = R.color.colorPrimary
                textSizeDimen = R.dimen.font_large
                onClick {
                    if(UserInfoManager.INSTANCE.isLogin()) {
                        // The negative button only dismisses; the positive button starts both
                        // requests without waiting for either.
                        MaterialDialog.Builder(_mActivity).content("确定要退出登录吗？")
                                .negativeText("不了")
                                .positiveText("退出登录").positiveColor(getCor(R.color.colorPrimaryDark)).negativeColor(getCor(R.color.colorPrimary))
                                .onNegative { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .onPositive { dialog, _ ->
                                    // Unbind the push alias, then log out; the local logout runs whether the request succeeds or fails
                                    val registrationID = JPushInterface.getRegistrationID(applicationContext)
                                    // All three callbacks are empty, so the outcome of the alias
                                    // removal has no effect on the logout flow.
                                    ServiceApi.INSTANCE.deleteAlias(registrationID, object : DisposableObserver<Int>() {
                                        override fun onNext(t: Int) {

                                        }

                                        override fun onError(e: Throwable) {

                                        }

                                        override fun onComplete() {

                                        }
                                    })
                                    // The dialog is dismissed inside these callbacks, so it stays
                                    // on screen until userLogout reports back, and confirmLogout
                                    // runs on both paths.
                                    ServiceApi.INSTANCE.userLogout(object : BaseObserver<ResponseBody>() {

                                        override fun onNext(t: ResponseBody) {
                                            dialog.dismiss()
                                            confirmLogout()
                                        }

                                        override fun onFailed(e: HttpException) {
                                            dialog.dismiss()
                                            confirmLogout()
                                        }
                                    })
                                }.build().show()
                    }
                }
            }.lparams(matchParent,resources.getDimensionPixelSize(R.dimen.user_item_height)){
                topMargin = dip(10)
            }
        }
    }.view

    /**
     * Public and called from the dialog callbacks. The order matters: rows are refreshed first,
     * then the sticky BoxSizeChangedEvent is posted so that subscribers registering later still
     * receive it, then the mobile number is saved, and only then does the login screen open.
     */
    fun confirmLogout() {
        updatePage()
        EventBus.getDefault().postSticky(BoxSizeChangedEvent())
        // Reads UserInfoManager's mobile at this moment, so the value stored under SP_KEY_MOBILE
        // is whatever the manager holds after the logout request has returned.
        SPUtils.getInstance().put("SP_KEY_MOBILE",UserInfoManager.INSTANCE.mobile)
        startLogin()
    }

    private fun updatePage() {
        // Uses isLoginWithoutStart, not the isLogin call the logout click makes. GONE removes the
        // rows from layout, so the column closes up instead of leaving blank space.
        if(UserInfoManager.INSTANCE.isLoginWithoutStart()) {
            mAccountSecurityTextView?.visibility = View.VISIBLE
            mLogoutTextView?.visibility = View.VISIBLE
        } else {
            mAccountSecurityTextView?.visibility = View.GONE
            mLogoutTextView?.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Attaches an empty Bundle; this class reads no arguments from it.
         */
        fun newInstance(): SettingFragment {
            val args = Bundle()
            val fragment = SettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Recomputes visibility whenever the fragment becomes visible again, such as after returning
     * from a screen started above it, so login-state changes made elsewhere show up here.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        updatePage()
    }
}
