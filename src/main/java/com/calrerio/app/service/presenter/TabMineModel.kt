/*
 * Loads the user's profile for the mine tab: queryUserInfo passes an observer to ServiceApi, and
 * that observer's onNext or onError picks which view callback runs.
 */
package com.calrerio.app.service.presenter

import android.util.Log
import io.reactivex.observers.DisposableObserver
import com.orhanobut.logger.Logger
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BaseResponse
import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.http.ServiceApi

class TabMineModel(private val tabMineViewIF: TabMineViewIF) : BaseModel(tabMineViewIF) {

    fun queryUserInfo(){
        ServiceApi.INSTANCE.queryUserInfo(object : DisposableObserver<BaseResponse<UserInfoBean>>() {
            override fun onNext(value: BaseResponse<UserInfoBean>) {
                // Only code 200 counts as success; any other code sends the server's msg to the
                // failure callback.
                if(value.code != 200){
                    tabMineViewIF.queryUserInfoFailed(value.msg)
                }else{
                    tabMineViewIF.queryUserInfoSuccess(value.data)
                }
            }

            override fun onError(e: Throwable) {
                Logger.e(Log.getStackTraceString(e))
                // Request errors use the same failure callback as server errors, with a null
                // message sent as an empty string.
                tabMineViewIF.queryUserInfoFailed(e.message?:"")
            }

            override fun onComplete() {
            }

        })
    }
}
