/*
 * Top-level helpers used across the app: theme attribute lookups, resource accessors that read
 * App.appContext directly, API-level branches for colors, HTML and the status bar, text helpers, a
 * random password generator, push ID upload and a jump to a settings page. Many helpers come in
 * pairs, a plain function plus an extension or property that delegates to it, with @JvmName giving
 * each a distinct name for Java callers. Helpers that take a nullable Context return 0, false or
 * an empty string when it is null.
 */
package com.calrerio.app

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.annotation.AttrRes
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.View
import android.widget.EditText

import io.reactivex.observers.DisposableObserver

import cn.jpush.android.api.JPushInterface

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import com.calrerio.app.application.App
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.widget.TimePeriodLayout

import java.security.SecureRandom
import java.util.Calendar
import java.util.Collections
import java.util.regex.Pattern

import org.jetbrains.anko.appcompat.v7.navigationIconResource
import org.jetbrains.anko.backgroundColor


/** 响应兼容 */
fun selectableItemBackground(context: Context?): Int {
    // Resolves the attribute against the context's theme, following references (true) so the
    // result is the final resource id; a null context falls through to 0.
    context?.let {
        val outValue = TypedValue()
        it.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        return outValue.resourceId
    }
    return 0
}

@JvmName("selectableItemBackgroundOf")
fun Context?.selectableItemBackground(): Int = selectableItemBackground(this)

@JvmName("selectableItemBackgroundBorderlessOf")
fun Context?.selectableItemBackgroundBorderless(): Int = selectableItemBackgroundBorderless(this)

/**
 * Same lookup as selectableItemBackground, annotated for Lollipop because the borderless attribute
 * exists only from that API level; a null context gives 0.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun selectableItemBackgroundBorderless(context: Context?): Int {
    context?.let {
        val outValue = TypedValue()
        it.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        return outValue.resourceId
    }
    return 0
}

fun actionBarItemBackground(context: Context): Int =
        getSystemResource(context, android.R.attr.actionBarItemBackground)

@JvmName("actionBarItemBackgroundOf")
fun Context.actionBarItemBackground(): Int = actionBarItemBackground(this)

/**
 * General form of the lookups above: any theme attribute in, its resource id out, 0 when ctx is
 * null.
 */
fun getSystemResource(ctx: Context?, @AttrRes resId: Int): Int {
    ctx?.let {
        val outValue = TypedValue()
        it.theme.resolveAttribute(resId, outValue, true)
        return outValue.resourceId
    }
    return 0
}


/**
 * 选择性状态列表
 * @return ColorStateList
 */
@JvmName("colorStateListOf")
fun Int.colorStateList(): ColorStateList = colorStateList(this)

/**
 * On M and later the themed overload is called with a null theme; older versions use the
 * deprecated one-argument overload, hence the suppression.
 */
@Suppress("DEPRECATION")
fun colorStateList(resId: Int): ColorStateList =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        App.appContext.resources.getColorStateList(resId, null)
    } else {
        App.appContext.resources.getColorStateList(resId)
    }


/**
 *  获取actionBar高度
 * @param context Context?
 * @return Int
 */
fun getActionBarSize(context: Context?): Int =
        context?.resources?.getDimensionPixelSize(R.dimen.actionBarSize) ?: 0

@JvmName("actionBarSizeOf")
fun Context?.getActionBarSize(): Int = getActionBarSize(this)

val Context?.actionBarSize: Int @JvmName("actionBarSizeValue") get() = getActionBarSize(this)


/**
 * 获取通知栏高度
 * @param ctx Context
 * @return Int
 */
@JvmName("statusBarHeightOf")
fun Context.getStatusBarHeight(): Int = getStatusBarHeight(this)

/**
 * Looks up the platform's status_bar_height dimension by name in the android package and returns
 * it in pixels.
 */
fun getStatusBarHeight(ctx:Context): Int {
    val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
    return ctx.resources.getDimensionPixelSize(resourceId)
}




/**
 * 判断是否可以打开Intent
 * @return Boolean
 */
