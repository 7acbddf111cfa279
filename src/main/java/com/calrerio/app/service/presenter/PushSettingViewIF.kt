package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserPushSetting

import retrofit2.HttpException

interface PushSettingViewIF : ViewIF {
    fun queryPushSettingSuccess(userPushSettingList: List<UserPushSetting>)

    /**
     * Both failure callbacks receive every error, one with no HTTP reply as code 0.
     */
    fun queryPushSettingFailed(e: HttpException)

    fun updateSettingChangeFailed(e: HttpException)

    fun updateSettingChangeSuccess()
}
