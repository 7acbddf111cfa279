/*
 * Keeps the logged-in user's data in one shared instance, loaded from SPUtils preferences as JSON
 * on first access and written back by saveUserInfo. Getters read the in-memory UserDataBean and
 * return an empty string when a value is missing. The login checks share one test and differ in
 * side effects: redirect to login, log out and start the login activity, or nothing. Update
 * methods change the bean in place and then persist it, and checkNewMsg sets hasMsg from an
 * asynchronous ServiceApi call.
 */
package com.calrerio.app.service.manager

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import io.reactivex.observers.DisposableObserver
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.application.App
import com.calrerio.app.application.util.parseJsonWithType
import com.calrerio.app.application.util.startLogin
import com.calrerio.app.application.util.toJson
import com.calrerio.app.application.util.PAGE_LOGIN
import com.calrerio.app.getStr
import com.calrerio.app.service.bean.MessageResponse
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.activity.LoginActivityKotlin

class UserInfoManager {
    /**
     * Set to null by logout, after which every getter returns an empty string and every login
     * check fails.
     */
    private var mUserDataBean: UserDataBean? = null
    /**
     * Written only by checkNewMsg's onNext, so it keeps its old value when the request fails.
     */
    var hasMsg = false

    companion object {
        /**
         * The first access builds the holder object, which runs init and reads preferences once
         * per process.
         */
        val INSTANCE by lazy {
            Singleton.INSTANCE
        }
    }

    private object Singleton {
        val INSTANCE = UserInfoManager()
    }


    init {
        if (mUserDataBean == null) {
            val userInfo = SPUtils.getInstance().getString("SP_KEY_USER_INFO")
            // A missing or empty stored string gives a blank UserDataBean, so a fresh install
            // starts with a non-null bean.
            mUserDataBean = if (userInfo.isNullOrEmpty()) {
                UserDataBean()
            } else {
                val type = object : TypeToken<UserDataBean>() {}.type
                parseJsonWithType(userInfo, type)
            }
        }
    }

    /**
     * A null argument is ignored, and the mobile number is also stored on its own under
     * SP_KEY_MOBILE.
     */
    fun saveUserInfo(userDataBean: UserDataBean?) {
        if (userDataBean != null) {
            mUserDataBean = userDataBean
            SPUtils.getInstance().put("SP_KEY_USER_INFO", mUserDataBean.toJson() ?: "")
            SPUtils.getInstance().put("SP_KEY_MOBILE", userDataBean.user.mobile)
        }
    }

    /**
     * Maps "0" to the not-authenticated text, "1" to the company name, "2" to the certified text,
     * and anything else, including null, to an empty string.
     */
    val certStatus: String
        get() = when (mUserDataBean?.user?.certStatus) {
            "0" -> getStr(R.string.str_not_auth)
            "1" -> mUserDataBean?.user?.companyName ?: ""
            "2" -> getStr(R.string.str_cert)
            else -> ""
        }


    /**
     * Returns 0 for "0", null or any unknown status, so callers cannot tell these cases apart.
     */
    fun isCert() = when (mUserDataBean?.user?.certStatus) {
        "1" -> 1
        "2" -> 2
        else -> 0
    }


    /**
     * Clears memory, WebView cookies, the stored user and the push-closed flag, but leaves
     * SP_KEY_MOBILE in place.
     */
    fun logout() {
        mUserDataBean = null
        CookieSyncManager.createInstance(App.appContext)
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        SPUtils.getInstance().remove("SP_KEY_USER_INFO")
        SPUtils.getInstance().remove("SP_KEY_PUSH_CLOSED")
    }

    /**
     * With sessionName "JSID" and sessionId "abc" this gives "JSID=abc". If either part is empty,
     * the "=" is dropped, so id "abc" with no name gives "abc", and both empty gives "".
     */
    val cookieStr: String get() {
        val user = mUserDataBean ?: return ""
        var k = "="
        var v = user.sessionId.orEmpty()
        var key = user.sessionName.orEmpty()
        if (v.isEmpty()) {
            v = ""
            k = ""
        }
        if (key.isEmpty()) {
            key = ""
            k = ""
        }
        return "$key$k$v"
    }

    /**
     * A session counts only if the bean exists and accessToken, userSession and userId are all
     * non-empty. Otherwise startLogin is called before returning false.
     */
    fun isLogin(): Boolean {
        val userDataBean = mUserDataBean
        return if (userDataBean != null
            && !userDataBean.accessToken.isNullOrEmpty()
            && !userDataBean.user?.userSession.isNullOrEmpty()
            && !userDataBean.user?.userId.isNullOrEmpty()
        ) {
            true
        } else {
            startLogin()
            false
        }
    }

