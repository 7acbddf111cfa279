/*
 * Hosts SettingFragment and passes activity results on to the Umeng social SDK.
 */
package com.calrerio.app.ui.activity

import android.content.Intent

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.account.SettingFragment
import com.umeng.socialize.UMShareAPI

/**
 * 设置Activity
 */
class SettingActivity : ColorStatusBarActivity() {
    override fun initView() {
        findFragment(SettingFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, SettingFragment.newInstance())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to UMShareAPI so the social SDK gets the results of flows it
        // launched from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
