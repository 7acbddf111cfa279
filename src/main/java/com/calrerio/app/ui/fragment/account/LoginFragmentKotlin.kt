/*
 * Shows the first step of phone login, built in code with Anko: a phone field, a next button that
 * is enabled only by input length, buttons for third-party login and a link to the terms. onCreate
 * picks the number to prefill, from the saved preference first and then the argument. inflateView
 * builds the views and keeps references to the field and the button, and setup writes the number
 * into the field. Pressing next asks the server for the number's status and opens the password or
 * the register-code screen. Third-party results go through authResult to LoginPresenter, and the
 * LoginViewIF callbacks handle the outcome.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.util.ArrayMap
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.application.util.spaceInputFilter
import com.calrerio.app.application.util.STR_USER_AGREEMENT
import com.calrerio.app.application.util.toJson
import com.calrerio.app.colorStateList
import com.calrerio.app.formatPhoneNumber
import com.calrerio.app.getApplicationContext
import com.calrerio.app.getSize
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserStatusBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.LoginPresenter
import com.calrerio.app.service.presenter.LoginViewIF
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.base.LoginCapabilityFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher
import retrofit2.HttpException
import org.jetbrains.anko.appcompat.v7.navigationIconResource
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LoginFragmentKotlin :LoginCapabilityFragment(), LoginViewIF {
    /**
     * Built in onCreate with this fragment as its view, so the login results come back through the
     * LoginViewIF overrides below.
     */
    private var loginPresenter: LoginPresenter? = null
    /**
     * Number to prefill into the phone field in setup; it may stay null, in which case setup
     * writes an empty string.
     */
    private var mobileStr: String? = null

    /**
     * Both view references are null until inflateView has run, which is why every use goes through
     * a safe call or a null check.
     */
    private var clearEt: ClearEditText? = null//手机号

    private var loginNextTv: TextView? = null//下一步


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginPresenter = LoginPresenter(this)
        // The saved preference wins over the argument; the argument is read only when the stored
        // value is an empty string.
        mobileStr = SPUtils.getInstance().getString("SP_KEY_MOBILE")
        if (mobileStr?.isEmpty() == true) {
            mobileStr = arguments?.getString("BUNDLE_MOBILE")
        }
    }



    override fun inflateView() = UI {
        verticalLayout {
            themedToolbar(R.style.ToolbarStyleDark) {

                textView("登录") {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.CENTER
                }
                // The register item passes the trimmed text of the field to RegisterFragmentKotlin
                // and pops this fragment off the stack; the listener returns true for every item,
                // so any click counts as handled.
                inflateMenu(R.menu.menu_register)
                setOnMenuItemClickListener {
                    if (it.itemId == R.id.register) {
                        var phoneNumberStr = clearEt?.text?.toString()?.trim()
                        startWithPop(RegisterFragmentKotlin.newInstance(phoneNumberStr))
                    }
                    true
                }
            }.lparams(matchParent, (getSize(R.dimen.actionBarSize))).applyRecursively {
                // applyRecursively styles the toolbar and each of its child views, but the close
                // icon is set only on the Toolbar itself.
                toolbarLightStyle(mAppCompatActivity, it)
                if (it is Toolbar) {
                    it.navigationIconResource = R.drawable.ic_close
                }
            }
            verticalLayout {
                backgroundColor = Color.WHITE
                topPadding = dip(60)
                clearEt = ankoView({ ClearEditText(it) }, 0) {
                    prefixVisibility = View.VISIBLE
                    hint = "请输入手机号"
                    // The 13-character cap matches the threshold in the watcher below, so a
                    // full-length entry is exactly what turns the next button on.
                    filters = arrayOf(lengthInputFilter(13), spaceInputFilter)
                    inputType = InputType.TYPE_CLASS_PHONE
                    showSoftInput(editText)
                    //绑定用户手机号码监听事件
                    addMobileTextWatcher()
                    //输入变化监听事件
                    setOnTextChangeListener(object : ClearTextWatcher {
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Elvis binds tighter than the comparison, so a null text counts as
                            // length 0. For example, 12 characters keep the button disabled, and
                            // 13 enable it; deleting back to 12 disables it again.
                            if (s?.length ?: 0 >= 13 && loginNextTv != null) {
                                if (!loginNextTv!!.isEnabled) {
                                    loginNextTv!!.isEnabled = true
                                }
                            }
                            if (s?.length ?: 0 < 13 && loginNextTv != null) {
                                if (loginNextTv!!.isEnabled) {
                                    loginNextTv!!.isEnabled = false
                                }
                            }
                        }
                    })
                }.lparams(matchParent) {
                    horizontalMargin = dip(60)
                }
                loginNextTv = textView("下一步") {
                    gravity = Gravity.CENTER
                    backgroundResource = R.drawable.sel_login_next
                    textSizeDimen = R.dimen.font_large
                    setTextColor(colorStateList(R.color.sel_login_text))
                    // Starts disabled until the watcher sees 13 characters, so checkUserStatus is
                    // only reachable with a full-length entry.
                    isEnabled = false
                    onClick {
                        checkUserStatus()
                    }
                }.lparams(matchParent, dip(45)) {
                    horizontalMargin = dip(60)
                    topMargin = dip(20)
                }
                constraintLayout {
                    id = R.id.login_others_root
                    view {
                        id = R.id.other_login_left
                        backgroundColorResource = R.color.color_8D8D8D
                    }.lparams(dip(30), dip(0.5f)) {
                        leftToLeft = R.id.login_others_root
                        rightToLeft = R.id.tv_other_login
                        topToTop = R.id.tv_other_login
                        bottomToBottom = R.id.tv_other_login
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }
                    textView("选择其他登录方式") {
                        id = R.id.tv_other_login
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_small
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(5)
                        topToTop = R.id.login_others_root
                        leftToRight = R.id.other_login_left
                        rightToLeft = R.id.other_login_right
                    }
                    view {
                        id = R.id.other_login_right
                        backgroundColorResource = R.color.color_8D8D8D
                    }.lparams(dip(30), dip(0.5f)) {
                        rightToRight = R.id.login_others_root
                        leftToRight = R.id.tv_other_login
                        topToTop = R.id.login_others_root
                        bottomToBottom = R.id.tv_other_login
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }

                    imageButton {
                        id = R.id.ib_alipay_login
                        backgroundResource = actionBarItemBackground(getApplicationContext())
                        onClick {
                            // The platform names "alipay", "weixin" and "qq" go to login in the
                            // base fragment.
                            login("alipay")
                        }
                        setImageResource(R.drawable.ic_alipay)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(20)
                        topToBottom = R.id.tv_other_login
                        rightToLeft = R.id.ib_wechat_login
                        // The packed chain runs alipay to wechat to qq across the parent; the 45dp
                        // margins on the middle button set the spacing, and the other two align
                        // their tops to the alipay button.
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                        leftToLeft = R.id.login_others_root
                    }
                    imageButton {
                        id = R.id.ib_wechat_login
                        backgroundResource = actionBarItemBackground(getApplicationContext())
                        onClick {
                            login("weixin")
                        }
                        setImageResource(R.drawable.ic_wechat)
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(45)
                        leftToRight = R.id.ib_alipay_login
                        rightToLeft = R.id.ib_qq_login
                        topToTop = R.id.ib_alipay_login
                    }
                    imageButton {
                        id = R.id.ib_qq_login
                        backgroundResource = actionBarItemBackground(getApplicationContext())
                        onClick {
                            login("qq")
                        }
                        setImageResource(R.drawable.ic_qq)
                    }.lparams(wrapContent, wrapContent) {
                        rightToRight = R.id.login_others_root
                        leftToRight = R.id.ib_wechat_login
                        topToTop = R.id.ib_alipay_login
                    }
                }.lparams(matchParent, 0) {
                    weight = 1f
                    topMargin = dip(40)
                }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    textView("登录代表您已阅读并同意") {
                        textColorResource = R.color.color_525151
                        textSizeDimen = R.dimen.font_normal
                    }
                    textView("《享什么服务条款》") {
                        textColorResource = R.color.textColorPrimary
                        textSizeDimen = R.dimen.font_normal
                        isClickable = true
                        backgroundResource = selectableItemBackground(getApplicationContext())
                        onClick {
                            // Opens the agreement page in WebViewActivity, passing the URL
                            // constant and the page title as extras.
                            startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_AGREEMENT, "BUNDLE_WEB_VIEW_TITLE" to "享什么服务条款")
                        }
                    }
                }.lparams(matchParent) {
                    bottomMargin = dip(30)
                }
            }.lparams(matchParent, matchParent)
        }
    }.view

    companion object {
        /**
         * The number stored here is read in onCreate only when the saved preference is empty.
         */
        fun newInstance(mobile: String?): LoginFragmentKotlin {
            val args = Bundle()
            val fragment = LoginFragmentKotlin()
            args.putString("BUNDLE_MOBILE", mobile)
            fragment.arguments = args
            return fragment
        }
    }


    override fun setup() {
        // Runs after the views exist in the normal flow; if clearEt were still null, the safe call
        // would make this do nothing.
        clearEt?.text = mobileStr ?: ""
    }

    /**
     * The number goes through formatPhoneNumber only for the status request; the unformatted text
     * is what the next fragment receives.
     */
    private fun checkUserStatus() {
        hideSoftInput()
        val originalMobile = clearEt?.text?.toString()
        val mobile = originalMobile.formatPhoneNumber()
        ServiceApi.INSTANCE.userStatus(mobile, object : BaseObserver<UserStatusBean>() {
            // A failed status request is only logged, so the user stays on this screen with no
            // message.
            override fun onFailed(e: HttpException) {
                Logger.e(Log.getStackTraceString(e))
            }

            override fun onNext(userStatus: UserStatusBean) {
                // Status 1 leads to the password screen, and any other value leads to the
                // register-code screen.
                if (userStatus.status == 1) {
                    start(LoginPwdFragment.newInstance(originalMobile))
                } else {
                    start(RegisterCodeFragment.newInstance(originalMobile))
                }
            }
        })
    }

    override fun onLoginSuccess(userDataBean: UserDataBean) {
    }


    /**
     * Maps HTTP codes to messages: 503 means a wrong phone number or password, 506 means the
     * number is not registered, and any other code gets a generic failure toast.
     */
    override fun onLoginFailed(e: HttpException) {
        when (e.code()) {
            503 -> {
                centerToast("手机号或密码错误")
            }
            506 -> {
                centerToast("该手机号码未注册")
            }
            else -> centerToast("登录失败")
        }
    }

    override fun onLoginWithOthersSuccess(userDataBean: UserDataBean) {
        // Saving the user data and syncing cookies run off the main thread, and only after both
        // finish does the UI part show the toast and notify the activity.
        doAsync {
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
            synCookies()
            uiThread {
                centerToast("使用三方账号登录成功")
                (_mActivity as LoginActivityKotlin).loginSuccess()
            }
        }
    }

    override fun onLoginWithOthersFailed(queryMap: Map<String, String>) {
        doAsync {
            // A null JSON result is stored as an empty string, so the preference key always gets
            // written before the bind-phone screen opens.
            val json = queryMap.toJson() ?: ""
            SPUtils.getInstance().put("SP_KEY_QUERY_JSON", json)
            uiThread {
                // The bind-phone screen replaces this fragment on the stack, so going back does
                // not return to this login step.
                startWithPop(BindPhoneFragment.newInstance())
            }
        }
    }


    /**
     * Builds the request with "tpId" set to the platform's openId and "type" set to the platform
     * name, then hands it to the presenter; if the presenter is null, nothing is sent.
     */
    override fun authResult(loginMedia: String?, openId: String?) {
        val infoMap = ArrayMap<String, String>().apply {
            put("tpId", openId)
            put("type", loginMedia)
        }
        loginPresenter?.loginWithOthers(infoMap)
    }

    override fun authFailed() {

    }

}
