/*
 * Shows the sign-up screen, where a mobile number is entered and checked against the server before
 * moving on. newInstance puts the starting number in the arguments, and onCreate copies it to
 * mobileStr. inflateView builds the views with Anko and keeps the number field and the register
 * button in fields, and setup then fills the field from mobileStr. The register button stays
 * disabled until the field holds 13 characters. Tapping it calls checkUserStatus, which either
 * opens code-based registration or, for a number the server reports with status 1, shows a dialog
 * that offers code login instead.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.colorStateList
import com.calrerio.app.formatPhoneNumber
import com.calrerio.app.getSize
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.application.util.STR_USER_AGREEMENT
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.application.util.spaceInputFilter
import com.calrerio.app.service.bean.UserStatusBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher
import com.calrerio.app.ui.activity.WebViewActivity

import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.appcompat.v7.navigationIconResource
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

// 注册
class RegisterFragmentKotlin : BaseFragment() {

    /**
     * Assigned while inflateView builds the layout and null until then, so every use goes through
     * a null check.
     */
    var mobileEt: ClearEditText? = null
    var registerTv: TextView? = null

    /**
     * Starting number from the arguments; onCreate turns a missing value into an empty string, so
     * it is non-null after onCreate.
     */
    private var mobileStr: String? = null

    companion object {
        /**
         * The number may be null; it is stored under BUNDLE_MOBILE, the key that onCreate reads
         * back.
         */
        fun newInstance(mobileStr: String?) = RegisterFragmentKotlin().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_MOBILE", mobileStr)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mobileStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
    }

    override fun inflateView() = UI {
        verticalLayout {
            backgroundColor = Color.WHITE

            //标题栏
            themedToolbar(R.style.ToolbarStyleDark) {
                textView("注册") {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.CENTER
                }
                inflateMenu(R.menu.menu_login)

                // Returning true marks every menu click as handled, including ids other than
                // register_login.
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.register_login -> {
                            // Hands whatever is typed, with surrounding spaces trimmed, to the
                            // login screen through startWithPop.
                            startWithPop(LoginFragmentKotlin.newInstance(mobileEt?.text?.toString()?.trim()))
                        }
                    }
                    true
                }
            }.lparams(matchParent, getSize(R.dimen.actionBarSize)).applyRecursively {
                // applyRecursively visits the toolbar and each of its child views, so the light
                // style reaches the title TextView too; only the Toolbar itself gets the close
                // icon.
                toolbarLightStyle(mAppCompatActivity, it)

                //顶部图标
                if (it is Toolbar) it.navigationIconResource = R.drawable.ic_close
            }

            mobileEt = ankoView({ ClearEditText(it) }, theme = 0) {
                prefixVisibility = 0

                hint = "请输入手机号"
                // The length filter caps the text at 13 characters, so the watcher below never
                // sees a longer length.
                filters = arrayOf(lengthInputFilter(13), spaceInputFilter)
                addMobileTextWatcher()

                setOnTextChangeListener(object : ClearTextWatcher{
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // With input capped at 13, this branch runs only at exactly 13 characters:
                        // typing the 13th enables the button, and deleting one back to 12 disables
                        // it in the branch below. Both branches do nothing while registerTv is
                        // still null, as it is until the button is created after this field.
                        if ((s?.length ?: 0) >= 13) {
                            if (registerTv != null) {
                                if (!registerTv!!.isEnabled) {
                                    registerTv?.isEnabled = true
                                }
                            }
                        }
                        if ((s?.length ?: 0) < 13) {
                            if (registerTv != null) {
                                if (registerTv!!.isEnabled) {
                                    registerTv?.isEnabled = false
                                }
                            }
                        }
                    }
                })

                // Requests the keyboard on the inner edit text as soon as the field is built.
                showSoftInput(editText)
            }.lparams{
                width = matchParent; height = wrapContent;
                topMargin = dip(60)
                horizontalMargin = dip(60)
            }

            registerTv = textView("同意并注册") {
                textSizeDimen = R.dimen.font_large
                setTextColor(colorStateList(R.color.sel_login_text))
                backgroundResource = R.drawable.sel_login_next
                // Starts disabled; only the watcher on the number field turns it on.
                isEnabled = false
                gravity = Gravity.CENTER
                onClick { checkUserStatus() }
            }.lparams {
                width = matchParent; height = dip(45)
                topMargin = dip(20)
                horizontalMargin = dip(60)
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                textView("注册代表您已阅并同意") {
                    textSizeDimen = R.dimen.font_normal
                    textColorResource = R.color.color_525151
                }
                textView("《云帆服务条款》") {
                    textSizeDimen = R.dimen.font_normal
                    textColorResource = R.color.textColorPrimary
                    isClickable = true
                    backgroundResource = selectableItemBackground(applicationContext)
                    onClick{
                        // Opens the agreement page in WebViewActivity, passing its URL and title
                        // through the two BUNDLE_WEB_VIEW extras.
                        startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_AGREEMENT, "BUNDLE_WEB_VIEW_TITLE" to "云帆服务条款")
                    }
                }
            }.lparams{
                width = wrapContent; height = wrapContent;
                topMargin = dip(15)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }.view

    override fun setup() {
        // Fills the field with the starting number and puts the cursor at the length of mobileStr,
        // which is 0 when it is empty.
        mobileEt?.text = mobileStr ?: ""
        mobileEt?.editText?.setSelection(mobileStr?.length ?: 0)
    }

    /**
     * 检查用户在服务端的注册状态
     */
    private fun checkUserStatus() {
        hideSoftInput()
        // The server is queried with the number after formatPhoneNumber, while the next screens
        // receive the raw field text.
        val originalMobile = mobileEt?.text?.toString()
        // This local shadows the mobileStr field, which keeps the starting number unchanged.
        val mobileStr = formatPhoneNumber(originalMobile)
        ServiceApi.INSTANCE.userStatus(mobileStr, object : BaseObserver<UserStatusBean>() {
            // Only HTTP errors are logged here; the user sees no message and stays on this screen.
            override fun onFailed(e: retrofit2.HttpException) {
                Logger.e(Log.getStackTraceString(e))
            }

            override fun onNext(t: UserStatusBean) {
                // Status 1 leads to the already-registered dialog; any other value, including 0,
                // goes on to registration.
                if (t.status != 1) {
                    start(RegisterCodeFragment.newInstance(originalMobile))//进入注册界面
                } else {
                    showDialog(originalMobile) //弹出提示弹窗
                }
            }

        })
    }

    /**
     * Builds a rounded two-button card asking whether to log in by SMS code. The cancel and submit
     * views are created inside the Anko builder and captured in these locals, and they get their
     * click handlers only after the dialog exists, because each handler must dismiss it.
     */
    private fun showDialog(originalMobile:String?) {
        var cancelTv: TextView?=null
        var submitTv: TextView?=null

        val builder = MaterialDialog.Builder(_mActivity)
        builder.cancelable(false)
        builder.canceledOnTouchOutside(false)
        // With cancelable, outside-touch and auto-dismiss all off, the dialog closes only through
        // the two buttons' own dismiss calls.
        builder.autoDismiss(false)

        val view = builder.context.verticalLayout {
            id = R.id.versionLayout

            textView("该手机号已注册，是否立即使用短信验证码登录？") {
                textSizeDimen = R.dimen.font_large
                textColorResource = R.color.color_1E1E1E
                leftPadding = dip(13);  gravity = Gravity.CENTER_VERTICAL
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    val radius = dip(14).toFloat()
                    // cornerRadii holds x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left. This one rounds only the top two corners by 14dp, and the
                    // buttons below round bottom-left and bottom-right, so the pieces form one
                    // card.
                    cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                }
            }.lparams {
                width = matchParent; height = dip(98)
            }

            // Half-dp divider between the message and the buttons.
            view {
                backgroundColorResource = R.color.color_979797
            }.lparams(matchParent, dip(0.5f))

            linearLayout {

                cancelTv = textView {
                    text = "取消"
                    gravity = Gravity.CENTER
                    isClickable = true
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_17
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        val radius = dip(14).toFloat()
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, radius, radius)
                    }
                }.lparams(0, matchParent) {
                    // Width 0 with weight 1 on both buttons splits the row evenly around the 0.5dp
                    // divider.
                    weight = 1f
                }

                view {
                    backgroundColorResource = R.color.color_979797
                }.lparams(dip(0.5f), matchParent)

                submitTv = textView {
                    text = "验证码登录"
                    gravity = Gravity.CENTER
                    isClickable = true
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        val radius = dip(14).toFloat()
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f)
                    }
                }.lparams(0, matchParent) {
                    weight = 1f
                }
            }.lparams(matchParent, dip(50))
        }

        // false means the custom view is not wrapped in a scroll view.
        builder.customView(view, false)
        val versionDialog = builder.show()

        cancelTv?.onClick {
            versionDialog.dismiss()
        }

        submitTv?.onClick {
            // Dismisses the dialog first, then starts the code-login screen with the unformatted
            // number.
            versionDialog.dismiss()
            //进入验证码登录界面
            start(LoginCodeFragment.newInstance(originalMobile))
        }
        if (versionDialog.window != null) {
            //设置对话框背景透明
            versionDialog.window.setBackgroundDrawable(ColorDrawable(0))
            //设置对话框宽度
            val params = versionDialog.window.attributes
            val metrics = applicationContext.resources.displayMetrics
            // The transparent window background lets the rounded corners show. The width is 60% of
            // the screen, so on a 1080px-wide display it is 1080 × 0.6 = 648px.
            params.width = (metrics.widthPixels * 0.6f).toInt()
            versionDialog.window.attributes = params
        }

        versionDialog.show()
    }

}
