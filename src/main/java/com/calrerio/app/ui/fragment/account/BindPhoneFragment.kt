/*
 * Builds, in code, the screen where a user binds a phone number to an account, using Anko layout
 * builders inside inflateView. The number field and the next button are stored in two fields so
 * that the field's text watcher and the click handlers can reach each other after layout. The next
 * button starts disabled and is enabled only once the field holds 13 characters; it then opens
 * BindPhoneCodeFragment with the entered text. A toolbar menu item instead replaces this screen
 * with the login fragment, passing along whatever number was typed.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.getApplicationContext
import com.calrerio.app.getSize
import com.calrerio.app.colorStateList
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.application.util.STR_USER_AGREEMENT
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.application.util.spaceInputFilter
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher
import org.jetbrains.anko.appcompat.v7.actionMenuView
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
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
import org.jetbrains.anko.wrapContent

/**
 * 描述: 用于合作账号登录后绑定手机号
 */
class BindPhoneFragment : BaseFragment() {
    /**
     * Nullable because both views are only created inside inflateView; the closures below reach
     * them through safe calls, so a callback that runs before assignment does nothing.
     */
    private var phoneNumberEt: ClearEditText? = null
    private var bindPhoneNextTv: TextView? = null

    /**
     * Returns the root view of the layout that the UI builder creates; each child is added in the
     * order written, top to bottom.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE
                themedToolbar(R.style.ToolbarStyleDark) {
                    textView("绑定手机号") {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.CENTER
                    }
                    //右侧菜单栏item
                    actionMenuView {
                        // Fills the action menu from R.menu.menu_login using the host activity's
                        // inflater, so the menu's items come from that resource.
                        _mActivity.menuInflater.inflate(R.menu.menu_login, menu)
                        setOnMenuItemClickListener { item ->
                            when (item?.itemId) {
                                // startWithPop removes this fragment as it opens login, and the
                                // trimmed number is handed over, or null if the field is absent.
                                R.id.register_login -> {
                                    startWithPop(LoginFragmentKotlin.newInstance(phoneNumberEt?.text?.toString()?.trim()
                                    ))
                                }
                            }
                            // Returns true for every item, so each menu click counts as handled,
                            // including ids that match no branch.
                            true
                        }
                    }
                }.lparams(matchParent, getSize(R.dimen.actionBarSize))
                textView("该合作账号暂未绑定手机号，请立即绑定！") {
                    gravity = Gravity.CENTER
                    textSizeDimen = R.dimen.font_17
                    textColorResource = R.color.textColorPrimary
                    backgroundColor = Color.parseColor("#FFFBDC")
                }.lparams(matchParent, dip(35))
                phoneNumberEt = ankoView({ ClearEditText(it) }, theme = 0) {
                    prefixVisibility = View.VISIBLE
                    hint = "请输入手机号"
                    // Caps input at 13 characters, which is also the threshold in the watcher
                    // below, so the button turns on only when the field is full.
                    filters = arrayOf(lengthInputFilter(13), spaceInputFilter)
                    inputType = InputType.TYPE_CLASS_PHONE
                    showSoftInput(editText)
                    addMobileTextWatcher()
                    setOnTextChangeListener(object : ClearTextWatcher {
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Elvis binds tighter than comparison, so a null text counts as length
                            // 0. The isEnabled checks set the state only when it actually changes:
                            // at 12 characters the button stays off, typing the 13th turns it on,
                            // and deleting one turns it off again.
                            if (s?.length ?: 0 >= 13 && bindPhoneNextTv?.isEnabled == false) {
                                bindPhoneNextTv?.isEnabled = true
                            } else if (s?.length ?: 0 < 13 && bindPhoneNextTv?.isEnabled == true) {
                                bindPhoneNextTv?.isEnabled = false
                            }
                        }
                    })
                }.lparams(width = matchParent) {
                    topMargin = dip(30)
                    horizontalMargin = dip(64)
                }
                bindPhoneNextTv = textView("下一步") {
                    textSizeDimen = R.dimen.font_large
                    setTextColor(colorStateList(R.color.sel_login_text))
                    backgroundResource = R.drawable.sel_login_next
                    gravity = Gravity.CENTER
                    // Begins disabled; only the text watcher above can enable it.
                    isEnabled = false
                    onClick {
                        // Passes the field text untrimmed, unlike the menu path, which trims it
                        // first.
                        start(BindPhoneCodeFragment.newInstance(phoneNumberEt?.text?.toString()))
                    }
                }.lparams(matchParent, dip(45)) {
                    topMargin = dip(20)
                    horizontalMargin = dip(64)
                }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    textView("继续代表您已阅并同意") {
                        textSizeDimen = R.dimen.font_normal
                        textColorResource = R.color.color_525151
                    }
                    textView("《示例服务条款》") {
                        textSizeDimen = R.dimen.font_normal
                        textColorResource = R.color.textColorPrimary
                        isClickable = true
                        // Uses the selectable-item background so taps on the terms link give
                        // visual feedback.
                        backgroundResource = selectableItemBackground(getApplicationContext())
                        onClick {
                            // Opens the agreement page in WebViewActivity, passing the URL and the
                            // title as extras under these string keys.
                            startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_URL" to STR_USER_AGREEMENT, "BUNDLE_WEB_VIEW_TITLE" to "示例服务条款")
                        }
                    }
                }.lparams {
                    topMargin = dip(15)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }.view
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle, so the fragment carries no input of its own; the
         * phone number is entered on the screen.
         */
        fun newInstance(): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
