/*
 * Sets a new password after the reset code has been verified, then logs the user in with it.
 * onNext logs out the current user, saves the mobile under SP_KEY_MOBILE, keeps the password in
 * pendingPassword and then asks the reset presenter. The presenter answers through
 * onResetPwdSuccess or onResetPwdFailed. Success reads the mobile back and logs in with the kept
 * password. The login callbacks clear pendingPassword, and a successful login saves the user and
 * syncs cookies off the main thread before choosing the next screen.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.LoginPresenter
import com.calrerio.app.service.presenter.LoginViewIF
import com.calrerio.app.service.presenter.ResetPwdPresenter
import com.calrerio.app.service.presenter.ResetPwdViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import retrofit2.HttpException
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Description: 忘记密码
 */
class ForgetPwdFragment : PwdFragment(), LoginViewIF, ResetPwdViewIF {

    override val toolbarTitle: String
        get() = "设置新密码"

    override val tipLabel: String
        get() = "新密码"

    private var resetPwdPresenter: ResetPwdPresenter? = null
    private var loginPresenter: LoginPresenter? = null
    /**
     * Holds the new password only between the reset request and the login answer; it is cleared on
     * login success, login failure and reset failure.
     */
    private var pendingPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both presenters take this fragment as their view; until onCreate runs they are null, and
        // the ?. calls below then do nothing.
        resetPwdPresenter = ResetPwdPresenter(this)
        loginPresenter = LoginPresenter(this)
    }

    override fun onNext(password: String?) {

        val queryMap = ArrayMap<String, String>().apply {
            put("mobile", originalMobileStr)
            put("password", password)
            put("code", verifyCodeStr)
        }
        //清空用户信息
        UserInfoManager.INSTANCE.logout()
        // Saved so onResetPwdSuccess can read the mobile back for the login; a null mobile is
        // stored as an empty string.
        SPUtils.getInstance().put("SP_KEY_MOBILE", originalMobileStr ?: "")
        // Must be set before resetPwd is called, since the success callback reads it; a null
        // password becomes "".
        pendingPassword = password ?: ""
        resetPwdPresenter?.resetPwd(queryMap)
    }

    override fun onResetPwdSuccess() {
        centerToast(this,"重置密码成功")
        val mobile = SPUtils.getInstance().getString("SP_KEY_MOBILE")
        val password = pendingPassword

        //重置了密码，需要用户登录
        val queryMap = ArrayMap<String, String>().apply {
            // The login request takes the mobile under the key "name", not "mobile" as in the
            // reset request.
            put("name", mobile)
            put("password", password)
        }
        loginPresenter?.login(queryMap)
    }

    override fun onLoginSuccess(userDataBean: UserDataBean) {
        pendingPassword = null
        doAsync {
            // The saved mobile is no longer needed once login has succeeded, so it is removed on
            // the background thread before the user is saved.
            SPUtils.getInstance().remove("SP_KEY_MOBILE")
            //1、保存用户信息
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)

            //2、同步cookies
            synCookies()

            uiThread {
                centerToast(this@ForgetPwdFragment, "登录成功")

                // A user with a third-party account bound finishes in the hosting activity;
                // otherwise BindOthersFragment replaces this screen through startWithPop.
                if (UserInfoManager.INSTANCE.isBind3rd()) {
                    (_mActivity as LoginActivityKotlin).loginSuccess()
                } else {
                    val bindOtherFragment = BindOthersFragment()
                    startWithPop(bindOtherFragment)
                }
            }
        }
    }

    override fun onLoginFailed(e: HttpException) {
        pendingPassword = null
        // 402 and any unlisted code show the same generic failure text; only 503 and 506 get their
        // own messages.
        when (e.code()) {
            402 -> centerToast(this, "登录失败")
            503 -> centerToast(this, "手机号或密码错误")
            506 -> centerToast(this, "该手机号码未注册")
            else -> centerToast(this, "登录失败")
        }
    }

    /**
     * A failed reset shows a toast here. It also drops the saved mobile and password, and the
     * user stays logged out from onNext.
     */
    override fun onResetPwdFailed(e: HttpException) {
        //清空缓存
        SPUtils.getInstance().remove("SP_KEY_MOBILE")
        pendingPassword = null
        centerToast(this, "重置密码失败")
    }

    /**
     * The third-party login callbacks come from LoginViewIF and are left empty because this screen
     * only logs in with mobile and password.
     */
    override fun onLoginWithOthersFailed(queryMap: Map<String, String>) {
    }

    override fun onLoginWithOthersSuccess(userDataBean: UserDataBean) {
    }

    companion object {

        fun newInstance(mobile: String?, verifyCode: String?): ForgetPwdFragment {
            val forgetPwdFragment = ForgetPwdFragment()

            val bundle = Bundle()
            bundle.putString("BUNDLE_MOBILE", mobile)
            bundle.putString("BUNDLE_VERIFY_CODE", verifyCode)
            forgetPwdFragment.arguments = bundle

            return forgetPwdFragment
        }
    }
}
