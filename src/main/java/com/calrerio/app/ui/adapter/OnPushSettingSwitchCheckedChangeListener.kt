/*
 * Callback that reports a push-setting switch toggle together with its UserPushSetting item and
 * row position.
 */
package com.calrerio.app.ui.adapter

import android.widget.CompoundButton
import com.calrerio.app.service.bean.UserPushSetting

interface OnPushSettingSwitchCheckedChangeListener {
    fun onCheckedChange(buttonView: CompoundButton?, isChecked: Boolean, item: UserPushSetting?, position: Int)
}
