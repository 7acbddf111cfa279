/*
 * Configures process-wide services for the app. The instance initializer, which runs before
 * onCreate, registers share-platform keys and the default pull-to-refresh header and footer
 * factories. onCreate then stores the instance in appContext and starts crash reporting, logging,
 * utilities, the fragment stack and the share API. The framework calls attachBaseContext before
 * onCreate, so MultiDex is installed first. The network flags are plain mutable fields that other
 * code reaches through appContext.
 */
package com.calrerio.app.application

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.multidex.MultiDex

import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.ui.widget.JuNaRefreshHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

import me.yokeyword.fragmentation.Fragmentation

class App : Application() {
    /** Network flags, written by NetWorkConnectChangedReceiver. */
    var mobileEnabled = false
    var wifiEnabled = false
    var networkConnected = false

    init {
        PlatformConfig.setWeixin(WX_APP_KEY, WX_APP_SECRET)
        PlatformConfig.setQQZone(QQ_APP_KEY, QQ_APP_SECRET)
        PlatformConfig.setAlipay(ALI_PAY_APP_KEY)
        // This lambda runs only when a SmartRefreshLayout needs a header, which is after onCreate
        // has called Utils.init; Utils.getApp depends on that call.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { _, layout ->
            layout.setPrimaryColorsId(R.color.windowBackground, android.R.color.black)
            JuNaRefreshHeader(Utils.getApp())
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).apply {
                // The cast gives the null argument the Drawable? type for this call.
                this.setProgressDrawable(null as Drawable?)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first, so code run later in onCreate can read appContext; reading it before
        // this line throws UninitializedPropertyAccessException.
        appContext = this
        // The last argument passes false as Bugly's debug flag.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        //日志管理
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Returning false for every priority and tag means Logger calls anywhere in the app
            // print nothing.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        //初始化工具类
        Utils.init(this)
        //管理fragment栈
        Fragmentation.builder().stackViewMode(Fragmentation.BUBBLE).debug(false).install()
        //设置umserver crach 日志
        Config.DEBUG = false
        //umserver
        UMShareAPI.get(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs after super.attachBaseContext, because installing MultiDex needs the base
        // context.
        MultiDex.install(this)
    }

    companion object {
        lateinit var appContext: App

        //微信appid
        const val WX_APP_KEY = "YOUR_WX_APP_ID"
        const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

        //qqappid
        const val QQ_APP_KEY = "YOUR_QQ_APP_ID"
        const val QQ_APP_SECRET = "YOUR_QQ_APP_SECRET"

        //paykey
        const val ALI_PAY_APP_KEY = "YOUR_ALIPAY_APP_ID"
    }
}
