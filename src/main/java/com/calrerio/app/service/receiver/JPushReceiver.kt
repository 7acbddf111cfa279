/*
 * Handles JPush broadcast actions: registration, custom message, rich-push and connection events
 * are only logged, while received and opened notifications change app state. Both notification
 * paths parse the JSON in the cn.jpush.android.EXTRA entry, and processNotification maps its
 * pageType to a notify type while setting an SPUtils flag for that category. A received
 * notification may post EventBus events or leave a refresh flag; an opened one starts an activity
 * for a logged-in user.
 */
package com.calrerio.app.service.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_COUPON
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_GOOD
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_LOGISTIC
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_SYSTEM
import com.calrerio.app.application.util.NOTIFY_TYPE_COUPON
import com.calrerio.app.application.util.NOTIFY_TYPE_GOOD
import com.calrerio.app.application.util.NOTIFY_TYPE_LOGISTICS
import com.calrerio.app.application.util.NOTIFY_TYPE_SYSTEM
import com.calrerio.app.service.events.MessageEvent
import com.calrerio.app.service.events.UserInfoChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.MainActivity
import com.calrerio.app.ui.activity.MessageActivity
import com.calrerio.app.ui.activity.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 自定义接收器
 */

class JPushReceiver : BroadcastReceiver() {
    /**
     * Context and intent may both be null; a null intent falls to the else branch and only logs,
     * and any exception thrown in a branch is caught and logged below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        try{
            val bundle = intent?.extras

            when (intent?.action) {
                "cn.jpush.android.intent.REGISTRATION" -> {
                    val regId = bundle?.getString("cn.jpush.android.REGISTRATION_ID")
                    Logger.d("[JPushReceiver] 接收Registration Id : $regId")
                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                    val msg = bundle?.getString("cn.jpush.android.MESSAGE")
                    Logger.d("[JPushReceiver] 接收到推送下来的自定义消息: $msg")
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                    Logger.d("接收到推送下来的通知")
                    val notificationId =
                        bundle?.getInt("cn.jpush.android.NOTIFICATION_ID") ?: bundle
                    Logger.d("[JPushReceiver] 接收到推送下来的通知的ID: $notificationId")
                    // Runs only for NOTIFICATION_RECEIVED; an extra that is not valid JSON makes
                    // the parse throw inside it, and the catch in onReceive logs that.
                    processReceivedNotification(bundle)

                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                    Logger.d("[JPushReceiver] 用户点击打开了通知")
                    openNotification(context, bundle)
                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> {
                    Logger.d("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle?.getString(
                        "cn.jpush.android.EXTRA")}")
                }
                "cn.jpush.android.intent.CONNECTION" -> {
                    val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                    Logger.w("[JPushReceiver] ${intent.action} connected state change to $connected")
                }
                else -> {
                    Logger.d("[JPushReceiver] Unhandled intent - ${intent?.action}")
                }
            }
        }catch (e:Exception){
            Logger.e(Log.getStackTraceString(e))
        }

    }

    /**
     * 接受到推送方法
     */
    private fun processReceivedNotification(bundle: Bundle?) {
        // Called first so the category flag is stored in SPUtils even when no listening screen is
        // open; the MessageEvent is posted only while MessageActivity is on top.
        val notifyType = processNotification(bundle)
        if (ActivityUtils.getTopActivity() is MessageActivity) {
            EventBus.getDefault().post(MessageEvent(notifyType = notifyType))
        }
        // The extra is parsed a second time here; a missing pageType key gives -1, which matches
        // no case below, while for example pageType 6 takes the user-info branch.
        val pageType = JSONObject(bundle?.getString("cn.jpush.android.EXTRA")).let { json ->
            if (json.has("pageType"))
                json.getInt("pageType")
            else
                -1
        }
        when(pageType){
            1,6,7,8->{
                // The refresh is pushed live only when MainActivity is on top showing currentItem
                // 3; in every other case SP_KEY_REFRESH_USER_INFO is set to true for a later
                // check.
                if(ActivityUtils.getTopActivity() is MainActivity
                    && (ActivityUtils.getTopActivity() as MainActivity).currentItem() == 3) {
                    EventBus.getDefault().post(UserInfoChangedEvent())
                }else{
                    SPUtils.getInstance().put("SP_KEY_REFRESH_USER_INFO",true)
                }
            }
            else ->{
            }
        }
    }

