/*
 * Click listener that starts CollectActivity from the AnkoContext's Android context, but only
 * while UserInfoManager reports a logged-in user.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.CollectActivity
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity

class CollectClick(private val handler: MineInflateHandler,private val ctx: AnkoContext<*>) : View.OnClickListener{
    override fun onClick(v: View?) {
        // When no user is logged in, the click does nothing and starts no other screen.
        if (UserInfoManager.INSTANCE.isLogin()){
            ctx.ctx.startActivity<CollectActivity>()
        }
    }
}
