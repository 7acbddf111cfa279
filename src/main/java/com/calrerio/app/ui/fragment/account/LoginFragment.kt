/*
 * Builds a mobile-number and password login screen in code with Anko, and handles the login
 * results. The mobile field and login button are kept from the layout builder, and the password
 * field, which comes from an included layout, is looked up in setup. A valid submission disables
 * the button and passes a name/password map to LoginPresenter. The third-party buttons call the
 * inherited login with a type string, and authResult forwards the returned id and type to the
 * presenter. The LoginViewIF callbacks re-enable the button, save data off the main thread where
 * needed, and then navigate.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v4.util.ArrayMap
import android.support.v7.widget.GridLayout
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import retrofit2.HttpException as ApiException
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.isValidMobile
import com.calrerio.app.application.util.toJson
import com.calrerio.app.application.util.PAGE_BIND_MOBILE
import com.calrerio.app.application.util.PAGE_FORGET
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.LoginPresenter
import com.calrerio.app.service.presenter.LoginViewIF
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.base.LoginCapabilityFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.gridlayout.v7.gridLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Acts as the view for LoginPresenter. While a request is pending, the login button stays
 * disabled, and each success or failure callback below turns it back on.
 */
class LoginFragment : LoginCapabilityFragment(), LoginViewIF {

