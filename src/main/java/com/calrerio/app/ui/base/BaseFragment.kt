/*
 * Base fragment that gets its view from the subclass's inflateView, then calls setup once the view
 * exists. It also offers shared helpers: a loading dialog, pushing the user's cookie string into
 * the WebView cookie store, and a confirm dialog whose negative button clears saved approval info
 * and closes the host activity. showLoading and hideLoading share one dialog reference, so calls
 * should be paired. showLoading creates a dialog only while the reference is null, and hideLoading
 * dismisses it and clears the reference. The soft keyboard is hidden whenever the fragment becomes
 * invisible.
 */
package com.calrerio.app.ui.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.application.App
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.widget.JuNaProgressDialog

import me.yokeyword.fragmentation.SupportFragment

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

abstract class BaseFragment : SupportFragment() {
    var mAppCompatActivity: AppCompatActivity? = null
        protected set
    /**
     * Not assigned here; a subclass must set it before it is read, or reading throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRootView: View
    private var progressDialog: JuNaProgressDialog? = null

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException; a null
        // activity is stored as null.
        mAppCompatActivity = activity as AppCompatActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater and container are not used; the subclass builds the whole view tree itself.
        return inflateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // setup runs after the view is created, so overrides can reach both the view and the
        // attached activity.
        setup()
    }

    /**
     * inflate the layout of fragment
     */
    abstract fun inflateView(): View

    open fun inflateStatusBarView(): View? = null

    open fun setup() {

    }

    open fun showLoading() {
        // A second call while a dialog is held does nothing, so repeated calls do not stack
        // dialogs.
        if (progressDialog == null) {
            progressDialog = JuNaProgressDialog.show(_mActivity)
        }
    }


    open fun hideLoading() {
        if (progressDialog != null) {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            // Clearing the reference, also for a dialog that back already closed, lets the next
            // showLoading create a new dialog.
            progressDialog = null
        }
    }


    override fun onSupportInvisible() {
        super.onSupportInvisible()
        hideSoftInput()
    }


    /**
     * 同步cookie
     */
    fun synCookies() {
        // createInstance must run before CookieSyncManager.getInstance, which throws otherwise; it
        // gets the application context rather than an activity.
        CookieSyncManager.createInstance(App.appContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie("http://v2.api-prod.shopapp.example/", UserInfoManager.INSTANCE.cookieStr)
        // sync flushes the cookie just set so WebViews loaded afterward can send it.
        CookieSyncManager.getInstance().sync()
    }

    fun showDismissDialog() {
        // Both buttons are kept in locals because their click handlers need the dialog, which
        // exists only after build below.
        var negativeTextView: TextView? = null
        var positiveTextView: TextView? = null
        val dialog = MaterialDialog.Builder(_mActivity)
        dialog.customView(UI {

            constraintLayout {
                id = R.id.prepare_pay_dialog_root
                backgroundColor = Color.WHITE

                textView {

                    id = R.id.prepare_pay_dialog_content
                    bottomPadding = dip(11)
                    horizontalPadding = dip(20)
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_large
                    text = "放弃认证将失去免费领取资格哦，且行且珍惜！"
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(20)
                    topToTop = R.id.prepare_pay_dialog_root
                    startToStart = R.id.prepare_pay_dialog_root
                    endToEnd = R.id.prepare_pay_dialog_root
                }
                view {

                    backgroundColorResource = R.color.color_ccc
                }.lparams(matchConstraint, dip(1)) {

                    startToStart = R.id.prepare_pay_dialog_root
                    endToEnd = R.id.prepare_pay_dialog_root
                    // The 1dp divider is pinned to the bottom of the message, inside its 11dp
                    // bottom padding, so it sits just under the text.
                    bottomToBottom = R.id.prepare_pay_dialog_content
                }

                negativeTextView = textView("去意已决") {
                    id = R.id.prepare_pay_dialog_negative
                    gravity = Gravity.CENTER
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_large
                }.lparams(matchConstraint, dip(56)) {
                    startToStart = R.id.prepare_pay_dialog_root
                    topToBottom = R.id.prepare_pay_dialog_content
                    bottomToBottom = R.id.prepare_pay_dialog_root
                    endToStart = R.id.prepare_pay_dialog_positive
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                }
                positiveTextView = textView("继续认证") {
                    id = R.id.prepare_pay_dialog_positive
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    backgroundColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_large
                }.lparams(matchConstraint, dip(56)) {
                    endToEnd = R.id.prepare_pay_dialog_root
                    topToBottom = R.id.prepare_pay_dialog_content
                    bottomToBottom = R.id.prepare_pay_dialog_root
                    startToEnd = R.id.prepare_pay_dialog_negative
                }

            }
        }.view, false)

        val confirmDialog = dialog.build()
        negativeTextView?.onClick {

            // Clears the saved approval info, then closes the dialog and finishes the host
            // activity.
            SPUtils.getInstance().remove("SP_KEY_APPROVE_INFO")
            confirmDialog.dismiss()
            _mActivity.finish()
        }
        positiveTextView?.onClick {
            confirmDialog.dismiss()
        }

        val dialogWindow = confirmDialog.window
        val layoutParams = dialogWindow.attributes
        // The dialog is three quarters of the screen width, for example 810px on a 1080px screen;
        // the attributes are written back before show so the first layout uses them.
        layoutParams.width = (resources.displayMetrics.widthPixels * 0.75f).toInt()
        layoutParams.gravity = Gravity.CENTER
        confirmDialog.window.attributes = layoutParams;
        confirmDialog.show()

    }
}
