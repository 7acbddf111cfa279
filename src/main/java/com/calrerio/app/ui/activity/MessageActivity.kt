/*
 * Shows a MessageFragment for the notification type passed in the intent, defaulting to logistics.
 * It adds the fragment only when none was restored.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.message.MessageFragment
import com.calrerio.app.application.util.NOTIFY_TYPE_LOGISTICS

/**
 * 消息Activity
 */
class MessageActivity : ColorStatusBarActivity() {
    override fun initView() {
        val notifyType = intent.getIntExtra("BUNDLE_NOTIFY_TYPE", NOTIFY_TYPE_LOGISTICS)
        findFragment(MessageFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, MessageFragment.newInstance(notifyType))
    }
}
