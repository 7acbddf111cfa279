/*
 * Handles push-service broadcasts by matching the intent action against a chain of fixed action
 * strings. Most branches only log values read from the extras. A custom-message broadcast also
 * posts a system notification with a fixed title and text. Every branch runs inside one try block,
 * so any exception is logged as a stack trace and does not leave onReceive.
 */
package com.calrerio.app.service.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.util.Log

import com.orhanobut.logger.Logger
import com.calrerio.app.R

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {
    private var id = 1

    /**
     * Both parameters are nullable. A null intent or action matches none of the strings, because
     * TextUtils.equals with null is false, so it falls through to the final else.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val extras = intent?.extras
            if (TextUtils.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED", intent?.action)) {
                // regId is null when the intent has no extras. Bundle.getInt returns 0 when the
                // key is missing.
                val regId = extras?.getInt("cn.jpush.android.NOTIFICATION_ID")
                /**
                 * 接收到推送下来的通知的ID
                 */
                Logger.d("接收到推送下来的通知")
                Logger.d("[MyReceiver] 接收到推送下来的通知的ID: " + regId)

            } else if (TextUtils.equals("cn.jpush.android.intent.MESSAGE_RECEIVED", intent?.action)) {
                /**
                 * 接收到推送下来的自定义消息
                 */
                val regId = extras?.getString("cn.jpush.android.MESSAGE")
                Logger.d("[MyReceiver] 接收到推送下来的自定义消息: " + regId)

                val mBuilder = NotificationCompat
                        .Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_icon)
                        .setContentTitle("标题")
                        .setContentText("详细文本")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                // 设置声音为系统默认
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                //弹出通知
                val mNotificationManager: NotificationManager? = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                mNotificationManager?.notify(0, mBuilder.build())

            } else if (TextUtils.equals("cn.jpush.android.intent.NOTIFICATION_OPENED", intent?.action)) {
                Logger.d("[MyReceiver] 用户点击打开了通知")

            } else if (TextUtils.equals("cn.jpush.android.intent.REGISTRATION", intent?.action)) {
                Logger.d("[MyReceiver] 接收Registration Id : " + extras?.getString("cn.jpush.android.REGISTRATION_ID"))
            } else if (TextUtils.equals("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", intent?.action)) {
                Logger.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras?.getString("cn.jpush.android.EXTRA"))
            } else if (TextUtils.equals("cn.jpush.android.intent.CONNECTION", intent?.action)) {
                // The !! cannot fail here: this branch is reached only when the action equalled a
                // non-null string, so intent is non-null. The extra defaults to false when it is
                // absent.
                val connected = intent!!.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Logger.w("[MyReceiver] " + intent.action + " connected state change to " + connected)
            } else {
                Logger.d("[MyReceiver] Unhandled intent - " + intent?.action)
            }
        } catch (e: Exception) {
            // Catching Exception here covers every branch above, including the notification calls.
            Logger.e(Log.getStackTraceString(e))
        }

    }
}
