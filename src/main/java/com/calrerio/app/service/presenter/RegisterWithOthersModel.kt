/*
 * Registers in two chained requests: it first fetches a temporary token, then sends the
 * registration map with that token added. Either failure goes to onRegisterFailed. Unlike
 * RegisterModel, nothing here saves the user or adds an alias.
 */
package com.calrerio.app.service.presenter

import android.util.Log

import com.orhanobut.logger.Logger
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi

import retrofit2.HttpException

import okhttp3.ResponseBody

class RegisterWithOthersModel(internal val registerWithOthersViewIF: RegisterWithOthersViewIF) :
    BaseModel(registerWithOthersViewIF) {
    fun registerWithOthers(queryMap: MutableMap<String, String>?) {
        ServiceApi.INSTANCE.queryTempToken(object : BaseObserver<ResponseBody>() {
            override fun onFailed(e: HttpException) {

                // A token failure is logged and reported to the view.
                Logger.e(Log.getStackTraceString(e))
                registerWithOthersViewIF.onRegisterFailed(e)
            }

            override fun onNext(t: ResponseBody) {
                // string() reads the whole body as text, and a body can be read this way only
                // once.
                val token = t.string()
                // This writes into the caller's map and replaces any existing token entry. With a
                // null map the token is dropped and null is sent.
                queryMap?.put("token", token)
                ServiceApi.INSTANCE.registerWithOthers(queryMap, object : BaseObserver<UserDataBean>() {
                    override fun onFailed(e: HttpException) {
                        registerWithOthersViewIF.onRegisterFailed(e)
                    }

                    override fun onNext(t: UserDataBean) {
                        registerWithOthersViewIF.onRegisterSuccess(t)
                    }

                })
            }

        })
    }
}
