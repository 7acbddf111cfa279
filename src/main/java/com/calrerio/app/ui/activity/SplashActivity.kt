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
import com.liulishuo.okdownload.b.a.b_2
import com.liulishuo.okdownload.b.b.a_2
import com.liulishuo.okdownload.b.i.a.c_2
import com.liulishuo.okdownload.b.i.e_2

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

    private var mLottieAnimationView: LottieAnimationView? = null

    // 是否直接跳转到消息中心
    private var need2StartMessageActivity = false

    companion object {
        const val DOWNLOAD_FILE_NAME = "享什么.apk"
        const val DOWNLOAD_MAX_PROGRESS = 100
    }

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
        need2StartMessageActivity = intent.getBooleanExtra("BUNDLE_START_MESSAGE_ACTIVITY", false)

        mLottieAnimationView?.apply {
            setImageAssetsFolder("images/")
            setAnimation("splash.json")
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    queryVersion()
                }
            })
            g()
        }
    }

    private fun queryVersion() {
        ServiceApi.INSTANCE.queryVersion("1.3.4", object : io.reactivex.observers.DisposableObserver<VersionBean>() {
            override fun onError(t: Throwable) {
                startMainActivity()
            }

            override fun onNext(t: VersionBean) {
                showVersionDialog(t)
            }

            override fun onComplete() {
            }
        })


    }

    var versionTask: DownloadTask? = null

    private fun showVersionDialog(versionBean: VersionBean) {
        val dialogBuilder = MaterialDialog.Builder(this)
                .f(false)
                .e(false)
                .g(false)
        val versionLayout = dialogBuilder.a().verticalLayout {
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
        dialogBuilder.a(versionLayout, false)
        val versionDialog = dialogBuilder.h()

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
                    onClick {
                        versionDialog?.dismiss()
                        startMainActivity()

                    }
                }

            }
        }

        (versionLayout.findViewById<View>(R.id.btn_download_now) as TextView).apply {
            onClick {
                versionDialog.dismiss()
                com.orhanobut.logger.Logger.d(applicationContext.externalCacheDir?.path)

                val downloadDialog = MaterialDialog.Builder(this@SplashActivity)
                        .a("软件更新")
                        .b("正在下载")
                        .a(false, 100, false)
                        .e(true)
                        .L(R.color.colorPrimary)
                        .g(false)
                        .f(false)
                        .e("取消")
                        .y(R.color.textColorPrimary)
                        .b(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()


                                versionTask?.z()
                            }
                        })
                        .h()

                // 外部缓存目录不可用时退回到内部缓存目录
                versionTask = DownloadTask.Builder(versionBean.url,
                        applicationContext.externalCacheDir ?: applicationContext.cacheDir)
                        .a(DOWNLOAD_FILE_NAME)
                        .b(10)
                        .c(false)
                        .a()
                versionTask?.a(object : e_2() {

                    private var totalLength = 0L

                    override fun taskEnd(task: DownloadTask, cause:
                    a_2, e: Exception?, taskSpeed: SpeedCalculator) {

                        downloadDialog?.dismiss()

                        when (cause) {
                            a_2.COMPLETED -> {
                                installApk(versionTask?.l()
                                        ?: File(applicationContext.externalCacheDir, DOWNLOAD_FILE_NAME))
                            }
                            else -> {
                                if (versionBean.isForce) {
                                    finish()
                                } else {
                                    startMainActivity()
                                }
                            }
                        }
                        com.orhanobut.logger.Logger.d(e?.message)
                    }

                    override fun taskStart(task: DownloadTask) {}

                    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
                    }

                    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
                    }

                    override fun infoReady(task: DownloadTask, info: b_2, fromBreakpoint: Boolean, model: c_2.b_2) {
                        downloadDialog.show()
                        totalLength = info.i()
                        val progress = (info.h() * 1.0f / totalLength * DOWNLOAD_MAX_PROGRESS).toInt()
                        downloadDialog?.f(progress)
                    }

                    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
                    }

                    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                        val progress = (currentOffset * 1.0f / totalLength * DOWNLOAD_MAX_PROGRESS).toInt()
                        downloadDialog?.g(progress)
                    }

                    override fun blockEnd(task: DownloadTask, blockIndex: Int, info:
                    com.liulishuo.okdownload.b.a.a_2?, blockSpeed: SpeedCalculator) {
                    }
                })

            }
        }
        if (versionDialog.window != null) {
            versionDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = versionDialog.window.attributes
            params.width = (resources.displayMetrics.widthPixels * 0.55f).toInt()
            versionDialog.window.attributes = params
        }
        versionDialog.show()
    }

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

    internal fun installApk(installFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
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


    internal fun startMainActivity() {

        startActivity<MainActivity>("BUNDLE_START_MESSAGE_ACTIVITY" to need2StartMessageActivity)
        finish()
    }

}
