/*
 * Keeps three connectivity flags on App.appContext in step with CONNECTIVITY_ACTION broadcasts:
 * whether any network is connected, and whether it is mobile or Wi-Fi. Other actions are ignored.
 */
package com.calrerio.app.service.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.orhanobut.logger.Logger
import com.calrerio.app.application.App

/**
 * Desc 监听网络事件
 */
class NetWorkConnectChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when(intent?.action){
            ConnectivityManager.CONNECTIVITY_ACTION ->{
                // A null context gives a null manager and a null networkInfo, which is handled the
                // same as having no network.
                val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                        as ConnectivityManager?
                val networkInfo = manager?.activeNetworkInfo
                // No active network clears all three flags, while an active but unconnected
                // network clears only networkConnected and leaves the mobile and Wi-Fi flags at
                // their last values. Example: after a Wi-Fi connection, an unconnected active
                // network leaves wifiEnabled true with networkConnected false.
                if(networkInfo != null){
                    if(networkInfo.isConnected){
                        // Each branch sets its own flag to true and clears the other.
                        // Types other than mobile and wifi mark the network connected without
                        // touching either flag.
                        when(networkInfo.type){
                            ConnectivityManager.TYPE_MOBILE->{
                                App.appContext.mobileEnabled = true
                                App.appContext.wifiEnabled = false
                                Logger.d("当前移动网络连接可用")
                            }
                            ConnectivityManager.TYPE_WIFI->{
                                Logger.d("当前wifi连接可用")
                                App.appContext.wifiEnabled = true
                                App.appContext.mobileEnabled = false
                            }else->{
                            //可能带蓝牙什么的
                        }
                        }
                        App.appContext.networkConnected = true
                    }else{
                        App.appContext.networkConnected = false
                    }
                }else{
                    Logger.d("当前没有网络连接，请确保你已经打开网络")
                    App.appContext.networkConnected = false
                    App.appContext.wifiEnabled = false
                    App.appContext.mobileEnabled = false
                }
            }
                else->{
                }
        }

    }

}
