package com.calrerio.app.ui.fragment.auth

import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.events.ApproveSuccessEvent
import com.calrerio.app.service.events.CheckNewMessageEvent
import com.calrerio.app.service.events.UserInfoChangedEvent
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import retrofit2.HttpException
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * Runs on the main thread through uiThread and uploads bodyMap, including the compressed image
 * file.
 */
internal class SubmitMaterialCallback(val fragment: ApproveSecondFragment, val bodyMap: Map<String, Any?>) : Function1<ApproveSecondFragment, Unit> {
    override fun invoke(owner: ApproveSecondFragment) {
        ServiceApi.INSTANCE.submitCert(bodyMap, object : BaseObserver<ResponseBody>() {
            override fun onFailed(e: HttpException) {
                fragment.centerToast("服务器打了个盹儿")
            }

            override fun onNext(t: ResponseBody) {
                fragment.centerToast("提交成功")

                // The saved approval draft is cleared only after the server accepts the submit, so
                // a failed request keeps it.
                SPUtils.getInstance().remove("SP_KEY_APPROVE_INFO")
                // These events are posted before the activity finishes, so other screens refresh
                // their message and user state; the main screen and the mine tab are stopped under
                // this one, so theirs are sticky.
                EventBus.getDefault().post(CheckNewMessageEvent())
                EventBus.getDefault().postSticky(ApproveSuccessEvent())
                EventBus.getDefault().postSticky(UserInfoChangedEvent())
                UserInfoManager.INSTANCE.updateCert(2)

                fragment.activity.finish()
            }
        })
    }
}
