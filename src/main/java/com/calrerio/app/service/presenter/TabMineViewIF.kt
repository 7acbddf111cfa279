/*
 * Callbacks the mine tab implements: profile data on success, message text on failure.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserInfoBean

interface TabMineViewIF : ViewIF {
    fun queryUserInfoSuccess(userInfoBean: UserInfoBean?)
    fun queryUserInfoFailed(e: String)
}