    /**
     * 获取消息中标识信息类型
     */
    private fun processNotification(bundle: Bundle?):Int {
        //获取推送中携带的自定义字段extra
        val extraStr = bundle?.getString("cn.jpush.android.EXTRA")
        Logger.d("推送中携带的自定义字段"+extraStr)
        val extable  = JSONObject(extraStr)
        //7001 普通通知, 7002 系统, 7003 商品, 7004 优惠券
        var notifyType = NOTIFY_TYPE_LOGISTICS
        // The result starts as NOTIFY_TYPE_LOGISTICS and keeps it when pageType is missing,
        // unknown or in the logistic array, so callers cannot tell those cases apart. The first
        // array containing the value wins.
        if (extable.has("pageType")) {
            val pageType = extable.getInt("pageType")
            when (pageType) {
                in NOTIFICATION_ARRAY_COUPON -> {
                    SPUtils.getInstance().put("SP_KEY_HAS_COUPON_NOTIFICATION",true)
                    notifyType = NOTIFY_TYPE_COUPON
                }
                in NOTIFICATION_ARRAY_GOOD -> {
                    SPUtils.getInstance().put("SP_KEY_HAS_GOOD_NOTIFICATION",true)
                    notifyType = NOTIFY_TYPE_GOOD
                }
                in NOTIFICATION_ARRAY_LOGISTIC -> {
                    SPUtils.getInstance().put("SP_KEY_HAS_LOGISTICS_NOTIFICATION",true)
                }
                in NOTIFICATION_ARRAY_SYSTEM -> {
                    SPUtils.getInstance().put("SP_KEY_HAS_SYSTEM_NOTIFICATION",true)
                    notifyType = NOTIFY_TYPE_SYSTEM
                }else ->{
                    Logger.d("未知页面类型")
                }
            }
        }
        return notifyType
    }

    /**
     * 打开通知
     */
    private fun openNotification(context: Context?, bundle: Bundle?) {
        // A tap does nothing unless isLoginWithNewTask returns true; otherwise no screen opens.
        if (UserInfoManager.INSTANCE.isLoginWithNewTask()) {
            val notifyType = processNotification(bundle)
            // With MainActivity in the back stack the message list opens directly with the notify
            // type; otherwise the app starts from SplashActivity with
            // BUNDLE_START_MESSAGE_ACTIVITY set to true.
            val intent = if(ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
                && ActivityUtils.getActivityList().size > 0){
                Intent(context, MessageActivity::class.java)
                    .also { it-> it.putExtra("BUNDLE_NOTIFY_TYPE",notifyType) }
            }else {
                Intent(context, SplashActivity::class.java)
                    .also { it-> it.putExtra("BUNDLE_START_MESSAGE_ACTIVITY",true) }
            }
            // A receiver's context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from it; a null context skips the start.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }

    /**
     * 展示系统通知
     */
    private fun showNotification(title: String?,content:String?,extra:String?){
        Logger.d(extra.toString())
        val context = ActivityUtils.getTopActivity()

        val builder = NotificationCompat.Builder(context, "")
        // The notification uses channel id 200, the same id as the channel created below on
        // Android 8.0 and later; tapping it opens MainActivity and dismisses it.
        builder.setSmallIcon(R.drawable.ic_stat_icon)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 1000, 1000, 1000))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setChannelId("200")
            .setContentIntent(
                PendingIntent.getActivity(context,0, Intent(context,
                MainActivity::class.java) ,0))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /**
        8.0及以上才有NotificationChannel
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each call still leaves one channel.
            val channel = NotificationChannel("200","享什么", NotificationManager.IMPORTANCE_HIGH)
            channel.setBypassDnd(true)//允许DND状态重要推送能来到
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed notification id 200 means each new notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(200,builder.build())
    }
}
