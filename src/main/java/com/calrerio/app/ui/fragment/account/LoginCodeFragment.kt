/*
 * Logs a user in with a mobile number and an SMS code. onInputComplete hides the keyboard and
 * builds a request map with the mobile and the code. doCodeLogin first fetches a temporary token
 * and only sends userCodeLogin from that call's success handler. A successful login saves the
 * user, inserts an alias and syncs cookies on a background thread, then shows a toast on the UI
 * thread and either finishes in the activity or opens the bind screen. A failure at either step
 * shows a toast.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.util.Log
import android.view.View
import com.orhanobut.logger.Logger
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.insertAlias
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.LoginActivityKotlin
import retrofit2.HttpException
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 验证码登陆界面
 */
class LoginCodeFragment : VerifyCodeFragment() {

    override var verifyCodeTitle: String? = "手机号验证"

    override var verifyCodeNextTvText: String? = "登录"

    override var smsType: String? = "sms_login"

    /**
     * Of the verify-code screens shown here, only this one sets isPwdLoginVisibility to
     * View.VISIBLE; the reset screen keeps the base value.
     */
    override var isPwdLoginVisibility = View.VISIBLE


    override fun onInputComplete(verifyCodeStr: String?) {
        // The keyboard is hidden before the network calls start, so it is not left open over the
        // result toast or the next screen.
        hideSoftInput()
        val queryMap = ArrayMap<String, String>()
        queryMap.put("mobile", originalMobileStr)
        queryMap.put("code", verifyCodeStr)
        doCodeLogin(queryMap)
    }

    private fun doCodeLogin(queryMap: ArrayMap<String, String>) {
        // 先获取临时 token，再用验证码登录
        ServiceApi.INSTANCE.queryTempToken(object : BaseObserver<ResponseBody>() {
            override fun onNext(value: ResponseBody) {
                // The value from string() is added to the caller's queryMap as "token", next to mobile
                // and code.
                val str = value.string()
                queryMap.put("token", str)
                ServiceApi.INSTANCE.userCodeLogin(queryMap, object : BaseObserver<UserDataBean>() {
                    override fun onNext(userDataBean: UserDataBean) {
                        // The order matters: the user is saved first, then insertAlias and
                        // synCookies run, and UI work waits for uiThread.
                        doAsync {
                            //1、保存用户信息
                            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
                            // The alias request carries the session saved just above.
                            insertAlias()

                            //2、同步cookies
                            synCookies()

                            uiThread {
                                centerToast(this@LoginCodeFragment, "登录成功")

                                // The branch matches the one in ForgetPwdFragment: a bound user
                                // finishes in LoginActivityKotlin; otherwise BindOthersFragment
                                // replaces this screen.
                                if (UserInfoManager.INSTANCE.isBind3rd()) {
                                    (_mActivity as LoginActivityKotlin).loginSuccess()
                                } else {
                                    val bindOtherFragment = BindOthersFragment()
                                    startWithPop(bindOtherFragment)
                                }
                            }
                        }
                    }

                    override fun onFailed(e: HttpException) {
                        // Each known server code maps to its own message, and 506 means a wrong
                        // SMS code. Any other code falls back to the generic text that the token
                        // failure also uses.
                        val tipsStr = when (e.code()) {
                            500 -> "参数错误"
                            505 -> "用户创建失败"
                            502 -> "框架登录失败"
                            504 -> "框架请求失败"
                            506 -> "验证码错误"
                            else -> "服务器打了个盹~"
                        }
                        centerToast(this@LoginCodeFragment, tipsStr)
                    }
                })

            }

            // A token failure is logged through Logger.e and shown to the user as a toast.
            override fun onFailed(e: HttpException) {
                Logger.e(Log.getStackTraceString(e))
                centerToast(this@LoginCodeFragment, "服务器打了个盹~")
            }
        })
    }

    companion object {

        fun newInstance(mobileStr: String?): LoginCodeFragment {
            val loginCodeFragment = LoginCodeFragment()
            val bundle = Bundle()
            // The mobile travels in the arguments under BUNDLE_MOBILE, the same key that
            // ForgetPwdCodeFragment uses.
            bundle.putString("BUNDLE_MOBILE", mobileStr)
            loginCodeFragment.arguments = bundle
            return loginCodeFragment
        }
    }
}
