/*
 * Builds a password-reset screen in code with Anko, checks the phone number, verification code and
 * new password typed into it, submits a reset, and on success logs in with the new credentials.
 * onCreate works out which number to prefill and creates three presenters that report back through
 * this fragment's view-interface methods. inflateView builds the layout, and setup then reads from
 * the inflated view, so it must run after inflateView. A successful SMS or voice send starts a
 * 60-second countdown that swaps which send button is offered. The reset click leaves the phone in
 * SPUtils and the password in mResetPwd for onResetPwdSuccess to log in with, and both outcomes
 * clear them.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.TextInputEditText
import android.support.v4.util.ArrayMap
import android.support.v7.widget.GridLayout
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.isValidMobile
import com.calrerio.app.application.util.PAGE_FORGET
import com.calrerio.app.application.util.PAGE_UPDATE_PWD
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.LoginPresenter
import com.calrerio.app.service.presenter.LoginViewIF
import com.calrerio.app.service.presenter.ResetPwdPresenter
import com.calrerio.app.service.presenter.ResetPwdViewIF
import com.calrerio.app.service.presenter.SmsCodePresenter
import com.calrerio.app.service.presenter.SmsCodeViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.base.BaseFragment

import retrofit2.HttpException

import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridlayout.v7.gridLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * 重置密码
 */
class ResetPasswordFragment : BaseFragment(), LoginViewIF, SmsCodeViewIF, ResetPwdViewIF {

    /**
     * Number to prefill, resolved in onCreate from arguments, then SPUtils, then UserInfoManager;
     * it can still end up null or empty if none has a value.
     */
    private var mobileNumberStr: String? = null
    /**
     * Selects the toolbar title and whether the phone field can be edited.
     */
    private var mPageType: Int = PAGE_FORGET
    private var mResetPwdToolbar: Toolbar? = null
    /**
     * Lives in the included layout, so it is bound in setup rather than in inflateView and stays
     * null until then.
     */
    private var mPwdEditText: TextInputEditText? = null
    /**
     * New password held from the reset click until the reset callback, so onResetPwdSuccess can
     * log in with it; both reset callbacks set it back to null.
     */
    private var mResetPwd: String? = null
    private var mMobileEditText: EditText? = null
    private var mVerifyCodeEditText: EditText? = null

    private var mResetButton: Button? = null
    private var mMessageVerifyCodeTextView: TextView? = null
    private var mVoiceVerifyCodeTextView: TextView? = null

    private var mSmsCodePresenter: SmsCodePresenter? = null
    private var mLoginPresenter: LoginPresenter? = null
    private var mResetPwdPresenter: ResetPwdPresenter? = null

    /**
     * Kept so a new countdown can cancel the running one, and so onDetach can stop both.
     */
    private var messageTimer: CountDownTimer? = null
    private var mVoiceTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mobileNumberStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
        // Bundle.getInt yields 0 when the key is absent, so the PAGE_FORGET fallback applies only
        // when there are no arguments at all.
        mPageType = arguments?.getInt("page_enum") ?: PAGE_FORGET //默认为忘记密码
        if (mobileNumberStr.isNullOrEmpty()) {
            // Same key the reset click writes, so a number typed in an earlier attempt can be
            // reused here.
            mobileNumberStr = SPUtils.getInstance().getString("SP_KEY_MOBILE")
        }
        if (mobileNumberStr.isNullOrEmpty()) {
            mobileNumberStr = UserInfoManager.INSTANCE.mobile
        }
        // Each presenter receives this fragment as its view, and its results arrive in the
        // override methods below.
        mSmsCodePresenter = SmsCodePresenter(this)
        mLoginPresenter = LoginPresenter(this)
        mResetPwdPresenter = ResetPwdPresenter(this)
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE
                // A page type other than the two known ones gives an empty title.
                mResetPwdToolbar = toolbarWithLight(_mActivity, when (mPageType) {
                    PAGE_FORGET -> {
                        "忘记密码"
                    }
                    PAGE_UPDATE_PWD -> {
                        "修改密码"
                    }
                    else -> {
                        ""
                    }
                }).lparams(matchParent, getActionBarSize(context))
                //手机号码
                gridLayout {
                    horizontalPadding = dip(45)
                    topPadding = dip(100)
                    // Four columns: the area code takes column 0 and the phone field columns 1 to
                    // 3, the code field takes 0 to 1, the voice link 2 and the SMS link 3, and
                    // dividers and the button span all four.
                    columnCount = 4

                    //区号
                    textView {
                        compoundDrawablePadding = dip(5)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mobile_arrow_down, 0)
                        gravity = Gravity.CENTER
                        bottomPadding = dip(10)
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_normal
                        text = "+86"
                    }.lparams {
                        columnSpec = GridLayout.spec(0, 1)
                    }
                    //输入手机号码
                    mMobileEditText = themedEditText(R.style.edit_text_juna_red) {
                        background = null
                        hint = "输入手机号"
                        inputType = InputType.TYPE_CLASS_PHONE
                        bottomPadding = dip(10)
                        textSizeDimen = R.dimen.font_normal
                        // Evaluates to false only when mPageType is PAGE_UPDATE_PWD and not
                        // PAGE_FORGET; every other page type leaves the field editable.
                        isEnabled = mPageType == PAGE_FORGET || mPageType != PAGE_UPDATE_PWD//修改密码页手机号不可改
                    }.lparams {
                        columnSpec = GridLayout.spec(1, 3, GridLayout.FILL)
                        leftMargin = dip(10)
                    }

