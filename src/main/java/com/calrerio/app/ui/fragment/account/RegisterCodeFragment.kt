/*
 * Checks a registration SMS code with the server and, on success, moves on to the password step
 * with the mobile number and code. newInstance stores only the mobile number in the arguments.
 * onInputComplete sends originalMobileStr, smsType and the entered code to codeCheck. Failures are
 * turned into a toast chosen by HTTP status.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import android.view.View
import retrofit2.HttpException as ApiException
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi

/*=================================================
 * 注册验证码输入界面，继承自验证码输入界面
=================================================*/
class RegisterCodeFragment : VerifyCodeFragment() {

    companion object {
        /**
         * Only BUNDLE_MOBILE is set, so no verification code is passed in the arguments.
         */
        fun newInstance(mobileStr: String?): RegisterCodeFragment {
            val fragment = RegisterCodeFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_MOBILE", mobileStr)
            fragment.arguments = bundle
            return fragment
        }
    }
    override var verifyCodeTitle: String? = "手机号验证"

    override var verifyCodeNextTvText: String? = "验证"

    /**
     * Sent to codeCheck as the SMS type for this check.
     */
    override var smsType: String? = "sms_register"

    override fun onInputComplete(verifyCodeStr: String?) {
        ServiceApi.INSTANCE.codeCheck(originalMobileStr, smsType, verifyCodeStr, object : BaseObserver<Any>() {
            // ApiException is retrofit2.HttpException under an alias, so code() is the HTTP
            // status.
            override fun onFailed(e: ApiException) {
                centerToast(when (e.code()) {
                    504 -> {
                        // The keyboard is reopened on pinView so the user can retype the code.
                        showSoftInput(pinView as View)
                        "验证码错误"
                    }
                    507 -> "验证码错误次数超过上限"
                    else -> "服务器打了个盹儿"
                })
            }

            // On success, the mobile number and the code just checked are forwarded to the
            // password fragment.
            override fun onNext(t: Any) {
                start(RegisterPwdFragmentKotlin.newInstance(mobileStr, verifyCodeStr))
            }
        })
    }

}
