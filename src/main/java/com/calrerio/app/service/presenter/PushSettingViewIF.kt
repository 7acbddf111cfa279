package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserPushSetting

import g.h

interface PushSettingViewIF : ViewIF {
    fun queryPushSettingSuccess(userPushSettingList: List<UserPushSetting>)

    /**
     * Both failure callbacks receive only h errors.
     */
    fun queryPushSettingFailed(e: h)

    fun updateSettingChangeFailed(e: h)

    fun updateSettingChangeSuccess()
}
