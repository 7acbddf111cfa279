/*
 * Collects a mobile number and a numeric verification code, either to register a new user or to
 * bind a phone number to a third-party account. The page type decides which. `newInstance` stores
 * that type in the arguments, and `onCreate` reads it back; in bind mode `onCreate` also loads a
 * saved query map. `inflateView` builds the Anko layout and keeps its views in nullable fields,
 * and `setup` then changes labels and the request type to match the page type. The SMS and voice
 * buttons call `SmsCodePresenter`, whose success callbacks start 60-second countdowns, and the
 * next button either passes a `UserInfo` to `SetPwdFragment` or sends the query map through
 * `RegisterWithOthersPresenter`.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.GridLayout
import android.text.InputType
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.application.util.STR_USER_AGREEMENT
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.isValidMobile
import com.calrerio.app.application.util.parseJson2Map
import com.calrerio.app.application.util.PAGE_BIND_MOBILE
import com.calrerio.app.application.util.PAGE_REGISTER
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserInfo
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.RegisterWithOthersPresenter
import com.calrerio.app.service.presenter.RegisterWithOthersViewIF
import com.calrerio.app.service.presenter.SmsCodePresenter
import com.calrerio.app.service.presenter.SmsCodeViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.JuNaToolbar
import org.jetbrains.anko.appcompat.v7.actionMenuView
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridlayout.v7.gridLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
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
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class RegisterFragment : BaseFragment(), RegisterWithOthersViewIF, SmsCodeViewIF {

    companion object {
        /**
         * Countdown length in seconds. Both timers run for 1000 * 60 = 60000 ms and tick every
         * 1000 ms.
         */
        private const val COUNT_DOWN = 60

        /**
         * The page type goes under the `"BUNDLE_PAGE_TYPE"` key, the same key `onCreate` reads
         * back.
         */
        fun newInstance(pageType: Int): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            args.putInt("BUNDLE_PAGE_TYPE", pageType)
            fragment.arguments = args
            return fragment
        }
    }

    // 4002: register, 4007: bind a third-party account
    private var pageType = PAGE_REGISTER // 页面启动的类型
    /**
     * Filled only in bind mode and stays null on the register page. The next button adds the
     * `"mobile"` and `"code"` entries before passing the whole map to the presenter.
     */
    private var queryMap: MutableMap<String, String>? = null // 携带的query内容
    /**
     * This default covers the register page. `setup` sets the value again for each page type, so
     * code requests sent after `setup` use `"sms_register"` or `"sms_login"`.
     */
    private var smsType = "sms_register" // 网络请求时携带的类型
    /**
     * Set only when the host activity is a `LoginActivityKotlin`. With any other host, a
     * successful bind saves the user but notifies no activity.
     */
    private var loginActivity: LoginActivityKotlin? = null
    private var registerToolbar: JuNaToolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, this falls back to `PAGE_REGISTER`. If arguments exist without
        // the key, `getInt` returns 0, which matches neither branch in `setup` or the next button.
        pageType = arguments?.getInt("BUNDLE_PAGE_TYPE") ?: PAGE_REGISTER
        if (pageType == PAGE_BIND_MOBILE) {
            val json = SPUtils.getInstance().getString("SP_KEY_QUERY_JSON")
            // When the parse gives null, `queryMap` stays null, so the later `put` calls are
            // skipped and null reaches `registerWithOthers`.
            queryMap = parseJson2Map<String, String>(json, object : TypeToken<Map<String, String>>() {}.type)?.toMutableMap()
        }
        // Both presenters are created before `inflateView` runs, because the click handlers built
        // there reach them through these fields.
        registerPresenter = RegisterWithOthersPresenter(this)
        smsCodePresenter = SmsCodePresenter(this)

        if (_mActivity is LoginActivityKotlin) {
            loginActivity = _mActivity as LoginActivityKotlin
        }
    }

    /**
     * Building the layout also fills the view fields declared below it; `setup` and the countdowns
     * work on those references.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            backgroundColor = Color.WHITE

            // An empty white strip as tall as the status bar, so the toolbar below it starts under
            // the status bar.
            view {
                backgroundColor = Color.WHITE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = getSize(R.dimen.toolbar_elevation).toFloat()
            }.lparams(width = matchParent, height = getStatusBarHeight(context))
            toolbar {
                backgroundColor = Color.WHITE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                // Removes the start inset so the left action menu sits at the toolbar's edge while
                // the end inset is kept.
                setContentInsetsRelative(0, contentInsetEnd)
                actionMenuView {
                    _mActivity.menuInflater.inflate(R.menu.menu_register_left, menu)
                    // Only the login item does anything: it replaces this fragment with a new
                    // `LoginFragment`. The listener returns true for every item.
                    setOnMenuItemClickListener { item ->
                        when (item?.itemId) {
                            R.id.register_login -> {
                                val topFragment = LoginFragment.newInstance()
                                startWithPop(topFragment)
                            }
                        }

                        true
                    }
                }.lparams(width = wrapContent, height = matchParent)
                // Shows the register title by default; `setup` changes the text in bind mode.
                registerTitleTextView = textView("注册") {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                }.lparams(width = wrapContent, height = matchParent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(width = matchParent, height = context.getActionBarSize())
            val bindTipsTextView = textView("该合作账号暂未绑定手机号，请立即绑定！") {
                // `INVISIBLE` rather than `GONE` keeps the tip's space in the layout. `setup`
                // makes it visible only in bind mode.
                visibility = View.INVISIBLE
                textSizeDimen = R.dimen.font_normal
                backgroundResource = R.drawable.shape_bind
            }.lparams {
                topMargin = dip(50)
                gravity = Gravity.CENTER
            }
            registerBindTipsTextView = bindTipsTextView
            gridLayout {
                horizontalPadding = dip(45)
                topPadding = dip(40)
                // Four columns. Row one is the prefix in column 0 and the number in columns 1–3.
                // Row two is the code field in columns 0–1, the voice button in column 2 and the
                // SMS button in column 3. Dividers and the button span all four columns.
                columnCount = 4
                textView("+86") {
                    compoundDrawablePadding = dip(5)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mobile_arrow_down, 0)
                    gravity = Gravity.CENTER
                    bottomPadding = dip(10)
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_normal
                }.lparams {
                    columnSpec = GridLayout.spec(0, 1)
                }

                mobileEditText = themedEditText(R.style.edit_text_juna_red) {
                    background = null
                    hint = "输入手机号"
                    inputType = InputType.TYPE_CLASS_PHONE
                    bottomPadding = dip(10)
                    textSizeDimen = R.dimen.font_normal
                }.lparams {
                    leftMargin = dip(10)
                    columnSpec = GridLayout.spec(1, 3, GridLayout.FILL)
                }
                view {
                    backgroundColorResource = R.color.colorPrimary
                }.lparams {
                    height = dip(1)
                    columnSpec = GridLayout.spec(0, 4)
                }

                verifyNumberEditText = themedEditText(R.style.edit_text_juna_red) {
                    background = null
                    isClickable = true
                    hint = "获取验证码"
                    inputType = InputType.TYPE_CLASS_NUMBER
                    bottomPadding = dip(10)
                    textSizeDimen = R.dimen.font_normal
                }.lparams {
                    topMargin = dip(35)
                    columnSpec = GridLayout.spec(0, 2, GridLayout.FILL)
                }
                val voiceTextView = textView("语音验证码") {
                    backgroundResource = selectableItemBackground(context)
                    gravity = Gravity.CENTER
                    padding = dip(8)
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                    // Hidden at first; it appears only when an SMS countdown finishes.
                    visibility = View.INVISIBLE
                    onClick {
                        // If `mobileEditText` were null, this would be the text `"null"`, which
                        // fails the number check and shows the toast.
                        val mobile = mobileEditText?.text.toString()
                        if (isValidMobile(mobile)) {
                            smsCodePresenter?.sendVoiceCode(mobile, smsType)
                        } else {
                            this@UI.centerToast("请输入正确的手机号")
                        }
                    }
                }.lparams {
                    topMargin = dip(35)
                    columnSpec = GridLayout.spec(2, 1)
                }
                voiceVerifyNumberTextView = voiceTextView
                // Sends a request only for a valid number. The button stays disabled from a
                // successful send until its countdown ends.
                smsVerifyNumberTextView = textView("短信验证码") {
                    backgroundResource = selectableItemBackground(context)
                    isClickable = true
                    gravity = Gravity.CENTER
                    padding = dip(8)
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                    onClick {
                        val mobile = mobileEditText?.text.toString()
                        if (isValidMobile(mobile)) {
                            smsCodePresenter?.sendMsgCode(mobile, smsType)
                        } else {
                            this@UI.centerToast("请输入正确的手机号")
                        }
                    }
                }.lparams {
                    topMargin = dip(35)
                    leftMargin = dip(16)
                    columnSpec = GridLayout.spec(3, 1)
                }
                view {
                    backgroundColorResource = R.color.colorPrimary
                }.lparams {
                    height = dip(1)
                    columnSpec = GridLayout.spec(0, 4)
                }

                registerButton = button("下一步") {
                    backgroundResource = R.drawable.sel_btn_login
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_17
                    // Checks run in order — valid number, non-empty code, digits only — and the
                    // first failure shows a toast and stops. The empty check must come before
                    // `isDigitsOnly`, which returns true for an empty string.
                    onClick {
                        hideSoftInput()
                        val mobile = mobileEditText?.text.toString()
                        if (!isValidMobile(mobile)) {
                            this@UI.centerToast("请输入正确的手机号")
                            return@onClick
                        }
                        val code = verifyNumberEditText?.text.toString()
                        if (code.isEmpty()) {
                            this@UI.centerToast("验证码不能为空")
                            return@onClick
                        }
                        if (!TextUtils.isDigitsOnly(code)) {
                            this@UI.centerToast("验证码格式有误")
                            return@onClick
                        }
                        // Any other page type passes validation and then does nothing.
                        when (pageType) {
                            PAGE_REGISTER -> {
                                val info = UserInfo()
                                info.mobile = mobile
                                info.verifyCode = code
                                // No request is sent on the register page; the number and code go
                                // to `SetPwdFragment` inside a `UserInfo`.
                                start(SetPwdFragment.newInstance(info))
                            }
                            PAGE_BIND_MOBILE -> {
                                // Each press overwrites the same two keys, so a retry sends the
                                // latest number and code with the rest of the saved query.
                                queryMap?.put("mobile", mobile)
                                queryMap?.put("code", code)
                                registerPresenter?.registerWithOthers(queryMap)
                            }
                        }
                    }
                }.lparams {
                    horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
                    topMargin = dip(60)
                    height = resources.getDimensionPixelSize(R.dimen.buttonHeight)
                    columnSpec = GridLayout.spec(0, 4, GridLayout.FILL)
                }
            }.lparams(width = matchParent, height = wrapContent)

            linearLayout {
                orientation = LinearLayout.HORIZONTAL

                textView("继续注册表示您已阅读并同意") {
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_small
                }
                textView("《示例用户协议》") {
                    autoLinkMask = Linkify.WEB_URLS
                    textColorResource = R.color.bg
                    isClickable = true
                    backgroundResource = selectableItemBackground(context)
                    onClick {
                        // Opens the agreement in `WebViewActivity`, passing the URL and page title
                        // as extras.
                        this@UI.ctx.startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_AGREEMENT, "BUNDLE_WEB_VIEW_TITLE" to "用户协议")
                    }
                }
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(14)
            }
        }
    }.view

    private var smsVerifyNumberTextView: TextView? = null
    private var voiceVerifyNumberTextView: TextView? = null
    private var registerBindTipsTextView: TextView? = null
    private var registerTitleTextView: TextView? = null

    private var registerButton: Button? = null
    private var verifyNumberEditText: EditText? = null
    private var mobileEditText: EditText? = null

    /**
     * Needs the views from `inflateView` to exist, because it updates them. It also chooses
     * `smsType`, so SMS and voice requests made after it carry the type for this page.
     */
    override fun setup() {
        when (pageType) {
            PAGE_REGISTER -> {
                registerToolbar?.toolbarOnlyTitle = "注册"
                registerButton?.text = "下一步"
                smsType = "sms_register"
                registerBindTipsTextView?.visibility = View.INVISIBLE
            }
            PAGE_BIND_MOBILE -> {
                registerToolbar?.toolbarOnlyTitle = "绑定账号"
                registerTitleTextView?.text = "绑定账号"
                registerButton?.text = "立即绑定"
                smsType = "sms_login"
                registerBindTipsTextView?.visibility = View.VISIBLE
            }
        }
        // Focuses the number field and opens the keyboard once the page is set up.
        showSoftInput(mobileEditText)
    }

    private var registerPresenter: RegisterWithOthersPresenter? = null

    /**
     * The user data is saved before the activity is told the login succeeded.
     */
    override fun onRegisterSuccess(userDataBean: UserDataBean?) {
        // 登录成功
        UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
        loginActivity?.loginSuccess()
    }

    override fun onRegisterFailed(e: retrofit2.HttpException) {
        // Maps the HTTP status of a failed bind to a message; any code not listed shows a generic
        // one. For example, 504 shows the wrong-code message.
        var errMsg: String = when (e.code()) {
            500 -> "数据格式错误"
            502 -> "第三方账号已经绑定"
            503 -> "登录失败"
            504 -> "短信验证码错误"
            505 -> "用户创建失败"
            506 -> "绑定失败"
            else -> {
                "服务器打了个盹~"
            }
        }
        centerToast(errMsg)
    }

    private var smsCodePresenter: SmsCodePresenter? = null
    /**
     * Shows a toast and starts the voice countdown, which hides the SMS option until it ends.
     */
    override fun onSendVoiceCodeSuccess() {
        centerToast("语音验证码已发送")
        startVoiceCountdown()
    }

    /**
     * Same mapping approach as `onRegisterFailed`, but with the voice request's own codes. A 501
     * is not listed here, so it gets the generic message.
     */
    override fun onSendVoiceCodeFailed(e: retrofit2.HttpException) {
        var errMsg = when (e.code()) {
            500 -> "数据格式错误"
            503 -> "服务器发送错误"
            504 -> "未知错误"
            505 -> "手机号已经存在"
            else -> {
                "服务器打了个盹~"
            }
        }
        centerToast(errMsg)
    }

    override fun onSendMessageCodeSuccess() {
        centerToast("短信验证码已发送")
        startMessageCountdown()
    }

    /**
     * Unlike the voice handler, 501 (one send per minute) and 502 (daily limit) have their own
     * messages here. Unknown codes fall back to a different generic text.
     */
    override fun onSendMessageCodeFailed(e: retrofit2.HttpException) {
        var errMsg = when (e.code()) {
            500 -> "数据格式错误"
            501 -> "一分钟内只能发送一次"
            502 -> "今日发送短信次数已达上限"
            503 -> "服务器发送错误"
            504 -> "未知错误"
            505 -> "手机号已经存在"
            else -> {
                "服务器异常"
            }
        }
        centerToast(errMsg)
    }

    /**
     * These timers are kept so a new countdown can cancel the previous one and `onDetach` can stop
     * both.
     */
    private var messageTimer: CountDownTimer? = null
    private var voiceTimer: CountDownTimer? = null


    /**
     * Disables the SMS button and hides the voice option for the length of the countdown. The
     * earlier timer is cancelled first so two timers never write to the same label.
     */
    private fun startMessageCountdown() {
        smsVerifyNumberTextView?.isEnabled = false
        voiceVerifyNumberTextView?.visibility = View.INVISIBLE
        messageTimer?.cancel()
        messageTimer = object : CountDownTimer((1000 * COUNT_DOWN).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, rounded down. For example, 58730 ms shows 58.
                smsVerifyNumberTextView?.text = resources.getString(R.string.str_send_code_with_count_down, (millisUntilFinished / 1000).toString())
            }

            // Turns the SMS button back on as a resend button and shows the voice option again
            // with its label reset.
            override fun onFinish() {
                smsVerifyNumberTextView?.isEnabled = true
                smsVerifyNumberTextView?.text = "重新发送"
                voiceVerifyNumberTextView?.text = "语音验证码"
                voiceVerifyNumberTextView?.visibility = View.VISIBLE
            }
        }
        messageTimer?.start()
    }


    /**
     * This mirrors the message countdown, with one difference. The SMS button is set to `GONE`,
     * not `INVISIBLE`, so it gives up its space while the voice countdown runs.
     */
    private fun startVoiceCountdown() {
        voiceVerifyNumberTextView?.isEnabled = false
        smsVerifyNumberTextView?.visibility = View.GONE
        voiceTimer?.cancel()
        voiceTimer = object : CountDownTimer((1000 * COUNT_DOWN).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                voiceVerifyNumberTextView?.text = resources.getString(R.string.str_send_code_with_count_down, (millisUntilFinished / 1000).toString())
            }

            // Turns the voice button back on as a resend button and brings back the SMS button
            // with its label reset.
            override fun onFinish() {
                voiceVerifyNumberTextView?.isEnabled = true
                voiceVerifyNumberTextView?.text = "重新发送"
                smsVerifyNumberTextView?.text = "短信验证码"
                smsVerifyNumberTextView?.visibility = View.VISIBLE
            }
        }
        voiceTimer?.start()
    }

    /**
     * Stops both countdowns so no tick or finish callback runs after the fragment leaves its
     * activity. `onTick` reads `resources`, which needs an attached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        messageTimer?.cancel()
        messageTimer = null
        voiceTimer?.cancel()
        voiceTimer = null
    }
}
