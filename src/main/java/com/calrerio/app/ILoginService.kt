/*
 * Starts a platform login from an Activity, reporting through IAuthResult callbacks.
 */
package com.calrerio.app

import android.app.Activity

interface ILoginService {
    fun loginWithPlatform(activity: Activity, authResult: IAuthResult)
}
