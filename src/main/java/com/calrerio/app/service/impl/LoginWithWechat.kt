/*
 * Signs a user in through WeChat using the Umeng share SDK, requesting platform user info rather
 * than a bare OAuth, and reports the openid or a failure to the caller's IAuthResult through this
 * object's listener methods, with onStart showing loading and each other callback hiding it.
 */
package com.calrerio.app.service.impl

import android.app.Activity
import com.calrerio.app.IAuthResult
import com.calrerio.app.ILoginService
import com.calrerio.app.application.App
import com.calrerio.app.application.util.centerToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginWithWechat : ILoginService, UMAuthListener {
    private var mAuthResult: IAuthResult? = null

    override fun loginWithPlatform(activity: Activity, authResult: IAuthResult) {
        mAuthResult = authResult
        //获取详细信息
        val config = UMShareConfig()
        // The config is applied before getPlatformInfo so the user-info request asks for
        // authorization first; it is set again on every login call.
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(activity).setShareConfig(config)
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, this)
    }

    override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: MutableMap<String, String>?) {
        mAuthResult?.hideLoading()
        centerToast(App.appContext, "获取微信授权成功")
        // Passes the platform tag weixin and the openid from the returned map, or null when it is
        // absent.
        mAuthResult?.authResult("weixin", map?.get("openid"))
    }

    override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
        mAuthResult?.hideLoading()
        centerToast(App.appContext, "用户取消")
        mAuthResult?.authFailed()
    }

    override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
        mAuthResult?.hideLoading()
        centerToast(App.appContext, "获取微信授权失败")
        mAuthResult?.authFailed()
    }

    override fun onStart(share_media: SHARE_MEDIA?) {
        mAuthResult?.showLoading()
    }
}
