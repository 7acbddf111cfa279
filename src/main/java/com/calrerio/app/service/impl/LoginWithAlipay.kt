/*
 * Signs a user in through Alipay: it shows loading, fetches an auth configuration from the app's
 * service API, passes its data to the Alipay SDK auth call on a new thread, then turns the
 * returned status on the main thread into a toast plus either an openid result or a failure
 * callback. The IAuthResult given to loginWithPlatform is kept in a field that every later
 * callback reports to. A failed configuration request skips the SDK step and reports failure
 * straight away.
 */
package com.calrerio.app.service.impl

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.orhanobut.logger.Logger
import com.calrerio.app.IAuthResult
import com.calrerio.app.ILoginService
import com.calrerio.app.application.App
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.ALIPAY_AUTH_STATUS_4000
import com.calrerio.app.application.util.ALIPAY_AUTH_STATUS_6001
import com.calrerio.app.application.util.ALIPAY_AUTH_STATUS_6002
import com.calrerio.app.application.util.ALIPAY_AUTH_STATUS_9000
import com.calrerio.app.service.bean.AuthResult
import com.calrerio.app.service.bean.BaseDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LoginWithAlipay : ILoginService {
    /**
     * Callback of the latest loginWithPlatform call, read later by the network and Rx callbacks; a
     * second call before the first finishes sends the first one's results to the new callback.
     */
    private var mAuthResult: IAuthResult? = null

    override fun loginWithPlatform(activity: Activity, authResult: IAuthResult) {
        mAuthResult = authResult
        mAuthResult?.showLoading()
        ServiceApi.INSTANCE.queryAliConfig(object : BaseObserver<BaseDataBean<Any>>() {
            override fun onFailed(e: HttpException) {
                mAuthResult?.hideLoading()
                mAuthResult?.authFailed()
            }

            override fun onNext(t: BaseDataBean<Any>) {
                mAuthResult?.hideLoading()
                // The config's data is stringified and passed to AuthTask.authV2 on a new thread,
                // keeping that call off the main thread; results are observed back on the main
                // thread because they show toasts and call into the UI callback.
                Observable.just(t).subscribeOn(Schedulers.newThread())
                        .map { authInfo ->
                            val authTask = AuthTask(activity)
                            authTask.authV2(authInfo.data.toString(), true)
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            if (data == null) {
                                centerToast(App.appContext, "获取支付宝授权失败")
                                return@subscribe
                            }
                            val authResult = AuthResult(data, true)
                            val resultStatus = authResult.resultStatus

                            // resultStatus 为 "9000" 表示授权成功，其余已知状态码表示授权失败
                            when (resultStatus) {
                                ALIPAY_AUTH_STATUS_9000 -> {
                                    centerToast(App.appContext, "获取支付宝授权成功")
                                    mAuthResult?.authResult("alipay", authResult.alipayOpenId)
                                }
                                ALIPAY_AUTH_STATUS_4000 -> {
                                    centerToast(App.appContext, "系统异常")
                                    mAuthResult?.authFailed()
                                }
                                ALIPAY_AUTH_STATUS_6001 -> {
                                    centerToast(App.appContext, "用户中途取消")
                                    mAuthResult?.authFailed()
                                }
                                ALIPAY_AUTH_STATUS_6002 -> {
                                    centerToast(App.appContext, "网络连接出错")
                                    mAuthResult?.authFailed()
                                }
                                else -> {
                                    mAuthResult?.authFailed()
                                }
                            }
                        }, { throwable ->
                            Logger.e(Log.getStackTraceString(throwable))
                            // Reached when the SDK call, the map step or the success handler
                            // throws; after the stack trace is logged, loading is hidden again and
                            // the caller is told the login failed.
                            mAuthResult?.hideLoading()
                            mAuthResult?.authFailed()
                        })
            }
        })
    }
}
