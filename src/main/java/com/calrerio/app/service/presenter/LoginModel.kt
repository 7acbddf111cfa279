/*
 * Logs a user in with two chained requests. It first fetches a temporary token, puts it into the
 * caller's parameter map under "token", then sends the login request with that map. On success it
 * informs the view, stores the user through UserInfoManager and calls insertAlias. login and
 * loginWithOthers differ in endpoint and failure handling: the second routes some failures to a
 * callback that receives the map. Each returns the token request's Disposable for the presenter to
 * track.
 */
package com.calrerio.app.service.presenter

import android.support.v4.util.ArrayMap
import android.util.Log
import io.reactivex.disposables.Disposable
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.insertAlias
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException
import com.calrerio.app.service.manager.UserInfoManager
import retrofit2.HttpException
import okhttp3.ResponseBody
import java.io.IOException

class LoginModel(private val loginViewIF: LoginViewIF) : BaseModel(loginViewIF) {

    // 常规登录
    fun login(queryMap: ArrayMap<String, String>): Disposable {

        // The login request starts inside the token observer, so it runs only after a token
        // arrives; the returned value covers the token request, and the nested call's return value
        // is dropped.
        return ServiceApi.INSTANCE.queryTempToken(object : BaseObserver<ResponseBody>() {
            override fun onNext(body: ResponseBody) {
                try {
                    // The body is read once here. An IOException takes the token request's
                    // failure path.
                    val s = body.string()
                    // This writes into the caller's map, replacing any earlier token entry.
                    queryMap["token"] = s
                    ServiceApi.INSTANCE.login(queryMap, object : BaseObserver<UserDataBean>() {
                        override fun onNext(t: UserDataBean) {
                            loginViewIF.onLoginSuccess(t)
                            // The alias request carries the session, so the user is kept before
                            // it goes out; the view saves it again off the main thread.
                            UserInfoManager.INSTANCE.saveUserInfo(t)
                            insertAlias()
                        }

                        override fun onFailed(e: HttpException) {
                            loginViewIF.onLoginFailed(e)
                        }
                    })
                } catch (e: IOException) {
                    Logger.e(Log.getStackTraceString(e))
                    // onFailed here is the token observer's, so a failed read is reported through
                    // onLoginFailed.
                    onFailed(e.toHttpException())
                }

            }

            override fun onFailed(e: HttpException) {
                loginViewIF.onLoginFailed(e)
            }
        })
    }

    // 其他方式登录
    fun loginWithOthers(queryMap: ArrayMap<String, String>): Disposable {

        return ServiceApi.INSTANCE.queryTempToken(object : BaseObserver<ResponseBody>() {
            override fun onNext(body: ResponseBody) {
                try {
                    val s = body.string()
                    // This map, now holding the token, is also what onLoginWithOthersFailed
                    // receives later.
                    queryMap["token"] = s
                    ServiceApi.INSTANCE.loginWithOthers(queryMap, object : BaseObserver<UserDataBean>() {
                        override fun onNext(t: UserDataBean) {
                            loginViewIF.onLoginWithOthersSuccess(t)
                            UserInfoManager.INSTANCE.saveUserInfo(t)
                            insertAlias()
                        }

                        override fun onFailed(e: HttpException) {
                            // 502 opens binding and 503 shows a toast. Any other code reaches the
                            // view as a failed login.
                            when (e.code()) {
                                502, 503 -> {
                                    if (e.code() == 502) {
                                        loginViewIF.onLoginWithOthersFailed(queryMap)
                                    } else if (e.code() == 503) {
                                        centerToast(Utils.getApp(), "Token错误")
                                    }
                                }
                                else -> loginViewIF.onLoginFailed(e)
                            }
                        }
                    })
                } catch (e: IOException) {
                    Logger.e(Log.getStackTraceString(e))
                    // This resolves to the token observer's onFailed below, so a failed read goes
                    // to onLoginWithOthersFailed, not onLoginFailed.
                    onFailed(e.toHttpException())
                }

            }

            // Any failure of the token request, whatever its code, is handled like a 502 from the
            // login call.
            override fun onFailed(e: HttpException) {
                loginViewIF.onLoginWithOthersFailed(queryMap)
            }

        })

    }

}
