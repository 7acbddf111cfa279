/*
 * Hides the soft keyboard, picks a login service by platform key ("alipay", "qq" or "weixin") and
 * starts platform login with this fragment as the IAuthResult callback; any other key clears
 * mLoginService and nothing starts.
 */
package com.calrerio.app.ui.base

import com.calrerio.app.IAuthResult
import com.calrerio.app.ILoginService
import com.calrerio.app.service.impl.LoginWithAlipay
import com.calrerio.app.service.impl.LoginWithQQ
import com.calrerio.app.service.impl.LoginWithWechat

/**
 * 登录能力 Fragment
 */
abstract class LoginCapabilityFragment : BaseFragment(), IAuthResult {

    private var mLoginService: ILoginService? = null

    fun login(loginMedia: String) {
        hideSoftInput()
        mLoginService = when (loginMedia) {
            "alipay" -> LoginWithAlipay()
            "qq" -> LoginWithQQ()
            "weixin" -> LoginWithWechat()
            else -> null
        }
        mLoginService?.loginWithPlatform(_mActivity, this)
    }

}
