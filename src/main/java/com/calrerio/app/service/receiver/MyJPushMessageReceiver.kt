/*
 * Receives JPush alias results and records in SPUtils that the alias was set when errorCode is 0.
 */
package com.calrerio.app.service.receiver

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger

/**
 * Desc 在onAliasOperatorResult中监听推送别名是否设置，如果设置则本地保存true
 */
class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Logger.i("action - onAliasOperatorResult, sequence:${jPushMessage?.sequence},alias:${jPushMessage?.alias}")
        // A null message or any nonzero errorCode only logs; the stored flag is never reset to
        // false here.
        if (jPushMessage != null && jPushMessage.errorCode == 0) {
            Logger.i("action - modify alias Success,sequence:${jPushMessage.sequence}")
            SPUtils.getInstance().put("SP_KEY_ALIAS_MOBILE", true)
        } else {
            Logger.e("action - modify alias Success,sequence:${jPushMessage?.errorCode}")
        }
        // The superclass callback still runs after the flag is written.
        super.onAliasOperatorResult(context, jPushMessage)
    }
}
