/*
 * Builds the password step of registration. The phone number given to newInstance is kept in the
 * fragment arguments, read back in onCreate and shown in the prompt that inflateView lays out with
 * Anko. inflateView also creates the password field and the save-and-login button. A text listener
 * on the field enables or disables the button according to the input length. The button is created
 * after the field in the same pass, so the listener has to cope with loginTv still being null.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.colorStateList
import com.calrerio.app.getSize
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 注册设置密码页面
 */
class RegisterPwdFragment : BaseFragment() {

    companion object {
        /**
         * The number travels in the arguments bundle under the same key that onCreate reads, so it
         * is still there when the fragment is recreated. A null mobile is stored as it is and
         * becomes an empty string in onCreate.
         */
        fun newInstance(mobile: String?): RegisterPwdFragment {
            val fragment = RegisterPwdFragment()
            val args = Bundle()
            args.putString("BUNDLE_MOBILE", mobile)
            fragment.arguments = args
            return fragment
        }
    }

    private var mobileStr: String? = null
    private var pwdEt: ClearEditText? = null
    /**
     * Assigned only when inflateView creates the button and null before that, which is why the
     * text listener checks it before every use.
     */
    var loginTv: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing or null value both give an empty string, so the prompt
        // then reads "+86  " with nothing between the spaces rather than the word null.
        mobileStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE

                toolbar(R.style.ToolbarStyleDark) {
                    textView {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                        text = "注册"
                    }.lparams {
                        width = wrapContent
                        height = matchParent
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = getSize(R.dimen.actionBarSize)
                }.applyRecursively {
                    // applyRecursively runs toolbarLightStyle on the toolbar itself and on every
                    // view nested inside it, including the title text view.
                    toolbarLightStyle(mAppCompatActivity, it)
                }

                textView {
                    text = "请为您的账号+86 $mobileStr 设置一个密码"
                    textSizeDimen = R.dimen.font_17
                    textColor = Color.BLACK
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(20)
                    margin = dip(38)
                }

                pwdEt = ankoView({ ClearEditText(it) }, 0) {
                    hint = "请设置6-20位（数字+字母）"
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    toggleVisibility = View.VISIBLE
                    filters = arrayOf<InputFilter>(lengthInputFilter(18))
                    addDefaultTextWatcher()
                    setOnTextChangeListener(object : ClearTextWatcher {
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            val length = s.toString().length
                            // The state is written only when it would change. Going from 5 to 6
                            // characters enables the button, deleting back to 5 disables it, and
                            // edits that stay on one side of 6 leave it untouched.
                            if (length < 6 && loginTv != null && loginTv!!.isEnabled) {
                                loginTv?.isEnabled = false
                            } else if (length >= 6 && loginTv != null && !loginTv!!.isEnabled) {
                                loginTv?.isEnabled = true
                            }
                        }
                    })
                    showSoftInput(editText)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(77)
                    margin = dip(38)
                }

                loginTv = textView {
                    text = "保存并登录"
                    setTextColor(colorStateList(R.color.sel_login_text))
                    backgroundResource = R.drawable.sel_login_next
                    textSizeDimen = R.dimen.font_large
                    // Starts disabled to match the empty password field. Within this class, only
                    // the text listener above enables it, and the state-dependent colour list and
                    // background drawable follow that enabled state.
                    isEnabled = false
                    gravity = Gravity.CENTER
                    isClickable = true
                }.lparams {
                    width = matchParent
                    height = dip(45)
                    topMargin = dip(20)
                    margin = dip(38)
                }
            }
        }.view
    }
}
