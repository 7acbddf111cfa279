package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.UserPushSetting
import com.calrerio.app.service.http.ServiceApi

import retrofit2.HttpException

class PushSettingModel(val pushSettingViewIF: PushSettingViewIF) : BaseModel(pushSettingViewIF) {
    fun queryPushSetting() {
        ServiceApi.INSTANCE.queryPushSetting(object : DisposableObserver<List<UserPushSetting>>() {
            override fun onError(e: Throwable) {
                // Failures that are not HttpException are dropped, so the view hears nothing for them.
                if (e is HttpException) {
                    pushSettingViewIF.queryPushSettingFailed(e)
                }
            }

            override fun onComplete() {
            }

            override fun onNext(userPushSettingList: List<UserPushSetting>) {
                pushSettingViewIF.queryPushSettingSuccess(userPushSettingList)
            }

        })
    }

    fun updateSettingChange(notifyType: String?, status: Int?) {
        ServiceApi.INSTANCE.updateSettingChange(notifyType, status, object : DisposableObserver<Any>() {
            override fun onError(e: Throwable) {
                // Same rule as queryPushSetting: only HttpException failures are reported.
                if (e is HttpException) {
                    pushSettingViewIF.updateSettingChangeFailed(e)
                }
            }

            override fun onComplete() {
            }

            // The response value is ignored; any emitted value counts as success.
            override fun onNext(t: Any) {
                pushSettingViewIF.updateSettingChangeSuccess()
            }
        })
    }

}
