/*
 * Finishes a third-party sign-in by binding a phone number. onCreate loads a saved JSON query map
 * from SharedPreferences and creates the presenter. onInputComplete adds the mobile and code to
 * that map and submits it. The presenter then calls back with either success, which saves the user
 * and completes login, or an HTTP failure, which is shown as a toast.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.parseJson2Map
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.RegisterWithOthersPresenter
import com.calrerio.app.service.presenter.RegisterWithOthersViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import retrofit2.HttpException

/**
 * 登录 -- 手机验证码验证，提交验证码与手机号进行绑定
 */
class BindPhoneCodeFragment : VerifyCodeFragment() ,RegisterWithOthersViewIF{


    override var verifyCodeTitle: String? = "手机号验证"

    override var verifyCodeNextTvText: String? = "立即绑定"

    override var smsType: String? ="sms_login"

    private var queryMap : MutableMap<String,String>?=null

    private var registerWithOthersPresenter: RegisterWithOthersPresenter? =null


    companion object {
        fun newInstance(mobileStr: String?): BindPhoneCodeFragment {
            val args = Bundle()
            // The mobile number is passed in through the fragment arguments under the key
            // BUNDLE_MOBILE.
            args.putString("BUNDLE_MOBILE", mobileStr)
            val fragment = BindPhoneCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val queryJson = SPUtils.getInstance().getString("SP_KEY_QUERY_JSON")
        // If the stored JSON yields no map, queryMap stays null, the puts in onInputComplete are
        // skipped, and the presenter receives null.
        queryMap = parseJson2Map<String,String>(queryJson,object :TypeToken<Map<String,String>>(){}.type)?.toMutableMap()

        registerWithOthersPresenter = RegisterWithOthersPresenter(this)
    }

    override fun onInputComplete(verifyCodeStr: String?) {
        // The mobile and code overwrite any same-named keys in the saved map, and a null value is
        // sent as an empty string.
        queryMap?.put("mobile",originalMobileStr?:"")
        queryMap?.put("code",verifyCodeStr?:"")
        registerWithOthersPresenter?.registerWithOthers(queryMap)
    }

    /**
     * 注册和绑定成功,保存用户信息
     */
    override fun onRegisterSuccess(userDataBean: UserDataBean?) {
        // User info is saved before loginSuccess runs, and the host activity must be a
        // LoginActivityKotlin or the cast throws.
        UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
        (_mActivity as LoginActivityKotlin).loginSuccess()
    }

    override fun onRegisterFailed(e: HttpException) {
        // Any status other than 500 or 502–506 falls to the generic message; a 404, for example,
        // shows the else text.
        val msgStr = when(e.code()){
            500->"数据格式错误"
            503->"登录失败"
            502->"第三方账号已经绑定"
            504->"短信验证码错误"
            505->"用户创建失败"
            506->"绑定失败"
            else -> {
                "服务器打了个盹~"
            }
        }
        centerToast(msgStr)
    }

}
