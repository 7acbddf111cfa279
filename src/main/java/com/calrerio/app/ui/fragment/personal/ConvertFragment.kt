/*
 * Shows a screen where the user types a numeric invitation code and submits it to claim a gift,
 * then reacts to the server's answer. The layout is built in code with Anko. The submit handler
 * checks the text locally and passes it as an Int to the presenter created in onCreate. The
 * presenter answers through the ConvertViewIF callbacks: success replaces this screen with
 * ConvertSuccessFragmnet, and failure turns the HTTP status into a toast.
 */
package com.calrerio.app.ui.fragment.personal

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.calrerio.app.R
import com.calrerio.app.actionBarSize
import com.calrerio.app.fromHtml
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.isNumeric
import com.calrerio.app.service.bean.ConvertCode
import com.calrerio.app.service.presenter.ConvertPresenter
import com.calrerio.app.service.presenter.ConvertViewIF
import com.calrerio.app.ui.base.BaseFragment

import retrofit2.HttpException as ApiException

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ConvertFragment : BaseFragment(), ConvertViewIF {

    /**
     * Created in onCreate with this fragment as its view, so results come back through
     * bindInvitationSuccess and bindInvitationFailed. While it is null, the submit call is skipped
     * without any message.
     */
    var mConvertPresenter: ConvertPresenter? = null
    /**
     * Assigned while inflateView builds the layout. The length filter in setup is attached only if
     * this field is already set by then.
     */
    var mConvertCodeEditText: EditText? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConvertPresenter = ConvertPresenter(this)
    }

    override fun inflateView(): View {

        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE
                toolbarWithColorStatusBar(_mActivity as AppCompatActivity, "兑换好礼")
                        .lparams(matchParent, context.actionBarSize)

                textView("输入邀请码") {
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_large
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(77)
                }

                // A single-line field that accepts only numbers. The keyboard is requested as soon
                // as the field is built, so the user can start typing at once.
                mConvertCodeEditText = themedEditText(R.style.edit_text_juna_red) {
                    backgroundResource = R.drawable.shape_input_invitation_code
                    gravity = Gravity.CENTER
                    inputType = EditorInfo.TYPE_CLASS_NUMBER
                    singleLine = true
                    setPadding(0, 0, 0, 0)
                    showSoftInput(this)
                }.lparams(dip(140), dip(35)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(10)
                }

                textView("提交") {
                    backgroundResource = R.drawable.shape_submit
                    gravity = Gravity.CENTER
                    padding = dip(8)
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                    onClick {
                        hideSoftInput()
                        // Trimmed first, so a code made only of spaces counts as empty and gets
                        // the empty-code toast.
                        val code = mConvertCodeEditText?.text.toString().trim()
                        if (code.isEmpty()) {
                            centerToast("请填写邀请码")
                            return@onClick
                        }
                        if (!code.isNumeric()) {
                            centerToast("邀请码格式不正确")
                            return@onClick
                        }
                        // Reached only after both checks pass. Because setup limits the field to
                        // seven characters, a digit-only code is at most 9,999,999, which fits in
                        // an Int.
                        mConvertPresenter?.bindInvitation(code.toInt())
                    }
                }.lparams(dip(140), wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(30)
                }

                textView("兑换规则") {
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(20)
                }

                // The rules text separates its items with <br> tags, so it goes through fromHtml
                // to show each item on its own line.
                textView(fromHtml("1.于2018年1月1日后新注册并认证成功用户可输入邀请码兑换好礼<br>2.每个新用户仅可兑换一个邀请码好礼<br>3.礼品由我方随机选取<br>4.礼品将同白领及壹购商品一同免邮配送")) {
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_small
                }.lparams(dip(240), wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(10)
                }
            }
        }.view
    }

    override fun setup() {
        super.setup()
        // Limits the code to seven characters. Assigning a whole new array replaces any filters
        // the field already had rather than adding to them.
        mConvertCodeEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(7))
    }

    override fun bindInvitationSuccess(convertCode: ConvertCode) {
        // startWithPop shows the success screen in place of this one and passes it the order id
        // from the response.
        startWithPop(ConvertSuccessFragmnet.newInstance(convertCode.invited_order_id))
    }

    override fun bindInvitationFailed(e: ApiException) {

        // Each known status gets its own toast: 402 means a wrong code, 201 means a code was
        // already redeemed, 403 means only new users may redeem, and 405 means the user entered
        // their own code. Any other status shows the generic failure message.
        when (e.code()) {
            402 -> {
                centerToast("邀请码错误！")
            }
            201 -> {
                centerToast("您已兑换过邀请码！")
            }
            403 -> {
                centerToast("兑换失败 新用户才可以兑换好礼哦~")
            }
            405 -> {
                centerToast("不能绑定自己的邀请码！")
            }
            else -> {
                centerToast("绑定失败")
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // When this screen stops being visible, the window's soft input mode is reset to keep the
        // keyboard hidden and to resize the layout around it.
        _mActivity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
