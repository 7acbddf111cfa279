/*
 * Signs a user in through QQ using the Umeng share SDK: loginWithPlatform stores the caller's
 * IAuthResult and starts OAuth with this object as listener, and the SDK then drives loading and
 * the outcome through the listener methods.
 */
package com.calrerio.app.service.impl

import android.app.Activity
import android.util.Log
import com.orhanobut.logger.Logger
import com.calrerio.app.IAuthResult
import com.calrerio.app.ILoginService
import com.calrerio.app.application.App
import com.calrerio.app.application.util.centerToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginWithQQ : ILoginService, UMAuthListener {
    private var mAuthResult: IAuthResult? = null

    override fun loginWithPlatform(activity: Activity, authResult: IAuthResult) {
        mAuthResult = authResult
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.QQ, this)
    }

    /**
     * Hands back the platform tag qq and the openid entry from the SDK's map; the id is null when
     * the map or that key is missing.
     */
    override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: MutableMap<String, String>?) {
        mAuthResult?.hideLoading()
        centerToast(App.appContext, "获取QQ授权成功")
        mAuthResult?.authResult("qq", map?.get("openid"))
    }

    override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
        mAuthResult?.hideLoading()
        centerToast(App.appContext, "用户取消")
        mAuthResult?.authFailed()
    }

    override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
        mAuthResult?.hideLoading()
        // Shows the SDK's error message when it has one, else a fixed fallback text.
        centerToast(App.appContext, (throwable?.message ?: "获取QQ授权失败"))
        Logger.e(Log.getStackTraceString(throwable))
        mAuthResult?.authFailed()
    }

    override fun onStart(share_media: SHARE_MEDIA?) {
        mAuthResult?.showLoading()
    }
}
