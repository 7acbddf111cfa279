/*
 * Loads the user's push settings as a list and sends a change to one setting, passing each result
 * to the PushSettingViewIF held in the public property. Both requests turn every error into an
 * HttpException before the view sees it.
 */
package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.UserPushSetting
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException

class PushSettingModel(val pushSettingViewIF: PushSettingViewIF) : BaseModel(pushSettingViewIF) {
    fun queryPushSetting() {
        ServiceApi.INSTANCE.queryPushSetting(object : DisposableObserver<List<UserPushSetting>>() {
            override fun onError(e: Throwable) {
                // A failure with no HTTP reply reaches the view as code 0.
                pushSettingViewIF.queryPushSettingFailed(e.toHttpException())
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
                pushSettingViewIF.updateSettingChangeFailed(e.toHttpException())
            }

            override fun onComplete() {
            }

            // Any emitted value counts as success, and its content is ignored. onComplete does
            // nothing, so a completion with no value reaches no callback.
            override fun onNext(t: Any) {
                pushSettingViewIF.updateSettingChangeSuccess()
            }
        })
    }

}