fun isIntentAvailable(ctx: Context?, intent: Intent): Boolean {
    // A null ctx yields an empty list, so the answer is false; MATCH_DEFAULT_ONLY counts only
    // activities that accept CATEGORY_DEFAULT, which startActivity requires.
    val list = ctx?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ?: emptyList<ResolveInfo>()
    return list.isNotEmpty()
}



/**
 * 获取平台标题
 */
fun getProviderTitle(title: String, ctx: Context?): String =
    when (title) {
        "taobao" -> ctx?.getString(R.string.tv_taobao) ?: ""
        "dianping"-> ctx?.getString(R.string.tv_dianping) ?: ""
        "weibo"-> ctx?.getString(R.string.tv_weibo) ?: ""
        "tmall"-> ctx?.getString(R.string.tv_store_link) ?: ""
        "weixin"-> ctx?.getString(R.string.tv_wechat_no) ?: ""
        "official" -> ctx?.getString(R.string.tv_my_website) ?: ""
        else -> title
    }

/**
 * 根据当前小时返回所在时段的起始小时
 */
val processingTime: Int?
    get() = when (Calendar.getInstance()[Calendar.HOUR_OF_DAY]) {
        in 8..11 -> 8
        in 12..15 -> 12
        in 16..19 -> 16
        else -> 20
    }


@JvmName("fromHtmlOf")
fun String?.fromHtml(): CharSequence = fromHtml(this)

/**
 * FROM_HTML_MODE_LEGACY on N and later keeps the same parsing as the deprecated one-argument call
 * used below N.
 */
fun fromHtml(html: String?): CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
} else {
    @Suppress("DEPRECATION")
    Html.fromHtml(html)
}


/**
 * These helpers ignore their receiver and return App.appContext, giving fragments, adapters and
 * TimePeriodLayout the same application context.
 */
fun Fragment.getApplicationContext() = App.appContext
val Fragment.applicationContext: App @JvmName("applicationContextOf") get() = App.appContext
fun <T>BaseQuickAdapter<T, BaseViewHolder>.getApplicationContext() = App.appContext
fun TimePeriodLayout.getApplicationContext() = App.appContext


/**
 * Colors resolve through ContextCompat against the application context, so no Activity is needed;
 * Int.cor is the property form.
 */
fun getCor(@ColorRes resId: Int) = ContextCompat.getColor(App.appContext, resId)
val Int.cor: Int @JvmName("corOf") get() = getCor(this)


fun getStr(@StringRes resId: Int): String = App.appContext.resources.getString(resId)

/**
 * Returns the dimension converted to whole pixels; Int.size is the property form.
 */
fun getSize(@DimenRes resId: Int): Int = App.appContext.resources.getDimensionPixelSize(resId)
val Int.size: Int @JvmName("sizeOf") get() = getSize(this)

/**
 * statusBarColor exists only from API 21, so older devices are skipped; a null activity or window
 * also leaves the color unchanged.
 */
fun setStatusBarColor(activity: Activity?, @ColorRes resId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity?.window?.statusBarColor = ContextCompat.getColor(App.appContext, resId)
    }
}


/**
 * 获取drawable资源id
 * @param resourceName String
 * @return Int
 */
fun getDrawableResourceIdByName(resourceName: String): Int =
    App.appContext.resources.getIdentifier(resourceName, "drawable", App.appContext.getPackageName())


/**
 * 商品类型提示
 * @param productType String
 * @return String
 */
fun getProductStr(productType: String?):String =
       when(productType) {
        "product" -> "壹购商品"
        "daily_coupon"-> "日享券"
        "share_product"-> "白领商品"
        else -> ""
    }

/**
 * Toolbar使用浅色风格
 * @receiver AppCompatActivity?
 * @param view View
 */
@JvmName("toolbarLightStyleOf")
fun toolbarLightStyle(activity: AppCompatActivity?, view: View) = activity.toolbarLightStyle(view)

/**
 * Only a Toolbar is restyled: white background, dark back icon, elevation from toolbar_elevation
 * on API 21 and later, and a back click calling onBackPressed on the receiver if it is non-null;
 * any other view is left untouched.
 */
