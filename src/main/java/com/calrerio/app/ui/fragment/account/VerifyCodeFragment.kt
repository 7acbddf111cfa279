/*
 * Runs a phone verification-code screen: the fragment reads a mobile number from its arguments,
 * builds its layout in code with Anko, and asks SmsCodePresenter to send an SMS code once the
 * enter animation ends. The presenter reports back through the SmsCodeViewIF callbacks, and each
 * success starts one of two 60-second CountDownTimers that disable and relabel the resend text
 * every second. The start methods cancel the other timer first, so the two run one at a time, and
 * two flags track which is active. A five-slot PinView enables the next button when full and
 * passes the code to the abstract onInputComplete. While a timer runs, Back asks for confirmation
 * instead of leaving.
 */
package com.calrerio.app.ui.fragment.account

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.applicationContext
import com.calrerio.app.colorStateList
import com.calrerio.app.cor
import com.calrerio.app.formatPhoneNumber
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.size
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.service.presenter.SmsCodePresenter
import com.calrerio.app.service.presenter.SmsCodeViewIF
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.PinView

import retrofit2.HttpException

import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Subclasses supply the code handling through onInputComplete and may override the title, button
 * text, smsType and password-link visibility. These open properties are read while inflateView
 * builds the layout, so overrides must hold their values by then.
 */
abstract class VerifyCodeFragment : BaseFragment(), SmsCodeViewIF {

    companion object {
        /**
         * 60 * 1000 = 60000 ms of countdown with a 1000 ms interval, so onTick runs about once a
         * second and the label counts down from roughly 59s.
         */
        const val COUNT_DOWN: Long = 60 * 1000
        const val COUNT_DOWN_INTERVAL: Long = 1000
    }

    private var smsTv: TextView? = null
    private var voiceTv: TextView? = null
    protected var nextTv: TextView? = null
    protected var pinView: PinView? = null

    open var verifyCodeTitle: String? = null
    open var verifyCodeNextTvText: String? = null
    open var smsType: String? = null

    /**
     * Applied once, at inflation, to the password-login link; the default GONE hides it unless a
     * subclass overrides it.
     */
    open var isPwdLoginVisibility = View.GONE

    /**
     * mobileStr is the raw argument and is used for the header text and the password-login screen;
     * originalMobileStr is its formatPhoneNumber form and is what the click handlers send to the
     * presenter.
     */
    protected var mobileStr: String? = null
    protected var originalMobileStr: String? = null

    /**
     * Each flag is set when its timer starts and cleared when it finishes or is cancelled by the
     * other start method; onBackPressedSupport reads both to decide whether to ask before leaving.
     */
    private var isSmsTimerRunning: Boolean = false
    private var isVoiceTimerRunning: Boolean = false

