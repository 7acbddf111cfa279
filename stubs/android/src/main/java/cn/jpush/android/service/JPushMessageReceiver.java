// Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver (not served here):
// the base of a receiver of push operation results. No push service exists here to send them, so
// it receives nothing and the result callbacks are never called.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
