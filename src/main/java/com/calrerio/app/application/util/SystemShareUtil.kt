/*
 * Checks whether a package is installed and shares bitmaps to WeChat. startShare takes the current
 * top activity and dispatches on shareType. Chat shares go through Umeng's ShareAction. Timeline
 * shares go to shareToCircle, which writes a JPEG to external storage and sends its file URI in an
 * explicit intent. A null or unrecognised shareType, or no top activity, does nothing.
 */
package com.calrerio.app.application.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.blankj.utilcode.util.ActivityUtils
import com.orhanobut.logger.Logger
import com.calrerio.app.service.bean.ShareInfoBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList

/**
 * getPackageInfo throws NameNotFoundException for an unknown package. That exception is logged and
 * mapped to false, and any package that is found yields true.
 */
fun checkInstall(context: Context, packageName: String): Boolean {
    val packageManager = context.packageManager
    var packageInfo: PackageInfo?
    try {
        packageInfo = packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        packageInfo = null
        Logger.e(Log.getStackTraceString(e))
    }

    return if (packageInfo == null) {
        false
    } else {
        true
    }
}

fun shareToCircle(bitmap: Bitmap?, activity: Activity?, fileName: String, description: String) {
    // The image goes to the root of external storage as fileName plus ".jpg", so "poster" becomes
    // ".../poster.jpg".
    val path = Environment.getExternalStorageDirectory().toString() + File.separator + fileName + ".jpg"
    try {
        ImageUtil.storeImage(bitmap, path)
        val intent = Intent()
        // The explicit component names the timeline screen directly instead of letting the system
        // pick a target for the send intent.
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        val imageUris = ArrayList<Uri>()

        imageUris.add(Uri.fromFile(File(path)))
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        intent.putExtra("Kdescription", description)
        // A null activity skips launching, but the image has already been written by this point.
        activity?.startActivity(intent)
    } catch (e: FileNotFoundException) {
        Logger.e(Log.getStackTraceString(e))
    }

}

fun startShare(shareInfo: ShareInfoBean?) {
    // The share is launched from whichever activity is currently on top.
    val topActivity = ActivityUtils.getTopActivity()
    topActivity?.let {
        when (shareInfo?.shareType) {
            "SHARE_TYPE_WECHAT" -> {
                // The same bitmap serves as both the shared image and its thumbnail.
                val shareImage = UMImage(topActivity, shareInfo!!.bitmap)
                val thumbImage = UMImage(topActivity, shareInfo!!.bitmap)
                shareImage.setThumb(thumbImage)
                ShareAction(topActivity).withMedia(shareImage).setPlatform(SHARE_MEDIA.WEIXIN).share()
                // TODO: 其他分享类型可在此处添加
            }

            "SHARE_TYPE_CIRCLE" -> {
                // This branch is reached only when shareType matched, which means shareInfo was
                // non-null, so the assertions hold.
                shareToCircle(shareInfo!!.bitmap, topActivity, shareInfo!!.fileName, shareInfo!!.desc)
            }
        }
    }

}
