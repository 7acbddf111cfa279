/*
 * Shows a password login screen for a mobile number passed in through the fragment arguments,
 * built in code with Anko and driven by a LoginPresenter that answers through the LoginViewIF
 * callbacks. onCreate must run before inflateView, because the layout reads mobileStr into its
 * label and click handlers. Typing six or more password characters enables the login button, which
 * sends the formatted number and the password to the presenter. On success the user data is saved
 * off the main thread before moving on; on failure the HTTP status code picks either a toast or a
 * dialog that offers SMS-code login.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.applicationContext
import com.calrerio.app.colorStateList
import com.calrerio.app.formatPhoneNumber
import com.calrerio.app.getSize
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.lengthInputFilter
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.LoginPresenter
import com.calrerio.app.service.presenter.LoginViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import com.calrerio.app.ui.widget.ClearTextWatcher

import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LoginPwdFragment : BaseFragment(), LoginViewIF {

    override fun onLoginWithOthersFailed(queryMap: Map<String, String>) {

    }

    override fun onLoginWithOthersSuccess(userDataBean: UserDataBean) {

    }

    companion object {
        /**
         * Stores the number under "BUNDLE_MOBILE", the same key onCreate reads; a null mobile is
         * stored as is and becomes "" when read back.
         */
        fun newInstance(mobile : String?): LoginPwdFragment {
            val fragment = LoginPwdFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_MOBILE", mobile)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds "" until onCreate copies in the argument, so any view built before that would show and
     * send an empty number.
     */
    var mobileStr = ""
    private var loginPresenter: LoginPresenter? = null
    /**
     * Both views are assigned only inside inflateView, so they stay null until the layout has been
     * built.
     */
    var pwdEt: ClearEditText? = null
    var loginTv: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "" when there are no arguments or the key is absent, so later string use
        // never meets null.
        mobileStr = arguments?.getString("BUNDLE_MOBILE") ?: ""
        loginPresenter = LoginPresenter(this)
    }

    /**
     * UI builds the whole view tree in one pass, and .view returns its root to BaseFragment.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            backgroundColor= Color.WHITE
            toolbar(R.style.ToolbarStyleDark) {
                textView{
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    text = "验证密码"
                }.lparams(wrapContent, matchParent){gravity = Gravity.CENTER}
                // View.elevation exists only from API 21, so older devices keep a flat toolbar.
                if (Build.VERSION.SDK_INT > 20)
                    elevation = getSize(R.dimen.toolbar_elevation).toFloat()
            }.lparams(matchParent, getSize(R.dimen.actionBarSize))
                    .applyRecursively { toolbarLightStyle(mAppCompatActivity, it) }

            textView{
                textSizeDimen = R.dimen.font_17
                textColor = Color.BLACK
                text = "手机号 +86 $mobileStr"
            }.lparams(matchParent, wrapContent){
                topMargin = dip(52)
                horizontalMargin = dip(38)
            }

            // The 20-character filter caps input, so the watcher below sees lengths from 0 to 20
            // only.
            pwdEt=ankoView({ ClearEditText(it) }, theme = 0) {
                hint = "请输入密码"
                inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                toggleVisibility = View.VISIBLE
                filters = arrayOf(lengthInputFilter(20))
                addDefaultTextWatcher()
                // enable the login button only once at least 6 characters are entered
                setOnTextChangeListener(object : ClearTextWatcher{
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        // For example, typing a sixth character gives length 6 and enables the
                        // button, and deleting back to 5 disables it again; each check flips the
                        // state only when it differs, so repeated keystrokes on the same side of 6
                        // change nothing. The null check covers text events that arrive before
                        // loginTv is assigned further down.
                        val length = text.toString().length

                        if (length<6&&loginTv!=null&&loginTv!!.isEnabled){
                            loginTv!!.isEnabled = false
                        }
                        if (length>=6&&loginTv!=null&&!loginTv!!.isEnabled){
                            loginTv!!.isEnabled = true
                        }
                    }

                })
                showSoftInput(editText)
            }.lparams(matchParent, wrapContent){
                topMargin = dip(45)
                horizontalMargin = dip(38)
            }

            view{
                backgroundColorResource = R.color.color_8D8D8D
            }.lparams(matchParent, dip(0.5f)){
                horizontalMargin = dip(38)
            }

            // Starts disabled, so an empty or short password cannot be submitted until the watcher
            // on pwdEt enables it.
            loginTv=textView {
                setTextColor(colorStateList(R.color.sel_login_text))
                backgroundResource = R.drawable.sel_login_next
                textSizeDimen = R.dimen.font_large
                isEnabled=false
                gravity = Gravity.CENTER
                isClickable = true
                onClick {
                    doLogin()
                }
                text = "登录"
            }.lparams(matchParent, dip(45)){
                topMargin = dip(20)
                horizontalMargin = dip(38)
            }


            frameLayout {
                textView{
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_title
                    isClickable = true
                    backgroundResource = actionBarItemBackground(applicationContext)
                    onClick {
                        // Opens SMS-code login for the same number, passing mobileStr as captured
                        // when the click happens.
                        startWithPop(LoginCodeFragment.newInstance(mobileStr))
                    }
                    text = "短信验证码登录"
                }.lparams(wrapContent, wrapContent){gravity = Gravity.START}

                textView{
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_title
                    isClickable = true
                    backgroundResource = selectableItemBackground(applicationContext)
                    onClick {
                        start(ForgetPwdCodeFragment.newInstance(mobileStr))
                    }
                    text = "忘记密码"
                }.lparams(wrapContent, wrapContent){gravity = Gravity.END}

            }.lparams(matchParent, wrapContent){
                topMargin = dip(20)
                horizontalMargin = dip(38)
            }
        }
    }.view

    /**
     * Hides the keyboard before the request, then sends the number through formatPhoneNumber as
     * "name" next to the raw password text.
     */
    fun doLogin() {
        hideSoftInput()
        val params = ArrayMap<String, String>()
        params["name"] = mobileStr.formatPhoneNumber()
        // The value is null if the password field was never built.
        params["password"] = pwdEt?.text?.toString()
        loginPresenter?.login(params)
    }

    override fun onLoginSuccess(userDataBean: UserDataBean) {
        // Saving user info and syncing cookies run on a background thread, and only after both
        // finish does the uiThread block show the toast and navigate, so the next screen sees the
        // saved data.
        doAsync {
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
            synCookies()
            uiThread {
                centerToast(this@LoginPwdFragment, "登录成功")
                // Users already bound to a third-party account finish login through the hosting
                // activity; the others go to BindOthersFragment first.
                if (UserInfoManager.INSTANCE.isBind3rd()) {
                    (_mActivity as LoginActivityKotlin).loginSuccess()
                } else {
                    startWithPop(BindOthersFragment())
                }
            }
        }
    }

    override fun onLoginFailed(e: retrofit2.HttpException) {
        // Only status 503 opens the password-error dialog, and 506 reports an unregistered number;
        // 402 and every other code show the same generic failure toast.
        when (e.code()) {
            402->centerToast(this,"登录失败")
            503 -> {
                showDialog(mobileStr)
            }
            506 -> {
                centerToast(this, "该手机号码未注册")
            }
            else -> centerToast(this,"登录失败")
        }
    }

    /**
     * Builds a rounded two-button dialog: the left button goes back to change the number, and the
     * right one switches to SMS-code login for originalMobile.
     */
    private fun showDialog(originalMobile: String) {
        val builder = MaterialDialog.Builder(_mActivity)
        builder.canceledOnTouchOutside(true)
        builder.cancelable(true)
        builder.autoDismiss(true)
        val context = builder.context
        var modifyMobileTv: TextView? = null
        // This local shadows the loginTv field, so the click handler attached below goes to the
        // dialog's button, not to the screen's login button.
        var loginTv: TextView? = null
        val layout = context.verticalLayout {
            id= R.id.versionLayout
            var message="手机号或密码输入错误"

            textView(message){
                textSizeDimen = R.dimen.font_large
                textColorResource = R.color.color_1E1E1E
                padding = dip(13)
                gravity = Gravity.CENTER_VERTICAL
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.WHITE)
                val radii = dip(14).toFloat()
                // GradientDrawable takes four x/y pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the two top corners of the message box are
                // rounded here.
                gradientDrawable.cornerRadii = floatArrayOf(radii, radii, radii, radii, 0f, 0f, 0f, 0f)
                background = gradientDrawable
            }.lparams(matchParent, dip(98))

            view{
                backgroundColorResource = R.color.color_979797
            }.lparams(matchParent, dip(0.5f))

            linearLayout {
                modifyMobileTv=textView("修改手机号"){
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_17
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.setColor(Color.WHITE)
                    val radii = dip(14).toFloat()
                    gradientDrawable.cornerRadii =
                        floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, radii, radii)
                    background = gradientDrawable
                }.lparams(0, matchParent){weight = 1f}
                view{
                    backgroundColorResource = R.color.color_979797
                }.lparams(dip(0.5f), matchParent)
                loginTv=textView("验证码登录"){
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.setColor(Color.WHITE)
                    val radii = dip(14).toFloat()
                    gradientDrawable.cornerRadii =
                        floatArrayOf(0f, 0f, 0f, 0f, radii, radii, 0f, 0f)
                    background = gradientDrawable
                }.lparams(0, matchParent){weight = 1f}
            }.lparams(matchParent, dip(50))
        }
        // The false flag keeps the layout out of a scroll wrapper, so the fixed 98 dp and 50 dp
        // rows keep their heights.
        builder.customView(layout, false)
        val dialog = builder.build()

        modifyMobileTv?.onClick {
            dialog.dismiss()
            _mActivity.onBackPressed()
        }

        loginTv?.onClick {
            dialog.dismiss()
            start(LoginCodeFragment.newInstance(originalMobile))
        }

        // The window is made transparent so that only the rounded drawables show, and its width is
        // then set from the screen size.
        if (dialog?.window != null) {
            /*去掉原生背景色*/
            dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val windowManager: WindowManager.LayoutParams = dialog.window.attributes
            val dm = applicationContext.resources.displayMetrics
            val width = dm.widthPixels
            // Takes 60% of the screen width; for example, a 1080-pixel-wide display gives a dialog
            // 648 pixels wide.
            windowManager.width = (width * 0.6f).toInt()
            dialog.window.attributes = windowManager
        }
        dialog.show()
    }
}
