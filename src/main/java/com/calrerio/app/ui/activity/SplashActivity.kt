/*
 * Shows a full-screen Lottie splash animation, then asks the server for version information before
 * leaving for MainActivity. When the animation ends, queryVersion runs; a failed query goes
 * straight to startMainActivity, and a result opens a custom update dialog. Choosing to update
 * starts an OkDownload task whose listener drives a progress dialog and, on completion, hands the
 * APK to the system installer. The versionTask field is shared between the download listener and
 * the progress dialog's cancel button, which is how cancelling reaches the running task.
 */
package com.calrerio.app.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.calrerio.app.R
import com.calrerio.app.service.bean.VersionBean
import com.calrerio.app.service.http.ServiceApi
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed

import java.io.File

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class SplashActivity : AppCompatActivity() {

    /**
     * Set inside the Anko layout block in onCreate, so it is non-null only after setContentView
     * has run.
     */
    private var mLottieAnimationView: LottieAnimationView? = null

    // 是否直接跳转到消息中心
    private var need2StartMessageActivity = false

    companion object {
        const val DOWNLOAD_FILE_NAME = "享什么.apk"
        /**
         * Progress is shown on a 0..100 scale, matching the max passed to the progress dialog
         * builder.
         */
        const val DOWNLOAD_MAX_PROGRESS = 100
    }

    /**
     * Builds the layout in code rather than from XML, then starts the animation; nothing else
     * happens until the animation finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(UI {
            frameLayout {
                ankoView({ LottieAnimationView(it) }, theme = 0) {
                    mLottieAnimationView = this
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(width = matchParent, height = matchParent)
            }
        }.view)
        // Defaults to false when the launching intent carries no such extra.
        need2StartMessageActivity = intent.getBooleanExtra("BUNDLE_START_MESSAGE_ACTIVITY", false)

        mLottieAnimationView?.apply {
            // Image layers referenced by splash.json are loaded from this assets folder, so both
            // must stay in sync.
            setImageAssetsFolder("images/")
            setAnimation("splash.json")
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The version check is deliberately chained to the end of the animation, so
                    // the splash always plays to completion first.
                    queryVersion()
                }
            })
            playAnimation()
        }
    }

    private fun queryVersion() {
        // Sends the installed versionName so the server can decide whether an update is offered.
        ServiceApi.INSTANCE.queryVersion(packageManager.getPackageInfo(packageName, 0).versionName, object : io.reactivex.observers.DisposableObserver<VersionBean>() {
            override fun onError(t: Throwable) {
                // Any network or parsing failure is treated as no update and skips the dialog
                // entirely.
                startMainActivity()
            }

            override fun onNext(t: VersionBean) {
                showVersionDialog(t)
            }

            override fun onComplete() {
            }
        })


    }

    /**
     * Kept as a field so the progress dialog's cancel callback can reach the task created later in
     * the download click handler.
     */
    var versionTask: DownloadTask? = null

    /**
     * Builds the update dialog's view with Anko: a banner image above a row of two equal-weight
     * buttons.
     */
    private fun showVersionDialog(versionBean: VersionBean) {
        // The dialog cannot be dismissed by touch or back, and autoDismiss(false) means every path
        // out must call dismiss itself.
        val dialogBuilder = MaterialDialog.Builder(this)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .autoDismiss(false)
        val versionLayout = dialogBuilder.context.verticalLayout {
            id = R.id.versionLayout

            imageView {
                id = R.id.iv_check_version
                this.scaleType = ImageView.ScaleType.FIT_XY
                setImageResource(R.drawable.ic_version)
            }.lparams(width = matchParent, height = dip(150))

            linearLayout {
                textView {
                    id = R.id.btn_ignore
                    text = "取消"
                    isClickable = true
                    gravity = Gravity.CENTER
                    this.textColorResource = R.color.color_1E1E1E
                    this.textSizeDimen = R.dimen.font_large
                    this.backgroundResource = R.drawable.shape_version_left
                }.lparams(0, matchParent) {
                    weight = 1f
                }
                textView {
                    id = R.id.btn_download_now
                    text = "立即更新"
                    isClickable = true
                    gravity = Gravity.CENTER
                    this.backgroundColor = Color.WHITE
                    this.textSizeDimen = R.dimen.font_large
                    this.backgroundResource = R.drawable.shape_version_right
                }.lparams(0, matchParent) {
                    weight = 1f
                }
            }.lparams(width = matchParent, height = dip(40))

        }
        dialogBuilder.customView(versionLayout, false)
        val versionDialog = dialogBuilder.build()

        // A forced update removes the cancel button and gives the download button the full-width
        // background, leaving download as the only choice.
        when (versionBean.isForce) {
            true -> {
                (versionLayout.findViewById<View>(R.id.btn_ignore) as TextView).apply {
                    visibility = View.GONE
                }
                (versionLayout.findViewById<View>(R.id.btn_download_now) as TextView).apply {
                    backgroundResource = R.drawable.shape_version
                }
            }
            false -> {
                (versionLayout.findViewById<View>(R.id.btn_ignore) as TextView).apply {
                    // Declining an optional update closes the dialog and continues into the app.
                    onClick {
                        versionDialog?.dismiss()
                        startMainActivity()

                    }
                }

            }
        }

        (versionLayout.findViewById<View>(R.id.btn_download_now) as TextView).apply {
            // Replaces the choice dialog with a cancellable progress dialog and starts downloading
            // the APK from versionBean.url.
            onClick {
                versionDialog.dismiss()
                com.orhanobut.logger.Logger.d(applicationContext.externalCacheDir?.path as Any?)

                val downloadDialog = MaterialDialog.Builder(this@SplashActivity)
                        .title("软件更新")
                        .content("正在下载")
                        .progress(false, 100, false)
                        .cancelable(true)
                        .widgetColorRes(R.color.colorPrimary)
                        .autoDismiss(false)
                        .canceledOnTouchOutside(false)
                        .negativeText("取消")
                        .negativeColorRes(R.color.textColorPrimary)
                        .onNegative(object : MaterialDialog.SingleButtonCallback {
                            // Dismissing alone would leave the download running; cancelling the
                            // task makes OkDownload call taskEnd with a non-completed cause, which
                            // then finishes or continues to MainActivity.
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()


                                versionTask?.cancel()
                            }
                        })
                        .build()

                // 外部缓存目录不可用时退回到内部缓存目录
                versionTask = DownloadTask.Builder(versionBean.url,
                        applicationContext.externalCacheDir ?: applicationContext.cacheDir)
                        .setFilename(DOWNLOAD_FILE_NAME)
                        .setMinIntervalMillisCallbackProcess(10)
                        .setPassIfAlreadyCompleted(false)
                        .build()
                // setPassIfAlreadyCompleted(false) forces a fresh download even if a finished file
                // with the same name exists; callbacks arrive at most every 10 ms.
                versionTask?.enqueue(object : DownloadListener4WithSpeed() {

                    // Filled in by infoReady and used by progress to turn byte offsets into a
                    // percentage.
                    private var totalLength = 0L

                    // Every way the download ends arrives here, including user cancel and errors,
                    // so this is the single place that decides where the app goes next.
                    override fun taskEnd(task: DownloadTask, cause:
                    EndCause, e: Exception?, taskSpeed: SpeedCalculator) {

                        downloadDialog?.dismiss()

                        when (cause) {
                            EndCause.COMPLETED -> {
                                // Falls back to the expected file name in the external cache
                                // directory if the task reports no file.
                                installApk(versionTask?.file
                                        ?: File(applicationContext.externalCacheDir, DOWNLOAD_FILE_NAME))
                            }
                            else -> {
                                // A forced update that did not complete closes the splash without
                                // entering the app.
                                if (versionBean.isForce) {
                                    finish()
                                } else {
                                    startMainActivity()
                                }
                            }
                        }
                        com.orhanobut.logger.Logger.d(e?.message as Any?)
                    }

                    override fun taskStart(task: DownloadTask) {}

                    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
                    }

                    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
                    }

                    // The progress dialog is first shown here, once the total size is known,
                    // rather than when the download is enqueued.
                    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
                        downloadDialog.show()
                        totalLength = info.totalLength
                        // A resumed download starts partway: e.g. totalOffset 2,500,000 of
                        // totalLength 10,000,000 gives 0.25 * 100 = 25.
                        val progress = (info.totalOffset * 1.0f / totalLength * DOWNLOAD_MAX_PROGRESS).toInt()
                        // The bar is still at 0 when this runs, so incrementing by the initial
                        // percentage places it at that value.
                        downloadDialog?.incrementProgress(progress)
                    }

                    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
                    }

                    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                        // Same scaling as infoReady: currentOffset 7,500,000 of 10,000,000 sets
                        // the bar to 75.
                        val progress = (currentOffset * 1.0f / totalLength * DOWNLOAD_MAX_PROGRESS).toInt()
                        downloadDialog?.setProgress(progress)
                    }

                    override fun blockEnd(task: DownloadTask, blockIndex: Int, info:
                    com.liulishuo.okdownload.core.breakpoint.BlockInfo?, blockSpeed: SpeedCalculator) {
                    }
                })

            }
        }
        // A transparent window background lets the rounded button and banner drawables show their
        // own shape instead of the dialog's default frame.
        if (versionDialog.window != null) {
            versionDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = versionDialog.window.attributes
            // The dialog width is 55% of the screen, e.g. 1080 px wide gives (1080 * 0.55).toInt()
            // = 594 px.
            params.width = (resources.displayMetrics.widthPixels * 0.55f).toInt()
            versionDialog.window.attributes = params
        }
        versionDialog.show()
    }

    /**
     * Reapplies immersive full-screen flags each time the window regains focus, such as after the
     * dialogs close, so the splash stays edge to edge.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

    }

    /**
     * Opens the downloaded APK in the system package installer, then closes the splash.
     */
    internal fun installApk(installFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android 7.0 on, the installer receives a content URI from FileProvider with a read
        // grant; earlier versions receive a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
            val apkUri = FileProvider.getUriForFile(applicationContext, "com.calrerio.app.fileProvider", installFile)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive")
        }
        startActivity(intent)

        finish()
    }


    /**
     * Finishing after the start removes the splash from the back stack, so Back in MainActivity
     * does not return here.
     */
    internal fun startMainActivity() {

        startActivity<MainActivity>("BUNDLE_START_MESSAGE_ACTIVITY" to need2StartMessageActivity)
        finish()
    }

}
