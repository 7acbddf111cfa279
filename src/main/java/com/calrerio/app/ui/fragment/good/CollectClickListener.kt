/*
 * Invoked as a click handler, it toggles whether the shown good is collected by asking the
 * fragment's presenter to delete or insert a collect record. It does nothing for a logged-out
 * user.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View
import com.calrerio.app.service.events.UserInfoChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoContext

class CollectClickListener(private val viewContext: BaseGoodDetailFragmentInflater, private val ankoContext: AnkoContext<*>) {

    operator fun invoke(
            scope: CoroutineScope,
            view: View?
    ) {
        if (UserInfoManager.INSTANCE.isLogin()) {
            EventBus.getDefault().post(UserInfoChangedEvent())
            // The brand collect view's tag holds the current collected flag, and a null tag counts
            // as not collected, so the null check comes before the cast.
            if (viewContext.fragment.brandCollectTv?.tag != null && viewContext.fragment.brandCollectTv?.tag as Boolean) {
                viewContext.fragment.goodDetailPresenter?.deleteCollect(
                        viewContext.fragment.goodDetail?.collect.toString()
                )
            } else {
                viewContext.fragment.goodDetailPresenter?.insertCollect(
                        viewContext.fragment.goodDetail?.nid ?: 0
                )
            }
        }
    }
}
