/*
 * Hosts the login, registration and password-reset screens and picks the root fragment from the
 * page_enum extra. After a successful login it posts a sticky event and opens MainActivity. It
 * then opens AuthActivity on top when isCert() is 0, and otherwise checks for new messages.
 * Finally it finishes itself. onActivityResult forwards every result to UMShareAPI.
 */
package com.calrerio.app.ui.activity

import android.content.Intent

import com.calrerio.app.R
import com.calrerio.app.service.events.BoxSizeChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.base.ImageStatusBarActivity
import com.calrerio.app.ui.fragment.account.PrepareLoginFragment
import com.calrerio.app.ui.fragment.account.ResetPasswordFragment
import com.umeng.socialize.UMShareAPI

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import com.calrerio.app.application.util.PAGE_FORGET
import com.calrerio.app.application.util.PAGE_LOGIN
import com.calrerio.app.application.util.PAGE_REGISTER
import com.calrerio.app.application.util.PAGE_UPDATE_PWD

/**
 * 账户密码页
 */
class LoginActivity : ImageStatusBarActivity() {

    override fun initView() {
        // Without a page_enum extra, no fragment is loaded and the container stays empty.
        if (intent!!.hasExtra("page_enum")) {
            val pageEnum = intent?.getIntExtra("page_enum", PAGE_LOGIN)
            val mobile = intent?.getStringExtra("BUNDLE_MOBILE")
            // PAGE_LOGIN and PAGE_REGISTER both open PrepareLoginFragment. Any other value loads
            // nothing.
            when (pageEnum) {
                // 进入登录页
                PAGE_LOGIN, PAGE_REGISTER -> if (findFragment(PrepareLoginFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_base_container, PrepareLoginFragment())
                }
                // 进入重置密码页
                PAGE_FORGET -> if (findFragment(ResetPasswordFragment::class.java) == null) {
                    // mobile is null when BUNDLE_MOBILE is absent. The fragment receives
                    // PAGE_UPDATE_PWD, not PAGE_FORGET.
                    loadRootFragment(R.id.fl_base_container, ResetPasswordFragment.newInstance(mobile, PAGE_UPDATE_PWD))
                }
            }
        }
    }

    /**
     * 登录成功
     */
    fun loginSuccess() {
        // A sticky post keeps the event, so a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(BoxSizeChangedEvent())

        AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf())

        if (UserInfoManager.INSTANCE.isCert() == 0) {
            // AuthActivity starts after MainActivity, so it sits on top of it. After finish,
            // MainActivity is the screen below it.
            AnkoInternals.internalStartActivity(this, AuthActivity::class.java, arrayOf())
        } else {
            UserInfoManager.INSTANCE.checkNewMsg()
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
