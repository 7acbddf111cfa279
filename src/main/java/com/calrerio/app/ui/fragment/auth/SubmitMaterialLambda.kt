/*
 * Runs on a background thread inside an Anko async context. It reads the saved photo path,
 * compresses the image with Luban and builds the upload form from the user's fields. It then hands
 * the form to SubmitMaterialCallback on the UI thread, which does the upload.
 */
package com.calrerio.app.ui.fragment.auth

import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.application.luban.Luban
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.applicationContext
import com.calrerio.app.service.bean.User
import com.calrerio.app.service.manager.UserInfoManager
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.io.File

internal class SubmitMaterialLambda(val fragment: ApproveSecondFragment, val user: User) : Function1<AnkoAsyncContext<ApproveSecondFragment>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<ApproveSecondFragment>) {

        val photoPath = SPUtils.getInstance().getString("AUTH_PHOTO_PATH")

        val file = File(photoPath)

        // The compression runs synchronously on the file, so this work is kept off the UI thread.
        val compressedFile = Luban.with(fragment.applicationContext).load(file).get(photoPath)

        if (compressedFile != null) {
            val map = mapOf(
                    "services_token" to UserInfoManager.INSTANCE.accessToken,
                    "username" to user.name,
                    "companyname" to user.company,
                    "companyaddress" to user.address,
                    "certtype" to 1,
                    "cert" to compressedFile)

            // Anko's uiThread skips the callback if the fragment has been released.
            asyncContext.uiThread(SubmitMaterialCallback(fragment, map))

        } else {
            fragment.centerToast("认证资料图片不存在")
        }
    }
}
