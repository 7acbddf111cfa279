/*
 * Top-level helpers that open other screens or apps through intents. Every helper except
 * start2Market finds the foreground activity with ActivityUtils.getTopActivity() and does nothing
 * when there is none. Screens are started through AnkoInternals, with extras given as name-value
 * pairs. startBanner routes a URL string by its scheme and host, and it logs any exception instead
 * of throwing it.
 */
package com.calrerio.app.application.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.orhanobut.logger.Logger
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.activity.GoodDetailActivity
import com.calrerio.app.ui.activity.InvitedActivity
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.activity.WebViewActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Opens the store page for appPkg through a market URI, limited to marketPkg when that is
 * non-empty; an empty appPkg returns without doing anything.
 */
fun start2Market(activity: Activity, appPkg: String, marketPkg: String) {
    try {
        if (TextUtils.isEmpty(appPkg)) return
        val uri = Uri.parse("market://details?id=$appPkg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    } catch (e: Exception) {
        Logger.e(Log.getStackTraceString(e))
        val uri = Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.calrerio.app&ADTAG=mobile")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}

fun startBanner(url: String?) {
    try {
        val uri = Uri.parse(url ?: "")
        val scheme = uri.scheme
        val topActivity = ActivityUtils.getTopActivity() ?: return
        // Each numeric case is followed by an equality check on the scheme itself, so only "http"
        // and "juna" reach a branch. Any other scheme does nothing, and so does a null URL, which
        // parses to no scheme.
        when (scheme?.hashCode()) {
            3213448 -> if (scheme == "http") {
                //show_web
                AnkoInternals.internalStartActivity(topActivity, WebViewActivity::class.java, arrayOf(
                        "BUNDLE_WEB_VIEW_URL" to url,
                        "BUNDLE_WEB_VIEW_TITLE" to ""
                ))
            }

            3273790 -> if (scheme == "juna") {
                //juna
                when (uri.host) {
                    "buy" -> {
                        val good_id = uri.getQueryParameter("nid")
                        AnkoInternals.internalStartActivity(topActivity, GoodDetailActivity::class.java, arrayOf(
                                "page_enum" to "PAGE_BUY",
                                "BUNDLE_GOOD_ID" to good_id
                        ))
                    }
                    "share" -> {
                        val good_id = uri.getQueryParameter("nid")
                        // The hour parameter is passed on as BUNDLE_CURRENT_TIME_STATUS, and it is
                        // null when absent.
                        val current_time_status = uri.getQueryParameter("hour")
                        AnkoInternals.internalStartActivity(topActivity, GoodDetailActivity::class.java, arrayOf(
                                "page_enum" to "PAGE_GOOD",
                                "BUNDLE_GOOD_ID" to good_id,
                                "BUNDLE_CURRENT_TIME_STATUS" to current_time_status
                        ))
                    }
                    "invite" -> {
                        // Logged-out users get nothing. Otherwise an isCert() value of 0 opens
                        // ApproveActivity, 1 opens InvitedActivity, 2 calls centerToast on the top
                        // activity, and any other value is ignored.
                        if (UserInfoManager.INSTANCE.isLogin()) {
                            when (UserInfoManager.INSTANCE.isCert()) {
                                0 -> AnkoInternals.internalStartActivity(topActivity, ApproveActivity::class.java, arrayOf())
                                1 -> AnkoInternals.internalStartActivity(topActivity, InvitedActivity::class.java, arrayOf())
                                2 -> topActivity.centerToast("认证中···")
                                else -> {
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
            else -> {

            }
        }
    } catch (e: Exception) {
        Logger.e(Log.getStackTraceString(e))
    }
}

fun startLogin() {
    // Logout runs first and always, even when there is no activity to show the login screen on.
    UserInfoManager.INSTANCE.logout()
    val topActivity = ActivityUtils.getTopActivity()
    if (topActivity != null) {
        AnkoInternals.internalStartActivity(topActivity, LoginActivityKotlin::class.java, arrayOf("page_enum" to PAGE_LOGIN))
    }
}

fun startWeb(title: String?, url: String?) {
    val topActivity = ActivityUtils.getTopActivity()
    if (topActivity != null) {
        // Title and URL are passed through as given, including null.
        AnkoInternals.internalStartActivity(topActivity, WebViewActivity::class.java, arrayOf(
                "BUNDLE_WEB_VIEW_TITLE" to title,
                "BUNDLE_WEB_VIEW_URL" to url
        ))
    }
}
