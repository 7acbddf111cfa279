/*
 * Builds a password-entry screen whose submit button hands the typed password to a subclass's
 * onNext. onCreate reads the mobile number and verification code from the fragment arguments
 * before inflateView builds the layout, so the prompt and subclasses can use them. The field caps
 * input at 18 characters, and a text listener enables the button only once at least 6 characters
 * are present.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.colorStateList
import com.calrerio.app.formatPhoneNumber
import com.calrerio.app.getSize
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/*=================================================
 * 密码输入Fragment，输入的密码交由子类的 onNext 处理
=================================================*/
abstract class PwdFragment : BaseFragment() {
    /**
     * Read from arguments in onCreate, so it is an empty string rather than null when the argument
     * is missing.
     */
    protected var mobileStr: String? = null
    /**
     * Derived from mobileStr by formatPhoneNumber. The raw mobileStr is still the value shown in
     * the prompt.
     */
    protected var originalMobileStr: String? = null
    /**
     * Held for subclasses; this class only stores it.
     */
    protected var verifyCodeStr: String? = null
    /**
     * Assigned during inflateView. It stays null until the layout is built.
     */
    var pwdEt: ClearEditText? = null
    var submitTv: TextView? = null

    /**
     * Subclasses override this to set the centred toolbar text.
     */
    open val toolbarTitle: String? = null

    /**
     * Inserted into the prompt sentence to name what is being set.
     */
    open val tipLabel: String? = null

    abstract fun onNext(password: String?)

    /**
     * Arguments are read here, before inflateView runs, so the fields are ready when the prompt
     * text is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mobileStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
        originalMobileStr = formatPhoneNumber(mobileStr)
        verifyCodeStr = arguments?.getString("BUNDLE_VERIFY_CODE") ?: ""
    }

    /**
     * The layout is built with an Anko UI block, and the resulting root view is returned.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            backgroundColor = Color.WHITE
            themedToolbar(R.style.ToolbarStyleDark) {
                textView {
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    text = toolbarTitle
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, getSize(R.dimen.actionBarSize))
                    .applyRecursively { toolbarLightStyle(mAppCompatActivity, it) }
            textView {
                textSizeDimen = R.dimen.font_17
                textColor = Color.BLACK
                // The literal "+86" is embedded through a string template, followed by the raw
                // mobileStr.
                text = "请为您的账号${"+86"} $mobileStr 设置一个$tipLabel"
            }.lparams(matchParent) {
                topMargin = dip(52)
                horizontalMargin = dip(38)
            }
            // The field is built before submitTv, so the watcher's safe calls on submitTv do
            // nothing until the button exists.
            pwdEt = ankoView({ ClearEditText(it) }, theme = 0) {
                hint = "请设置6-18位（数字+字母）"
                inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                toggleVisibility = View.VISIBLE
                // This caps input at 18 characters, which together with the 6-character check
                // gives the 6–18 range.
                filters = arrayOf(lengthInputFilter(18))
                addDefaultTextWatcher()
                setOnTextChangeListener(object : ClearTextWatcher {
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        val pwdLength = text.toString().length
                        // The enabled state is changed only when it differs, and it depends only
                        // on length. For example, typing a sixth character enables the button, and
                        // deleting back to 5 disables it.
                        when {
                            (pwdLength < 6 && submitTv?.isEnabled == true) -> submitTv?.isEnabled = false
                            (pwdLength >= 6 && submitTv?.isEnabled == false) -> submitTv?.isEnabled = true
                        }
                    }
                })
                // The keyboard is opened on the inner edit text as soon as the field is set up.
                showSoftInput(editText)
            }.lparams(matchParent) {
                topMargin = dip(20)
                horizontalMargin = dip(38)
            }
            submitTv = textView {
                textSizeDimen = R.dimen.font_large
                setTextColor(colorStateList(R.color.sel_login_text))
                backgroundResource = R.drawable.sel_login_next
                gravity = Gravity.CENTER
                // The button starts disabled because the field starts empty.
                isEnabled = false
                text = "保存并登录"
                onClick {
                    // The current text is passed as a possibly null string. Validating it is left
                    // to the subclass.
                    onNext(pwdEt?.text?.toString())
                }
            }.lparams(matchParent, dip(45)) {
                topMargin = dip(20)
                horizontalMargin = dip(38)
            }
        }
    }.view

}