inline fun AppCompatActivity?.toolbarLightStyle(view: View)
        = if (view is Toolbar) {
    view.backgroundColor = Color.WHITE
    view.navigationIconResource = R.drawable.ic_back_black
    if (Build.VERSION.SDK_INT >= 21) view.elevation = getSize(R.dimen.toolbar_elevation).toFloat()
    view.setNavigationOnClickListener { this?.onBackPressed() }
} else {
}


/**
 * 切换密码显示
 * @param editText EditText?
 * @param visible Boolean
 */
inline fun togglePasswordVisibility(editText: EditText?, visible: Boolean) {
    // Saves the cursor position because swapping the transformation method can move it; with a
    // null editText every call is skipped.
    val selectedIndex = editText?.selectionStart
    editText?.transformationMethod = if (visible) {
        HideReturnsTransformationMethod.getInstance()
    } else {
        PasswordTransformationMethod.getInstance()
    }
    // Restores the saved index; 0 is only the fallback for a null editText.
    editText?.setSelection(selectedIndex ?: 0)
}


/**
 * 格式化手机号
 * @param phoneNum String?
 * @return String
 */
@JvmName("formatPhoneNumberOf")
fun String?.formatPhoneNumber(): String = formatPhoneNumber(this)

/**
 * Removes every non-digit, so "(12) 34-5" becomes "12345"; null becomes an empty string.
 */
fun formatPhoneNumber(phoneNum: String?): String = Pattern.compile("[^0-9]").matcher(phoneNum ?: "").replaceAll("")


/**
 * 获取指定长度随机密码
 * @param length Int
 * @return String
 */
fun getRandomPassword(length:Int):String{
    // Draws length characters independently with SecureRandom from 36 lowercase letters and
    // digits, so characters may repeat; a length of 0 or less gives an empty string.
    val buffer = StringBuffer()
    val random = SecureRandom()
    val charArray = charArrayOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9').toMutableList()

    Collections.shuffle(charArray)
    for ( i in 0 until length)
    {
        buffer.append(charArray[random.nextInt(charArray.size)])
    }
    return   buffer.toString()
}

/**
 * 上传设备推送ID
 */
fun insertAlias(){
    // Sends the JPush registration ID for this device through ServiceApi.insertAlias; success is
    // logged, and onError takes no action.
    val registrationID = JPushInterface.getRegistrationID(App.appContext)

    ServiceApi.INSTANCE.insertAlias(registrationID,object : DisposableObserver<Any>() {
        override fun onNext(t: Any) {
            Logger.d("添加RegistrationID成功 $registrationID")
        }
        override fun onComplete() {}
        override fun onError(e: Throwable) {
        }
    })
}




/**
 * 是否开启推送
 * @return Boolean
 */
fun areNotificationsEnabled():Boolean {
   // Reports whether the user allows notifications for this app, read via
   // NotificationManagerCompat on the application context.
   return NotificationManagerCompat.from(App.appContext).areNotificationsEnabled()
}



/**
 * 跳转设置界面
 * @param context Context?
 */
 fun Context?.toSelfSettingPage() {
      val context = this

      // Two package-specific launch intents are tried in order; getLaunchIntentForPackage returns
      // null when a package is not installed, so the next option is tried, and the first one found
      // is started.
      val mIntent = context?.packageManager?.getLaunchIntentForPackage("com.iqoo.secure")
     if(mIntent != null)
    {
        context?.startActivity(mIntent)
        return
    }

    val intentOppo = context?.packageManager?.getLaunchIntentForPackage("com.oppo.safe")
    if(intentOppo != null) {
        context?.startActivity(intentOppo)
        return
    }

    // Fallback is the system app-details screen for this package; FLAG_ACTIVITY_NEW_TASK lets a
    // non-Activity context start it, and a null receiver skips every call so nothing opens.
    val intent = Intent()
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
    intent.data = Uri.fromParts("package", context?.packageName, null)
    context?.startActivity(intent)
}
