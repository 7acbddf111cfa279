/*
 * Shows the password step of registration. It builds its layout in code with Anko, checks the
 * typed password and, when user info was passed in, sends the mobile number, password and
 * verification code to a RegisterPresenter. newInstance puts the UserInfo in the argument bundle,
 * and onCreate reads it back and creates the presenter. setup finds the password field inside the
 * inflated view, and the click handler reads that field. The presenter reports back through
 * onRegisterSuccess, which saves the user and either finishes login or opens BindOthersFragment,
 * or through onRegisterFailed, which shows a toast chosen by HTTP status code.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.Gravity
import android.view.View
import retrofit2.HttpException as ApiException
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserInfo
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.RegisterPresenter
import com.calrerio.app.service.presenter.RegisterViewIF
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SetPwdFragment:BaseFragment(),RegisterViewIF {

    private var mPwdEditText: TextInputEditText? = null

    private var userInfo:UserInfo? = null
    private var mRegisterPresenter: RegisterPresenter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes. With no arguments or no entry, userInfo
        // stays null and the register branch in the click handler is never reached.
        userInfo = this.arguments?.getSerializable("BUNDLE_USER_INFO") as UserInfo?
        mRegisterPresenter = RegisterPresenter(this)
    }

    companion object {

        /**
         * userInfo may be null. It is stored under the key that onCreate reads.
         */
        fun newInstance(userInfo: UserInfo?):SetPwdFragment{
            val fragment = SetPwdFragment()
            val bundle = Bundle()
            bundle.putSerializable("BUNDLE_USER_INFO",userInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun inflateView(): View {
       return UI{
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // status bar placeholder
                view {
                    backgroundColor = Color.WHITE
                    // Elevation only exists from API 21, so older devices get a flat white bar as
                    // tall as the status bar.
                    if (Build.VERSION.SDK_INT >= 21) {
                        elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                    }
                }.lparams(width = matchParent, height = getStatusBarHeight(context))
                toolbarWithLight(_mActivity, "设置密码")
                        .lparams(width = matchParent, height = getActionBarSize(context))
                // The click handler checks only the lower bound of 6 characters from this hint.
                include<TextInputLayout>(R.layout.layout_pwd) {
                    hint = "6-25位字母、数字或下划线"
                }.lparams(width = matchParent, height = wrapContent) {
                    horizontalMargin = dip(70)
                    topMargin = dip(140)
                }
                view { backgroundColorResource = R.color.colorPrimary }
                    .lparams(width = matchParent, height = dip(1)) { horizontalMargin = dip(70) }
                button("注册") {
                    backgroundResource = R.drawable.sel_btn_login
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_17
                    onClick {
                        val pwd = mPwdEditText?.text.toString()
                        // The branches are tried in order: empty first, then length. For example,
                        // "abc" gets the length toast, and a 6-character password with a null
                        // userInfo does nothing.
                        when{
                            pwd.isEmpty()->{
                                this@UI.centerToast("密码不能为空")
                            }
                            pwd.length < 6->{
                                this@UI.centerToast("密码长度不能小于6位！")
                            }
                            userInfo != null ->{
                                // mobile and code come from the UserInfo given to newInstance, and
                                // password is the typed text.
                                var map = mapOf("mobile" to userInfo?.mobile,
                                        "password" to pwd,
                                        "code" to userInfo?.verifyCode)
                                mRegisterPresenter?.register(map as Map<String, String>)
                            }
                        }

                    }

                }.lparams(width = matchParent, height = dip(44)) {
                    topMargin = dip(50)
                    horizontalMargin = dip(70)
                }
            }
        }.view
    }

    override fun setup() {

        // et_pwd belongs to layout_pwd, which inflateView includes, so this lookup needs the
        // fragment's view to exist already.
        mPwdEditText = view?.findViewById(R.id.et_pwd) as TextInputEditText
        showSoftInput(mPwdEditText)
    }

    override fun onRegisterSuccess(userDataBean: UserDataBean) {

        // The returned user is stored in the shared UserInfoManager, and the branch below asks the
        // same manager whether a third-party binding exists.
        UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
        synCookies()
        if (UserInfoManager.INSTANCE.isBind3rd()){
            // Login is completed only when the host is LoginActivityKotlin. In any other activity
            // nothing further happens on this path.
            if (_mActivity is LoginActivityKotlin){
                (_mActivity as LoginActivityKotlin).loginSuccess()
            }

        }else{
            start(BindOthersFragment())
        }

    }

    override fun onRegisterFailed(e: ApiException) {
        // Only status codes 503 to 507 show a message. Any other code ends without feedback.
        when(e.code()){
           507->{
               centerToast(this,"手机号已经存在")
           }
            506->{ centerToast(this,"验证码错误")}
            505->{ centerToast(this,"账号创建失败")}
            504->{ centerToast(this,"登录失败")}
            503->{
                centerToast(this,"登录错误")
            }
        }
    }
}
