/*
 * Links or unlinks a third-party account through ServiceApi and reports the outcome to
 * BindOthersViewIF. Binding sends the caller's query map, and on success the same map is handed
 * back so the view can tell which account was linked. On failure the view is told first, and then
 * a centered toast explains why. Unbinding only relays success or failure, with no toast.
 */
package com.calrerio.app.service.presenter

import com.blankj.utilcode.util.Utils
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BaseDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class BindOthersModel(private val bindOthersViewIF: BindOthersViewIF) : BaseModel(bindOthersViewIF) {

    fun bindWithOthers(queryMap: MutableMap<String, String>?) {

        ServiceApi.INSTANCE.bindWithOthers(queryMap, object : BaseObserver<BaseDataBean<Any>>() {

            override fun onFailed(e: HttpException) {

                bindOthersViewIF.onBindWithOthersFailed()

                // 507: the third-party account is already bound to another phone number
                if (e.code() == 507) {

                    // The "type" entry of the query map picks the message. A null map or an
                    // unrecognised type falls back to the generic bind-failure toast.
                    when (queryMap?.get("type")) {
                        "weixin" -> Utils.getApp().centerToast("该微信帐号已被其他手机号绑定")
                        "qq" -> Utils.getApp().centerToast("该QQ帐号已被其他手机号绑定")
                        "alipay" -> Utils.getApp().centerToast("该支付宝帐号已被其他手机号绑定")
                        else -> Utils.getApp().centerToast("绑定失败")
                    }

                } else Utils.getApp().centerToast("绑定失败")
            }

            override fun onNext(t: BaseDataBean<Any>) {

                bindOthersViewIF.onBindWithOthersSuccess(queryMap)
            }
        })
    }

    fun unbindWithOthers(type: String?) {

        ServiceApi.INSTANCE.unbindWithOthers(type, object : BaseObserver<BaseDataBean<Any>>() {

            override fun onFailed(e: HttpException) {

                bindOthersViewIF.unbindWithOthersFailed()
            }

            override fun onNext(t: BaseDataBean<Any>) {

                bindOthersViewIF.unbindWithOthersSuccess()
            }

        })

    }
}