    /**
     * Both timers are created with the fragment, before any view exists, so every view access
     * inside them goes through a safe call on the nullable text views.
     */
    private var smsTimer: CountDownTimer? = object : CountDownTimer(COUNT_DOWN, COUNT_DOWN_INTERVAL) {
        override fun onFinish() {
            smsTv?.let {
                it.text = "重新发送验证码"
                it.isEnabled = true
                it.textColorResource = R.color.textColorPrimary
            }
            voiceTv?.let {
                // Only a voice link hidden by startSmsTimer is made visible again; a visible one
                // is left as it is.
                if (it.visibility == View.INVISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            isSmsTimerRunning = false
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are truncated, e.g. 45300 ms remaining shows as 45s.
            smsTv?.text = "${millisUntilFinished / 1000}s后重新获取"
            // The voice option comes back after about 30 seconds of waiting, e.g. 29800 / 1000 =
            // 29 is below 30, so the hidden voice link becomes visible while the SMS countdown
            // keeps running.
            if (millisUntilFinished / 1000 < 30) {
                voiceTv?.let {
                    if (it.visibility == View.INVISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * Unlike the SMS timer, this one keeps the voice link hidden for the full minute and, on
     * finish, restores both links to their first-time labels and shows the voice link.
     */
    private var voiceTimer: CountDownTimer? = object : CountDownTimer(COUNT_DOWN, COUNT_DOWN_INTERVAL) {
        override fun onFinish() {
            smsTv?.let {
                it.text = "获取短信验证码"
                it.textColorResource = R.color.textColorPrimary
                it.isEnabled = true
            }
            voiceTv?.let {
                it.visibility = View.VISIBLE
                it.text = "获取语音验证码"
            }
            isVoiceTimerRunning = false
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            smsTv?.text = "${millisUntilFinished / 1000}s后重新获取"

        }
    }

    private var smsCodePresenter: SmsCodePresenter? = null

    /**
     * Stopping both timers on detach keeps their callbacks from updating views of a fragment that
     * is no longer attached.
     */
    override fun onDetach() {
        super.onDetach()
        smsTimer?.cancel()
        voiceTimer?.cancel()
    }

    /**
     * Called only after the presenter reports a sent SMS. CountDownTimer.cancel does not run
     * onFinish, so cancelling the voice timer leaves smsTv's label as it was until the SMS timer's
     * first tick overwrites it.
     */
    private fun startSmsTimer() {
        if (isVoiceTimerRunning) {
            voiceTimer?.cancel()
            isVoiceTimerRunning = false
        }
        voiceTv?.visibility = View.INVISIBLE
        smsTv?.let {
            it.textColorResource = R.color.color_8D8D8D
            it.isEnabled = false
        }
        // The SMS link stays disabled and grey until onFinish re-enables it, so it cannot be
        // tapped again during the countdown.
        smsTimer?.start()
        isSmsTimerRunning = true
    }

    /**
     * Mirror of startSmsTimer for a voice call: cancels a running SMS timer, hides the voice link
     * and disables the SMS link for the full countdown.
     */
    private fun startVoiceTimer() {
        if (isSmsTimerRunning) {
            smsTimer?.cancel()
            isSmsTimerRunning = false
        }
        voiceTv?.visibility = View.INVISIBLE
        smsTv?.let {
            it.textColorResource = R.color.color_8D8D8D
            it.isEnabled = false
        }
        voiceTimer?.start()
        isVoiceTimerRunning = true
    }

    /**
     * Called from two places: the text watcher, when the PinView text length reaches itemCount,
     * and the next button, with whatever text the PinView holds.
     */
    abstract fun onInputComplete(verifyCodeStr: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, so mobileStr is never null after onCreate.
        mobileStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
        // Formatted once here; later sends from the click handlers reuse this value instead of
        // formatting again.
        originalMobileStr = mobileStr.formatPhoneNumber()
        smsCodePresenter = SmsCodePresenter(this)
    }

    /**
     * Builds the whole hierarchy through Anko's support UI builder and returns its root view;
     * smsTv, voiceTv, pinView and nextTv are assigned here, so the timers and handlers can reach
     * them only after inflation.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            backgroundColor = Color.WHITE
            gravity = Gravity.CENTER_HORIZONTAL
            themedToolbar(R.style.ToolbarStyleDark) {
                textView(verifyCodeTitle) {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                }.lparams {
                    width = wrapContent
                    height = matchParent
                    gravity = Gravity.CENTER
                }
            }.lparams {
                width = matchParent
                height = R.dimen.actionBarSize.size
            }.applyRecursively {
                toolbarLightStyle(mAppCompatActivity, it)
            }
            textView("验证码已发送至 +86 $mobileStr") {
                textColor = Color.BLACK
                textSizeDimen = R.dimen.font_17
                gravity = Gravity.START
            }.lparams {
                width = wrapContent
                height = wrapContent
                gravity = Gravity.START
                leftMargin = dip(38)
                topMargin = dip(20)
            }
            frameLayout {
                // Tapping asks the presenter to send again; the timer starts only when
                // onSendMessageCodeSuccess arrives, so a failed request leaves the link enabled.
                smsTv = textView("重新发送验证码") {
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_title
                    isClickable = true
                    verticalPadding = dip(10)
                    backgroundResource = applicationContext.selectableItemBackground()
                    onClick {
                        smsCodePresenter?.sendMsgCode(originalMobileStr, smsType)
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.START
                }
                // Starts visible; startSmsTimer hides it, and it reappears through the SMS timer
                // after about 30 seconds or when a timer finishes.
                voiceTv = textView("获取语音验证码") {
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_title
                    isClickable = true
                    verticalPadding = dip(10)
                    backgroundResource = applicationContext.selectableItemBackground()
                    onClick {
                        // The keyboard is hidden before the dialog opens, and each dialog button
                        // shows it again for the PinView.
                        hideSoftInput()
                        showVoiceDialog()
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.END
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                horizontalMargin = dip(38)
            }
            // Five numeric slots; itemCount is the length the watcher below compares against to
            // detect a complete code.
            pinView = ankoView({ PinView(it) }, theme = 0) {
                setItemCount(5)
                setLineColor(R.color.color_8D8D8D.cor)
                setCursorColor(R.color.color_8D8D8D.cor)
                lineWidth = dip(0.5f)
                gravity = Gravity.CENTER_HORIZONTAL
                inputType = InputType.TYPE_CLASS_NUMBER

                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Fires once on each edit that leaves the text exactly itemCount long,
                        // e.g. typing the fifth digit calls onInputComplete with all five.
                        val currentLength = s.toString().length
                        pinView?.let {
                            if (currentLength == it.itemCount) {
                                onInputComplete(s.toString())
                            }
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val currentLength = s.toString().length
                        // Keeps nextTv enabled only while the code is complete: with 4 digits and
                        // the button enabled it is disabled, and with 5 digits and the button
                        // disabled it is enabled again. If pinView were null the bound is 0, so
                        // the disable branch cannot trigger.
                        if (currentLength < (pinView?.itemCount ?: 0) && nextTv?.isEnabled == true) {
                            nextTv?.isEnabled = false
                        } else {
                            if (currentLength == pinView?.itemCount) {
                                if (nextTv?.isEnabled == false) {
                                    nextTv?.isEnabled = true
                                }
                            }
                        }
                    }
                })
            }.lparams {
                width = wrapContent
                height = wrapContent
                topMargin = dip(45)
            }
            // Starts disabled and is enabled by the text watcher only once all slots are filled.
            nextTv = textView(verifyCodeNextTvText) {
                gravity = Gravity.CENTER
                textSizeDimen = R.dimen.font_large
                setTextColor(R.color.sel_login_text.colorStateList())
                backgroundResource = R.drawable.sel_login_next
                isEnabled = false
                onClick {
                    onInputComplete(pinView?.text?.toString())
                }
            }.lparams {
                width = matchParent
                height = dip(45)
                topMargin = dip(20)
                horizontalMargin = dip(38)
            }
            textView("使用密码登录") {
                textColorResource = R.color.textColorPrimary
                textSizeDimen = R.dimen.font_title
                isClickable = true
                backgroundResource = applicationContext.selectableItemBackground()
                visibility = isPwdLoginVisibility

                onClick {
                    // startWithPop replaces this screen with the password-login screen and passes
                    // the raw mobileStr.
                    startWithPop(LoginPwdFragment.newInstance(mobileStr))
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                gravity = Gravity.END
                rightMargin = dip(38)
                topMargin = dip(20)
            }
        }
    }.view

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Focus and keyboard go to the PinView once the lazy view init runs.
        showSoftInput(pinView)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The first code is requested only after the enter animation ends; this call formats
        // mobileStr again rather than using originalMobileStr.
        smsCodePresenter?.sendMsgCode(mobileStr.formatPhoneNumber(), smsType)
    }

    override fun onBackPressedSupport(): Boolean {
        // While either countdown runs, Back is consumed (true) and the confirm dialog is shown;
        // otherwise the default back handling applies.
        return if (isSmsTimerRunning or isVoiceTimerRunning) {
            hideSoftInput()
            showTimerDialog()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showVoiceDialog() {
        val builder = MaterialDialog.Builder(_mActivity)
        builder.canceledOnTouchOutside(false)
        builder.cancelable(false)
        builder.autoDismiss(false)
        // These locals are assigned inside the layout block and given click handlers after build,
        // because the handlers need the built dialog to dismiss it.
        var btnCancel: TextView? = null
        var btnOk: TextView? = null
        val contentView = builder.context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            textView("语音验证码") {
                textSizeDimen = R.dimen.font_17
                textColor = Color.BLACK
                gravity = Gravity.CENTER_HORIZONTAL
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    // GradientDrawable takes x/y radius pairs for top-left, top-right,
                    // bottom-right and bottom-left, so only the two top corners are rounded by
                    // 14dp here.
                    cornerRadii = floatArrayOf(dip(14).toFloat(), dip(14).toFloat(), dip(14).toFloat(),
                            dip(14).toFloat(), 0f, 0f, 0f, 0f)
                }
                topPadding = dip(16)
            }.lparams {
                width = matchParent
                height = wrapContent
            }
            textView("我们将以电话形式告知您验证码，您可能会接到021-55550123的号码来电，请放心接听") {
                textSizeDimen = R.dimen.font_middle
                textColor = Color.BLACK
                backgroundColor = Color.WHITE
                horizontalPadding = dip(12)
                verticalPadding = dip(5)
            }.lparams {
                width = matchParent
                height = wrapContent
            }
            view {
                backgroundColorResource = R.color.color_979797
            }.lparams {
                width = matchParent
                height = dip(0.5f)
            }
            linearLayout {
                btnCancel = textView("取消") {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    isClickable = true
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        // Only the bottom-left pair is set, rounding the left button's outer
                        // corner to match the dialog's bottom edge.
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, dip(14).toFloat(),
                                dip(14).toFloat())
                    }
                }.lparams {
                    width = 0
                    height = matchParent
                    weight = 1f
                }
                view {
                    backgroundColorResource = R.color.color_979797
                }.lparams {
                    width = dip(0.5f)
                    height = matchParent
                }
                btnOk = textView("现在接听") {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    isClickable = true
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        // Only the bottom-right pair is set, rounding the right button's outer
                        // corner.
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, dip(14).toFloat(),
                                dip(14).toFloat(), 0f, 0f)
                    }
                }.lparams {
                    width = 0
                    height = matchParent
                    weight = 1f
                }
            }.lparams {
                width = matchParent
                height = dip(50)
            }
        }
        builder.customView(contentView, false)
        val dialog = builder.build()
        btnCancel?.onClick {
            dialog.dismiss()
            showSoftInput(pinView)
        }
        btnOk?.onClick {
            dialog.dismiss()
            showSoftInput(pinView)
            // The voice timer starts only once onSendVoiceCodeSuccess arrives, not on this tap.
            smsCodePresenter?.sendVoiceCode(originalMobileStr, smsType)
        }
        if (dialog.window != null) {
            // A transparent window background lets the rounded corners of the content show instead
            // of the window's own background.
            dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = dialog.window.attributes
            val d = applicationContext.resources.displayMetrics // 获取屏幕解析度
            // Dialog width is 60% of the screen width, truncated to whole pixels, e.g. 1080 px
            // wide gives 648 px.
            lp.width = (d.widthPixels * 0.6f).toInt() // 宽度为屏宽度的60%
            dialog.window.attributes = lp
        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showTimerDialog() {
        val builder = MaterialDialog.Builder(_mActivity)
        builder.canceledOnTouchOutside(false)
        builder.cancelable(false)
        builder.autoDismiss(false)
        var btnBack: TextView? = null
        var btnWait: TextView? = null
        val contentView = builder.context.verticalLayout {
            id = R.id.versionLayout
            textView("验证码可能略有延迟，确定返回并重新开始？") {
                textSizeDimen = R.dimen.font_large
                textColorResource = R.color.color_1E1E1E
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadii = floatArrayOf(dip(14).toFloat(), dip(14).toFloat(), dip(14).toFloat(),
                            dip(14).toFloat(), 0f, 0f, 0f, 0f)
                }
                horizontalPadding = dip(13)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams {
                width = matchParent
                height = dip(98)
            }
            view {
                backgroundColorResource = R.color.color_979797
            }.lparams {
                width = matchParent
                height = dip(0.5f)
            }
            linearLayout {
                btnBack = textView("立即返回") {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_17
                    isClickable = true
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, dip(14).toFloat(),
                                dip(14).toFloat())
                    }
                }.lparams {
                    width = 0
                    height = matchParent
                    weight = 1f
                }
                view {
                    backgroundColorResource = R.color.color_979797
                }.lparams {
                    width = dip(0.5f)
                    height = matchParent
                }
                btnWait = textView("继续等待") {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    isClickable = true
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, dip(14).toFloat(),
                                dip(14).toFloat(), 0f, 0f)
                    }
                }.lparams {
                    width = 0
                    height = matchParent
                    weight = 1f
                }
            }.lparams {
                width = matchParent
                height = dip(50)
            }
        }
        builder.customView(contentView, false)
        val dialog = builder.build()
        btnBack?.onClick {
            dialog.dismiss()
            // pop() removes the fragment directly rather than going through onBackPressedSupport
            // again, so the prompt does not reappear.
            pop()
        }
        btnWait?.onClick {
            dialog.dismiss()
            // Waiting leaves both timers running and returns focus and keyboard to the PinView.
            showSoftInput(pinView)
        }
        if (dialog.window != null) {
            dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = dialog.window.attributes
            val d = applicationContext.resources.displayMetrics // 获取屏幕解析度
            lp.width = (d.widthPixels * 0.6f).toInt() // 宽度为屏宽度的60%
            dialog.window.attributes = lp
        }
        dialog.show()
    }

    /**
     * Presenter callback for a sent SMS; this is the only path that starts the SMS countdown.
     */
    override fun onSendMessageCodeSuccess() {
        startSmsTimer()
    }

    /**
     * Failures only show a toast; no timer starts, so the resend link stays enabled for another
     * try.
     */
    override fun onSendMessageCodeFailed(e: HttpException) {
        onErrorToast(e)
    }

    override fun onSendVoiceCodeSuccess() {
        startVoiceTimer()
    }

    override fun onSendVoiceCodeFailed(e: HttpException) {
        onErrorToast(e)
    }

    /**
     * Maps each status code from 500 to 505 to its own message, e.g. 501 says a code can be sent
     * only once a minute; any other code falls back to a generic server-error message, shown as a
     * centered toast.
     */
    private fun onErrorToast(e: HttpException) {
        val errStr = when (e.code()) {
            500 -> "数据格式错误"
            501 -> "一分钟内只能发送一次"
            502 -> "今日发送短信次数已达上限"
            503 -> "发送过于频繁，稍后重试"
            504 -> "未知错误"
            505 -> "手机号已经存在"
            else -> "服务器异常"
        }
        centerToast(errStr)
    }
}