    fun isLoginWithNewTask(): Boolean {
        val userDataBean = mUserDataBean
        return if (userDataBean != null
            && !userDataBean.accessToken.isNullOrEmpty()
            && !userDataBean.user?.userSession.isNullOrEmpty()
            && !userDataBean.user?.userId.isNullOrEmpty()
        ) {
            true
        } else {
            // Logging out first means a half-filled session is wiped before the login screen
            // opens. NEW_TASK is set because the activity is started from the application context.
            UserInfoManager.INSTANCE.logout()
            val intent = Intent(App.appContext, LoginActivityKotlin::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("page_enum", PAGE_LOGIN)
            App.appContext.startActivity(intent)
            false
        }
    }

    /**
     * Same test as isLogin, but with no navigation or state change.
     */
    fun isLoginWithoutStart(): Boolean {
        val userDataBean = mUserDataBean
        return if (userDataBean != null
            && !userDataBean.accessToken.isNullOrEmpty()
            && !userDataBean.user?.userSession.isNullOrEmpty()
            && !userDataBean.user?.userId.isNullOrEmpty()
        ) {
            true
        } else {
            false
        }
    }

    val companyAddress: String get() {
        return mUserDataBean?.user?.companyAddress ?: ""
    }

    val companyName: String get() {
        return mUserDataBean?.user?.companyName ?: ""
    }

    val mobile: String get() {
        return mUserDataBean?.user?.mobile ?: ""
    }

    val accessToken: String get() {
        return mUserDataBean?.accessToken ?: ""
    }

    val userSession: String get() {
        return mUserDataBean?.user?.userSession ?: ""
    }

    fun getUserId(): String {
        return mUserDataBean?.user?.userId ?: ""
    }

    val userName: String get() {
        return mUserDataBean?.user?.userName ?: ""
    }

    fun updateOpenIdWithType(type: String, openId: String) {
        // Without a thirdPart object nothing is saved. An unknown type still triggers a save with
        // unchanged ids.
        val thirdPartBean = mUserDataBean?.user?.thirdPart ?: return
        when (type) {
            "alipay" -> {
                thirdPartBean.alipay = openId
            }
            "weixin" -> {
                thirdPartBean.weixin = openId
            }
            "qq" -> {
                thirdPartBean.qq = openId
            }
        }
        saveUserInfo(mUserDataBean)
    }

    fun getOpenId(type: String): String? {
        // Gives "" when thirdPart is missing or the type is unknown, and null only if the stored
        // id itself is null.
        val thirdPartBean = mUserDataBean?.user?.thirdPart ?: return ""
        return when (type) {
            "alipay" -> {
                thirdPartBean.alipay
            }
            "qq" -> {
                thirdPartBean.qq
            }
            "weixin" -> {
                thirdPartBean.weixin
            }
            else -> ""
        }
    }

    // True when at least one third-party account is bound
    fun isBind3rd(): Boolean {
        val thirdPartBean = mUserDataBean?.user?.thirdPart ?: return false
        return thirdPartBean.weixin?.isNotEmpty()!! || thirdPartBean.alipay.isNotEmpty() || thirdPartBean.qq.isNotEmpty()
    }

    fun updateUserInfo(userInfoBean: UserInfoBean?) {
        val user = mUserDataBean?.user ?: return
        // Each non-null field from userInfoBean replaces the stored one. A null userInfoBean keeps
        // all current values before saving.
        val certStatus = userInfoBean?.certStatus ?: user.certStatus!!
        val userName = userInfoBean?.userName ?: user.userName!!
        val companyName = userInfoBean?.companyName ?: user.companyName!!
        val companyAddress = userInfoBean?.companyAddress ?: user.companyAddress!!
        user.companyName = companyName
        user.companyAddress = companyAddress
        user.userName = userName
        user.certStatus = certStatus.toString()
        saveUserInfo(mUserDataBean)
    }

    fun updateCert(certStatus: Int) {
        // Only the in-memory value changes, for example 2 becomes "2". The stored JSON keeps the
        // old status until the next saveUserInfo.
        mUserDataBean?.user?.certStatus = certStatus.toString()
    }

    fun checkNewMsg() {
        ServiceApi.INSTANCE.queryMessage(object : DisposableObserver<MessageResponse>() {
            override fun onNext(t: MessageResponse) {
                // An empty list returns early without resetting hasMsg. Otherwise hasMsg is true
                // only if some message has is_new equal to 1.
                if (t.data.isEmpty()) return
                hasMsg = t.data.any {
                    it.is_new == 1
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })
    }
}
