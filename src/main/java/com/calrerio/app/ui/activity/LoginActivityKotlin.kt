package com.calrerio.app.ui.activity

import android.content.Intent
import com.calrerio.app.R
import com.calrerio.app.service.events.BoxSizeChangedEvent
import com.calrerio.app.service.events.UserInfoChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.account.LoginFragmentKotlin
import com.calrerio.app.ui.fragment.account.ResetPasswordFragment
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import com.calrerio.app.application.util.PAGE_LOGIN
import com.calrerio.app.application.util.PAGE_UPDATE_PWD

class LoginActivityKotlin : ColorStatusBarActivity() {
    override var setStatusBarColorResource = R.color.white
    override fun initView() {
        // 4001: login page, 4008: reset password page
        val intent = intent.getIntExtra("page_enum", PAGE_LOGIN)
        if (intent == PAGE_UPDATE_PWD) {
            if (findFragment(ResetPasswordFragment::class.java) == null) {
                // The reset page is prefilled with the stored mobile number, and the page code is
                // passed along.
                loadRootFragment(
                    R.id.fl_base_container,
                    ResetPasswordFragment.newInstance(
                        UserInfoManager.INSTANCE.mobile, intent
                    )
                )
            }
        } else {
            if (findFragment(LoginFragmentKotlin::class.java) == null) {
                loadRootFragment(
                    R.id.fl_base_container,
                    LoginFragmentKotlin.newInstance(null)
                )
            }
        }

    }

    /**
     * Events go out first so listeners refresh box size and user info; they are sticky, as the
     * tabs under this screen are stopped and unregistered until they start again. MainActivity
     * opens next. If isCert is 0, ApproveActivity opens on top of it; otherwise new messages are
     * checked. The login screen finishes last.
     */
    fun loginSuccess() {
        EventBus.getDefault().postSticky(BoxSizeChangedEvent())
        EventBus.getDefault().postSticky(UserInfoChangedEvent())
        startActivity<MainActivity>()
        if (UserInfoManager.INSTANCE.isCert() == 0) {
            startActivity<ApproveActivity>()
        } else {
            UserInfoManager.INSTANCE.checkNewMsg()
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to UMShareAPI so its login and share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
