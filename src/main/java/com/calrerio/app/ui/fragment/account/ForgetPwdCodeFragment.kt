/*
 * Checks a password-reset SMS code with the server and, only when it is accepted, opens the screen
 * for choosing a new password. The shared verify-code screen hands the entered code to
 * onInputComplete, which sends the mobile, this screen's SMS type and the code to codeCheck. On
 * success, ForgetPwdFragment is started with the mobile and the code, so the later reset request
 * can send that same code again.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

/**
 * 忘记密码验证码界面
 */
class ForgetPwdCodeFragment : VerifyCodeFragment() {

    override var verifyCodeTitle: String? = "忘记密码"

    override var verifyCodeNextTvText: String? = "验证"

    /**
     * Sent as the type argument of codeCheck, so the server checks the code against the
     * reset-password SMS flow.
     */
    override var smsType: String? = "sms_reset_password"

    override fun onInputComplete(verifyCodeStr: String?) {
        ServiceApi.INSTANCE.codeCheck(originalMobileStr, smsType, verifyCodeStr, object : BaseObserver<Any>() {
            override fun onNext(value: Any) {
                val forgetPwdFragment = ForgetPwdFragment.newInstance(mobileStr, verifyCodeStr)
                start(forgetPwdFragment)
            }

            override fun onFailed(e: HttpException) {
                val tipsStr = when (e.code()) {
                    // Only a wrong code (504) brings the keyboard back on pinView for retyping;
                    // 507 and any other code show a toast only.
                    504 -> {
                        showSoftInput(pinView)
                        "验证码错误"
                    }
                    507 -> "验证码错误次数超过上限"
                    else -> "服务器打了个盹儿"
                }
                centerToast(this@ForgetPwdCodeFragment, tipsStr)
            }
        })

    }

    companion object {

        fun newInstance(mobileStr: String?): ForgetPwdCodeFragment {
            val fragment = ForgetPwdCodeFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_MOBILE", mobileStr)
            fragment.arguments = bundle
            return fragment
        }
    }
}
