/*
 * Stores the fetched bean in UserInfoManager while still on the async context, then posts the view
 * refresh to the UI thread. It passes itself along so the inner lambda can reach the fragment and
 * the bean.
 */
package com.calrerio.app.ui.fragment.tab

import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.manager.UserInfoManager
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Describe：UserInfoBean Successful callback
 */
internal class QueryUserInfoSuccessLambda(
        val fragment: TabMineFragment,
        val bean: UserInfoBean?
) : (AnkoAsyncContext<TabMineFragment>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<TabMineFragment>) {
        UserInfoManager.INSTANCE.updateUserInfo(bean)
        asyncContext.uiThread(QueryUserInfoSuccessInnerLambda(this))
    }
}
