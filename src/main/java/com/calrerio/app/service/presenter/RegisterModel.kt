package com.calrerio.app.service.presenter

import com.calrerio.app.insertAlias
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager

import retrofit2.HttpException

class RegisterModel(private val registerViewIF: RegisterViewIF) : BaseModel(registerViewIF) {
    fun register(queryMap: Map<String, String>) {
        ServiceApi.INSTANCE.register(queryMap, object : BaseObserver<UserDataBean>() {
            override fun onFailed(e: HttpException) {
                registerViewIF.onRegisterFailed(e)
            }

            override fun onNext(userDataBean: UserDataBean) {
                // The view callback runs first, then insertAlias. An exception in the callback
                // skips the alias, and a failure never adds it. The alias request carries the
                // session, so the user is kept before it goes out.
                registerViewIF.onRegisterSuccess(userDataBean)
                UserInfoManager.INSTANCE.saveUserInfo(userDataBean)
                //添加别名
                insertAlias()
            }

        })
    }
}