    /**
     * Assigned while inflateView builds the grid, so it stays null until the view exists.
     */
    var mMobileEditText: EditText? = null
    /**
     * Found by id in setup rather than created in the builder, because the field lives in the
     * included layout_pwd resource.
     */
    private var mPasswordEditText: TextInputEditText? = null
    var mLoginButton: Button? = null
    /**
     * Stays null when the host activity is not a LoginActivityKotlin. In that case the
     * loginSuccess calls below do nothing.
     */
    private var loginActivity: LoginActivityKotlin? = null
    private var mLoginPresenter: LoginPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before the view is built, so the button handler can use it as
        // soon as the view exists.
        mLoginPresenter = LoginPresenter(this)
        if (_mActivity is LoginActivityKotlin) {
            loginActivity = _mActivity as LoginActivityKotlin
        }
    }

    override fun setup() {
        // The non-null cast means this must run after the fragment view exists and contains
        // R.id.et_pwd. Otherwise the cast throws.
        mPasswordEditText = view?.findViewById<View>(R.id.et_pwd) as TextInputEditText
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE
                //状态栏占位符
                view {
                    backgroundColor = Color.WHITE
                    // View.elevation exists only from API 21, so older devices get a flat
                    // status-bar spacer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                    }
                }.lparams(width = matchParent, height = getStatusBarHeight(context))

                // The toolbar title means "mobile number login". It sits under a spacer sized to
                // the status bar height.
                toolbarWithLight(_mActivity, "手机号登录")
                        .lparams(width = matchParent, height = getActionBarSize(context))

                // The grid has 5 columns; the mobile field sits 10dp right of the "+86" prefix.
                val gridColumns = 5
                // Used as dip(lineWidth), so each divider is 1dp tall.
                val lineWidth = 1
                val prefixMargin = 10

                gridLayout {
                    horizontalPadding = dip(45)
                    topPadding = dip(100)
                    // Five equal columns: the prefix takes column 0, and the input and full-width
                    // rows are placed against it.
                    columnCount = gridColumns //[0:4]五等分

                    textView {
                        bottomPadding = dip(10)
                        gravity = Gravity.CENTER
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_normal
                        compoundDrawablePadding = dip(5)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mobile_arrow_down, 0)
                        text = "+86"
                    }.lparams {
                        columnSpec = GridLayout.spec(0, 1)
                    }

                    // The keyboard is requested for this field as soon as it is built, so typing
                    // starts at the mobile number.
                    mMobileEditText = themedEditText(R.style.edit_text_juna_red) {
                        hint = "输入手机号"
                        bottomPadding = dip(10)
                        textSizeDimen = R.dimen.font_normal
                        background = null
                        showSoftInput(this)
                    }.lparams {
                        leftMargin = dip(prefixMargin)
                        // With gridColumns = 5, this is spec(1, 4, 1f): the field starts at column
                        // 1 and spans columns 1 to 4 with weight 1, filling the row after the
                        // prefix.
                        columnSpec = GridLayout.spec(1, gridColumns - 1, 1f)
                    }

                    //分割线
                    view { backgroundColorResource = R.color.colorPrimary }
                            .lparams() {
                                width = wrapContent
                                height = dip(lineWidth)
                                // Spans columns 0 to 4, so the divider runs under both the prefix
                                // and the input.
                                columnSpec = GridLayout.spec(0, gridColumns, 1f)
                            }

                    // The included layout supplies the password field that setup later looks up by
                    // id.
                    include<View>(R.layout.layout_pwd)

                    //分割线
                    view {
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams() {
                        width = wrapContent
                        height = dip(lineWidth)
                        columnSpec = GridLayout.spec(0, gridColumns, 1f)
                    }

                    //login button
                    mLoginButton = button {
                        backgroundResource = R.drawable.sel_btn_login
                        text = "登录"
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_17
                        // 校验手机号和密码后提交登录
                        onClick {
                            // The mobile number is trimmed, so input made only of spaces counts as
                            // empty and triggers the "cannot be empty" toast.
                            val mobile = mMobileEditText?.text.toString().trim()
                            if (mobile.isEmpty()) {
                                this@UI.centerToast("手机号不能为空")
                                return@onClick
                            }
                            // The password is trimmed the same way before the empty check, and the
                            // trimmed value is what gets sent.
                            val password = mPasswordEditText?.text.toString().trim()
                            if (password.isEmpty()) {
                                this@UI.centerToast("密码不能为空")
                                return@onClick
                            }
                            // Only a number that passes isValidMobile is submitted. Otherwise the
                            // click ends with no request but shows a message, and the button stays
                            // enabled.
                            if (isValidMobile(mobile)) {
                                hideSoftInput()
                                // The button is disabled before the request so repeat taps cannot
                                // send a second login. onLoginSuccess or onLoginFailed turns it
                                // back on.
                                mLoginButton?.isEnabled = false
                                val map = ArrayMap<String, String>()
                                // The presenter receives the mobile number under the key "name"
                                // and the password under "password".
                                map["name"] = mobile
                                map["password"] = password
                                mLoginPresenter?.login(map)
                            } else {
                                this@UI.centerToast("请输入正确的手机号")
                            }
                        }
                    }.lparams() {
                        width = wrapContent
                        height = resources.getDimensionPixelSize(R.dimen.buttonHeight)
                        horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
                        topMargin = dip(64)
                        // 5 equals gridColumns, so the button spans the full row.
                        columnSpec = GridLayout.spec(0, 5, 1f)
                    }

                    //忘记密码
                    textView {
                        backgroundResource = selectableItemBackground(context)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question, 0, 0, 0)
                        compoundDrawablePadding = dip(3)
                        text = "忘记密码"
                        textColorResource = R.color.font_hint
                        textSizeDimen = R.dimen.font_small
                        isClickable = true
                        onClick {
                            // Unlike the login handler, this value is not trimmed. An empty field
                            // writes nothing, so any mobile number saved earlier under
                            // SP_KEY_MOBILE is kept.
                            val mobile = mMobileEditText?.text.toString()
                            if (mobile.isNotEmpty()) {
                                SPUtils.getInstance().put("SP_KEY_MOBILE", mobile)
                            }
                            // Uses start rather than startWithPop, so this login fragment stays
                            // underneath the reset page.
                            start(ResetPasswordFragment.newInstance("", PAGE_FORGET))
                        }
                    }.lparams {
                        topMargin = dip(19)
                        // Spans all five columns and centers the link within that row.
                        columnSpec = GridLayout.spec(0, 5, GridLayout.CENTER, 1f)
                    }
                }.lparams(width = matchParent, height = wrapContent)

                //第三方登陆
                constraintLayout {
                    // This id is the anchor that the lines, label and icon buttons below are
                    // constrained to.
                    id = R.id.login_others_root
                    //添加水平线
                    view {
                        id = R.id.other_login_left
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams(width = dip(25), height = dip(0.5f)) {
                        bottomMargin = dip(100)
                        leftToLeft = R.id.login_others_root
                        bottomToBottom = R.id.login_others_root
                        rightToLeft = R.id.tv_other_login
                        // The left line, the label and the right line constrain to each other on
                        // both sides, forming a packed chain. The three are grouped in the middle,
                        // and the label sits 8dp lower than the lines (92 against 100 bottom
                        // margin).
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }

                    //其他登录
                    textView {
                        id = R.id.tv_other_login
                        textColorResource = R.color.font_hint
                        text = "其他登录"
                    }.lparams {
                        horizontalMargin = dip(6)
                        bottomMargin = dip(92)
                        bottomToBottom = R.id.login_others_root
                        leftToRight = R.id.other_login_left
                        rightToLeft = R.id.other_login_right
                    }

                    //添加水平线
                    view {
                        id = R.id.other_login_right
                        backgroundColorResource = R.color.colorPrimary
                    }.lparams(width = dip(25), height = dip(0.5f)) {
                        bottomMargin = dip(100)
                        rightToRight = R.id.login_others_root
                        bottomToBottom = R.id.login_others_root
                        leftToRight = R.id.tv_other_login
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }

                    //添加图标
                    //支付宝登录按钮
                    imageButton {
                        id = R.id.ib_alipay_login
                        backgroundColor = Color.TRANSPARENT
                        onClick {
                            // Each icon passes a type string ("alipay", "weixin" or "qq") to the
                            // inherited login. These buttons do not disable the main login button.
                            login("alipay")
                        }
                        setImageResource(R.drawable.ic_alipay)
                    }.lparams {
                        bottomMargin = dip(39)
                        leftToLeft = R.id.login_others_root
                        rightToLeft = R.id.ib_wechat_login
                        bottomToBottom = R.id.login_others_root
                        // The three icon buttons form a second packed chain, 39dp above the
                        // bottom. The middle one has 43dp margins on each side to space them out.
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }
                    //微信登录按钮
                    imageButton {
                        id = R.id.ib_wechat_login
                        backgroundColor = Color.TRANSPARENT
                        onClick {
                            login("weixin")
                        }
                        setImageResource(R.drawable.ic_wechat)
                    }.lparams {
                        bottomMargin = dip(39)
                        horizontalMargin = dip(43)
                        leftToRight = R.id.ib_alipay_login
                        rightToLeft = R.id.ib_qq_login
                        bottomToBottom = R.id.login_others_root
                    }
                    //qq登录按钮
                    imageButton {
                        id = R.id.ib_qq_login
                        backgroundColor = Color.TRANSPARENT
                        onClick {
                            login("qq")
                        }
                        setImageResource(R.drawable.ic_qq)
                    }.lparams {
                        bottomMargin = dip(39)
                        leftToRight = R.id.ib_wechat_login
                        rightToRight = R.id.login_others_root
                        bottomToBottom = R.id.login_others_root
                    }
                }.lparams(width = matchParent, height = matchParent)

            }
        }.view
    }

    /**
     * Saving the user data and syncing cookies happen on a background thread. Toasts, button state
     * and navigation wait for uiThread, so they run only after both finish.
     */
    override fun onLoginSuccess(userDataBean: UserDataBean) {
        doAsync {
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
            synCookies()
            uiThread {
                this@LoginFragment.centerToast("登录成功")
                mLoginButton?.isEnabled = true
                // A user whose account isBind3rd reports true ends the login flow through the
                // activity. Otherwise this fragment is replaced by BindOthersFragment, and the
                // login page leaves the back stack.
                if (UserInfoManager.INSTANCE.isBind3rd()) {
                    loginActivity?.loginSuccess()
                } else {
                    startWithPop(BindOthersFragment())
                }
            }
        }
    }

    /**
     * Maps the HTTP status to a message. For example, code 503 shows "wrong mobile number or
     * password", 506 shows "mobile number not registered", and 402 or any other code shows the
     * generic "login failed".
     */
    override fun onLoginFailed(e: ApiException) {
        mLoginButton?.isEnabled = true
        when (e.code()) {
            402 -> {
                centerToast("登录失败")
            }
            503 -> {
                centerToast("手机号或密码错误")
            }

            //该手机号未注册
            506 -> {
                centerToast("该手机号码未注册")
            }

            else -> {
                centerToast("登录失败")
            }
        }
    }

    /**
     * Follows the same background save and cookie sync as onLoginSuccess, but always finishes
     * through the activity, with no isBind3rd check.
     */
    override fun onLoginWithOthersSuccess(userDataBean: UserDataBean) {
        doAsync {
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
            synCookies()
            uiThread {
                this@LoginFragment.centerToast("使用三方账号登录成功")
                mLoginButton?.isEnabled = true
                loginActivity?.loginSuccess()
            }
        }
    }

    override fun onLoginWithOthersFailed(queryMap: Map<String, String>) {
        doAsync {
            // The query map is stored as JSON, or as an empty string when toJson gives null. It is
            // written before the registration page is opened in bind-mobile mode.
            SPUtils.getInstance().put("SP_KEY_QUERY_JSON", queryMap.toJson() ?: "")
            uiThread {
                mLoginButton?.isEnabled = true
                start(RegisterFragment.newInstance(PAGE_BIND_MOBILE))
            }
        }
    }

    /**
     * A failed authorization shows nothing and leaves the login button as it was.
     */
    override fun authFailed() {
    }

    /**
     * The openId is sent under "tpId" and the login type under "type" for a third-party login.
     */
    override fun authResult(loginMedia: String?, openId: String?) {
        val map = ArrayMap<String, String>()
        map["tpId"] = openId
        map["type"] = loginMedia
        mLoginPresenter?.loginWithOthers(map)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no state until onCreate runs.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