                    view {
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams {
                        height = dip(1)
                        columnSpec = GridLayout.spec(0, 4, GridLayout.FILL)
                    }

                    //输入密码
                    include<ViewGroup>(R.layout.layout_reset_password)

                    view {
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams {
                        height = dip(1)
                        columnSpec = GridLayout.spec(0, 4, GridLayout.FILL)
                    }

                    //输入验证码
                    mVerifyCodeEditText = themedEditText(R.style.edit_text_juna_red) {
                        background = null
                        hint = "获取验证码"
                        inputType = InputType.TYPE_CLASS_NUMBER
                        bottomPadding = dip(10)
                        textSizeDimen = R.dimen.font_normal
                    }.lparams {
                        columnSpec = GridLayout.spec(0, 2, GridLayout.FILL)
                        topMargin = dip(35)
                    }

                    //语音验证码
                    mVoiceVerifyCodeTextView = textView {
                        gravity = Gravity.CENTER
                        backgroundResource = selectableItemBackground(context)
                        isClickable = true
                        textColorResource = R.color.colorPrimary
                        padding = dip(8)
                        textSizeDimen = R.dimen.font_tiny
                        // Stays hidden until an SMS countdown finishes, so a voice code is offered
                        // only as a second try.
                        visibility = View.INVISIBLE
                        onClick {
                            // Reads the field's current text rather than mobileNumberStr, so any
                            // edit the user made is what gets sent.
                            val phoneNumber = mMobileEditText?.text.toString()
                            if (isValidMobile(phoneNumber)) {
                                // A successful send comes back through onSendVoiceCodeSuccess,
                                // which starts the voice countdown.
                                mSmsCodePresenter?.sendVoiceCode(phoneNumber, "sms_reset_password")
                            } else {
                                centerToast("请输入正确的手机号")
                            }
                        }
                    }.lparams {
                        columnSpec = GridLayout.spec(2, 1)
                        topMargin = dip(35)
                    }.apply {
                        text = "语音验证码"
                    }

                    //短信验证码
                    mMessageVerifyCodeTextView = textView {
                        gravity = Gravity.CENTER
                        backgroundResource = selectableItemBackground(context)
                        isClickable = true
                        textColorResource = R.color.colorPrimary
                        padding = dip(8)
                        textSizeDimen = R.dimen.font_tiny
                        onClick {
                            //获取验证码
                            val phoneNumber = mMobileEditText?.text.toString()
                            if (isValidMobile(phoneNumber)) {
                                // A successful send comes back through onSendMessageCodeSuccess,
                                // which disables this link for the countdown.
                                mSmsCodePresenter?.sendMsgCode(phoneNumber, "sms_reset_password")
                            } else {
                                centerToast("请输入正确的手机号")
                            }
                        }
                    }.lparams {
                        columnSpec = GridLayout.spec(3, 1)
                        topMargin = dip(35)
                        leftMargin = dip(16)
                    }.apply {
                        text = "短信验证码"
                    }


                    view {
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams {
                        height = dip(1)
                        columnSpec = GridLayout.spec(0, 4, GridLayout.FILL)
                    }
                    //重置
                    mResetButton = button {
                        backgroundResource = R.drawable.sel_btn_login
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_17
                        onClick {
                            val phoneNumber = mMobileEditText?.text.toString()
                            // Checks run in this order and the first failure shows a toast and
                            // ends the click: phone, code empty, code digits, password empty,
                            // password length.
                            if (!isValidMobile(phoneNumber)) {
                                centerToast("请输入正确的手机号")
                                return@onClick
                            }
                            val verifyCode = mVerifyCodeEditText?.text.toString()
                            // Needed before the digit check because TextUtils.isDigitsOnly returns
                            // true for an empty string.
                            if (verifyCode.isEmpty()) {
                                centerToast("验证码不能为空")
                                return@onClick
                            }
                            // For example "12a4" is rejected here, while "1234" passes.
                            if (!TextUtils.isDigitsOnly(verifyCode)) {
                                centerToast("验证码格式有误")
                                return@onClick
                            }

                            val pwd = mPwdEditText?.text.toString()
                            if (pwd.isEmpty()) {
                                centerToast("密码不能为空")
                                return@onClick
                            }
                            // A 5-character password is rejected and a 6-character one accepted.
                            if (pwd.length < 6) {
                                centerToast("密码长度需大于等于6位")
                                return@onClick
                            }


                            // Request parameters sent to the reset presenter under the keys
                            // mobile, password and code.
                            val citations = ArrayMap<String, String>()
                            citations["mobile"] = phoneNumber
                            citations["password"] = pwd
                            citations["code"] = verifyCode

                            // Blocks repeat submits while the request is pending;
                            // onResetPwdSuccess and onResetPwdFailed enable it again.
                            mResetButton?.isEnabled = false
                            //退出登录
                            UserInfoManager.INSTANCE.logout()
                            //临时数据
                            SPUtils.getInstance().put("SP_KEY_MOBILE", phoneNumber)
                            mResetPwd = pwd
                            mResetPwdPresenter?.resetPwd(citations)
                        }
                    }.lparams {
                        columnSpec = GridLayout.spec(0, 4, GridLayout.FILL)
                        topMargin = dip(60)
                        height = resources.getDimensionPixelSize(R.dimen.buttonHeight)
                        horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
                    }.apply {
                        text = "重置"
                    }


                }.lparams(matchParent, matchParent)
            }
        }.view
    }

    override fun setup() {
        // Passes alpha 100 for the status bar tint over this fragment's activity.
        StatusBarUtil.setTranslucentForImageViewInFragment(_mActivity, 100, null)
        // The cast throws if view is null, so this must run only after the view has been created.
        mPwdEditText = view?.findViewById<View>(R.id.et_pwd) as TextInputEditText


        // Focus goes to the phone field when no number is known, and otherwise straight to the
        // password.
        mMobileEditText?.setText(mobileNumberStr)
        if (mobileNumberStr.isNullOrEmpty()) {
            showSoftInput(mMobileEditText)
        } else {
            showSoftInput(mPwdEditText)
        }

        // The condition is true for null or non-empty text: an 11-digit number puts the cursor at
        // 11, null falls back to 0, and an empty string skips the call.
        if (mobileNumberStr?.isNotEmpty() != false) {
            mMobileEditText?.setSelection(mobileNumberStr?.length ?: 0)
        }
    }

    /**短信验证码，倒计时60秒*/
    private fun startMessageTimer() {
        // Disables the SMS link and hides the voice link for the whole countdown, and cancels any
        // earlier SMS timer so only one drives the text.
        mMessageVerifyCodeTextView?.isEnabled = false
        mVoiceVerifyCodeTextView?.visibility = View.INVISIBLE
        messageTimer?.cancel()
        // 60 × 1000 gives a 60000 ms run with a tick every 1000 ms.
        messageTimer = object : CountDownTimer(COUNT_DOWN * 1000L, 1000) {
            override fun onFinish() {
                //倒计时结束
                mMessageVerifyCodeTextView?.isEnabled = true
                mMessageVerifyCodeTextView?.text = "重新发送"
                mVoiceVerifyCodeTextView?.visibility = View.VISIBLE
                mVoiceVerifyCodeTextView?.text = "语音验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59990 ms left shows as 59.
                mMessageVerifyCodeTextView?.text = resources.getString(R.string.str_send_code_with_count_down, (millisUntilFinished / 1000).toString())
            }
        }
        messageTimer?.start()
    }

    /**语音验证码，倒计时60秒*/
    private fun startVoiceTimer() {
        mVoiceVerifyCodeTextView?.isEnabled = false
        // GONE rather than INVISIBLE, so the hidden SMS link gives up its grid cell during the
        // voice countdown.
        mMessageVerifyCodeTextView?.visibility = View.GONE
        mVoiceTimer?.cancel()
        // Same 60000 ms run and 1000 ms ticks as the SMS timer; onFinish brings the SMS link back.
        mVoiceTimer = object : CountDownTimer(COUNT_DOWN * 1000L, 1000) {
            override fun onFinish() {
                //倒计时结束
                mVoiceVerifyCodeTextView?.isEnabled = true
                mVoiceVerifyCodeTextView?.text = "重新发送"
                mMessageVerifyCodeTextView?.visibility = View.VISIBLE
                mMessageVerifyCodeTextView?.text = "短信验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                mVoiceVerifyCodeTextView?.text = resources.getString(R.string.str_send_code_with_count_down, (millisUntilFinished / 1000).toString())
            }
        }
        mVoiceTimer?.start()
    }

    /**重置成功，登录*/
    override fun onResetPwdSuccess() {
        // Takes the login name from SP_KEY_MOBILE and the password from mResetPwd, which the reset
        // click stored, and clears mResetPwd before logging in.
        mResetButton?.isEnabled = true
        centerToast("重置密码成功")
        val mobile = SPUtils.getInstance().getString("SP_KEY_MOBILE")
        val pwd = mResetPwd ?: ""
        mResetPwd = null
        SPUtils.getInstance().remove("SP_KEY_PASSWORD")

        val citations = ArrayMap<String, String>()
        // Login sends the phone under the key name, unlike the reset request, which used mobile.
        citations["name"] = mobile
        citations["password"] = pwd
        mLoginPresenter?.login(citations)
    }

    /**重置失败*/
    override fun onResetPwdFailed(e: HttpException) {
        // Drops the stored phone and password so a later onCreate does not pick up the failed
        // number; no message is shown here.
        mResetButton?.isEnabled = true
        mResetPwd = null
        SPUtils.getInstance().remove("SP_KEY_MOBILE")
        SPUtils.getInstance().remove("SP_KEY_PASSWORD")
    }

    override fun onLoginSuccess(userDataBean: UserDataBean) {
        // Saves the logged-in user, then clears the temporary mobile and password keys.
        UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
        centerToast("登录成功")
        SPUtils.getInstance().remove("SP_KEY_MOBILE")
        SPUtils.getInstance().remove("SP_KEY_PASSWORD")
        // When isBind3rd is true, the host activity is notified only if it is LoginActivityKotlin;
        // otherwise this fragment is replaced by BindOthersFragment.
        if (UserInfoManager.INSTANCE.isBind3rd()) {
            if (_mActivity is LoginActivityKotlin) {
                (_mActivity as LoginActivityKotlin).loginSuccess()
            }
        } else {
            startWithPop(BindOthersFragment())
        }

    }

    override fun onLoginWithOthersSuccess(userDataBean: UserDataBean) {
    }

    override fun onLoginFailed(e: HttpException) {
        // 506 and 503 get their own messages, and 402 shows the same text as any other code.
        when (e.code()) {
            506 -> centerToast("该手机号码未注册")
            503 -> centerToast("手机号或密码错误")
            402 -> centerToast("登录失败")
            else -> centerToast("登录失败")
        }
    }

    override fun onLoginWithOthersFailed(queryMap: Map<String, String>) {
    }

    override fun onSendVoiceCodeSuccess() {
        centerToast("语音验证码已发送")
        // The countdown starts only after the presenter reports a successful send.
        startVoiceTimer()
    }

    override fun onSendVoiceCodeFailed(e: HttpException) {
    }

    override fun onSendMessageCodeSuccess() {
        centerToast("短信验证码已发送")
        startMessageTimer()
    }

    override fun onSendMessageCodeFailed(e: HttpException) {
    }

    /**
     * Stops both countdowns so their callbacks no longer change this fragment's views after it is
     * detached.
     */
    override fun onDetach() {
        super.onDetach()
        if (messageTimer != null) {
            messageTimer?.cancel()
            messageTimer = null
        }
        if (mVoiceTimer != null) {
            mVoiceTimer?.cancel()
            mVoiceTimer = null
        }
    }

    companion object {
        /**
         * Countdown length in seconds for both verification-code timers.
         */
        private const val COUNT_DOWN = 60

        /**
         * The argument keys written here must match the ones onCreate reads; a null number becomes
         * an empty string there and falls through to the stored sources.
         */
        fun newInstance(mobileNumberStr: String?, pageType: Int): ResetPasswordFragment {
            return ResetPasswordFragment().apply {
                this.arguments = Bundle().apply {
                    putString("BUNDLE_MOBILE", mobileNumberStr)
                    putInt("page_enum", pageType)
                }
            }
        }
    }
}
