/*
 * Collects a proof photo for the given user and uploads it with the user's details as
 * certification material. The User arrives through newInstance's arguments and is read in onCreate
 * before inflateView builds the header card from it. mPhotoPath is shared state: onCreate restores
 * it from SPUtils, the gallery result in onActivityResult replaces and persists it, setup and the
 * result handler show it, and the submit button reads it. On submit the photo is compressed on an
 * IO thread, posted through submitCert, and a success marks the certificate state as 2 and moves
 * on to AuthSuccessFragment.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.actionBarSize
import com.calrerio.app.application.luban.Luban
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.applicationContext
import com.calrerio.app.service.bean.User
import com.calrerio.app.service.events.CheckNewMessageEvent
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.base.BaseFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import retrofit2.HttpException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import java.io.File
import java.io.IOException

class SubmitMaterialFragment : BaseFragment() {

    /**
     * Absolute path of the chosen photo; it can be null or empty when nothing has been chosen yet,
     * which the submit button rejects.
     */
    private var mPhotoPath: String? = null
    /**
     * Kept after inflateView so that setup and onActivityResult can load a new image into the same
     * view.
     */
    private var mSubmitMaterialImageView: ImageView? = null
    private var mUser: User? = null

    companion object {
        /**
         * The "BUNDLE_USER_INFO" key must match the one read in onCreate, or mUser stays null and
         * every header field shows empty.
         */
        fun newInstance(user: User): SubmitMaterialFragment {
            val fragment = SubmitMaterialFragment()
            val bundle = Bundle()
            bundle.putSerializable("BUNDLE_USER_INFO", user)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before inflateView, so mUser is already set when the header text views read it.
        arguments?.let {
            mUser = it.getSerializable("BUNDLE_USER_INFO") as User?
        }
        // Restoring from SPUtils keeps an earlier gallery pick across recreation of the fragment,
        // because onActivityResult writes under the same "AUTH_PHOTO_PATH" key.
        mPhotoPath = SPUtils.getInstance().getString("AUTH_PHOTO_PATH")
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                toolbarWithLight(_mActivity, "提交材料").lparams(matchParent, context.actionBarSize)
                textView("请确保信息与证明资料一致，否则审核将被驳回") {
                    textColorResource = R.color.color_666
                    textSizeDimen = R.dimen.font_normal
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(30)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                constraintLayout {
                    backgroundResource = R.drawable.shape_user_info_bg
                    id = R.id.submit_material_user_root
                    textView(mUser?.name) {
                        id = R.id.submit_material_user_name
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_15
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(11)
                        leftMargin = dip(18)
                        leftToLeft = R.id.submit_material_user_root
                        topToTop = R.id.submit_material_user_root
                    }

                    textView(mUser?.mobile) {
                        id = R.id.submit_material_user_mobile
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_15
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(11)
                        leftMargin = dip(35)
                        topToTop = R.id.submit_material_user_root
                        leftToRight = R.id.submit_material_user_name
                    }

                    textView(mUser?.company) {
                        id = R.id.submit_material_user_company
                        ellipsize = TextUtils.TruncateAt.END
                        maxLines = 1
                        singleLine = true
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_15
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(23)
                        leftMargin = dip(18)
                        leftToLeft = R.id.submit_material_user_root
                        topToBottom = R.id.submit_material_user_name
                    }

                    // Addresses longer than 10 characters show only the first 11, followed by a mask
                    val address = mUser?.address
                    // The substring ends at 11, so an 11-character address is shown whole with
                    // "****" appended, a 15-character one shows its first 11 characters plus
                    // "****", and an address of 10 characters or fewer, or a null one, is passed
                    // through unchanged.
                    val addr = if (address != null && address.length > 10) address.substring(0, 11) + "****" else address
                    textView(addr) {
                        id = R.id.submit_material_user_address
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_15
                        rightPadding = dip(16)
                    }.lparams(wrapContent, wrapContent) {
                        bottomMargin = dip(20)
                        topMargin = dip(23)
                        leftMargin = dip(18)
                        leftToLeft = R.id.submit_material_user_root
                        topToBottom = R.id.submit_material_user_company
                        bottomToBottom = R.id.submit_material_user_root
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(26)
                    horizontalMargin = dip(50)
                }

                constraintLayout {
                    backgroundResource = R.drawable.shape_auth_material_bg
                    id = R.id.submit_material_root
                    mSubmitMaterialImageView = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        id = R.id.submit_material_image
                    }.lparams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT) {
                        horizontalMargin = dip(10)
                        verticalMargin = dip(7)
                        leftToLeft = R.id.submit_material_root
                        bottomToBottom = R.id.submit_material_root
                        topToTop = R.id.submit_material_root
                        rightToRight = R.id.submit_material_root
                    }
                    textView {
                        verticalPadding = dip(2)
                        horizontalPadding = dip(4)
                        isClickable = true
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_8
                        backgroundResource = R.drawable.shape_reupload_bg
                        onClick {
                            // Request code 188 must match the branch in onActivityResult.
                            // minSelectNum and maxSelectNum of 1 mean a confirmed pick holds
                            // exactly one image, which the handler reads at index 0.
                            PictureSelector.create(this@SubmitMaterialFragment)
                                    .openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_juna_style)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .selectionMode(1)
                                    .previewImage(true)
                                    .isCamera(true)
                                    .hideBottomControls(true)
                                    .forResult(188)
                        }
                        text = "重新上传"
                    }.lparams(wrapContent, wrapContent) {
                        rightToRight = R.id.submit_material_root
                        topToTop = R.id.submit_material_root
                    }
                }.lparams(width = matchParent, height = dip(120)) {
                    topMargin = dip(25)
                    horizontalMargin = dip(70)
                }

                button {
                    backgroundResource = R.drawable.sel_btn_login
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_17
                    text = "确认提交"
                    onClick {
                        // isNullOrEmpty short-circuits, so File is never built from a null path,
                        // and a stored path whose file has since been deleted is rejected here
                        // before any work starts.
                        if (mPhotoPath.isNullOrEmpty() || !File(mPhotoPath).exists()) {
                            centerToast("文件已损坏或文件路径不存在！")
                            return@onClick
                        }
                        val photo: File = File(mPhotoPath)
                        // subscribeOn moves the compression in map onto an IO thread, and
                        // observeOn brings the result back to the main thread, where the toasts
                        // and the request are issued.
                        Single.just(photo)
                                .subscribeOn(Schedulers.io())
                                .map {
                                    try {
                                        // The Luban result becomes the file that is uploaded. If
                                        // it throws IOException, the catch logs the trace and
                                        // falls back to the original, uncompressed photo, so the
                                        // upload still goes ahead.
                                        Luban.with(applicationContext)
                                                .load(photo)
                                                .get(mPhotoPath)
                                    } catch (e: IOException) {
                                        Logger.e(Log.getStackTraceString(e))
                                        File(mPhotoPath)
                                    }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it == null) {
                                        centerToast("文件已损坏或文件路径不存在！")
                                    } else {
                                        // Form fields sent to submitCert. certtype is fixed at 1,
                                        // cert is the compressed or original file, and the user
                                        // fields may be null when mUser was not supplied.
                                        val pairs: Map<String, Any?> = mapOf(
                                                "services_token" to UserInfoManager.INSTANCE.accessToken, "username" to mUser?.name, "companyname" to mUser?.company, "companyaddress" to mUser?.address, "certtype" to 1, "cert" to it
                                        )
                                        ServiceApi.INSTANCE.submitCert(pairs, object : BaseObserver<ResponseBody>() {
                                            // Only HttpException failures reach this toast; other
                                            // errors are left to BaseObserver.
                                            override fun onFailed(e: HttpException) {
                                                centerToast("服务器打了个盹儿")
                                            }

                                            override fun onNext(t: ResponseBody) {
                                                // The order is: announce the change with
                                                // CheckNewMessageEvent, record the certificate state
                                                // 2 in UserInfoManager, then open
                                                // AuthSuccessFragment, so the local state is updated
                                                // before the next screen appears.
                                                EventBus.getDefault().post(CheckNewMessageEvent())
                                                UserInfoManager.INSTANCE.updateCert(2)
                                                start(AuthSuccessFragment())
                                            }
                                        })
                                    }
                                }, {
                                    // Any error raised in the chain, including one from the
                                    // compression step, ends here with the same message as a
                                    // missing file.
                                    centerToast("文件已损坏或文件路径不存在！")
                                })
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(18)
                    horizontalMargin = dip(30)
                }
            }
        }.view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflates menu_auth, which supplies the auth_first_cancel item handled in
        // onOptionsItemSelected.
        inflater?.inflate(R.menu.menu_auth, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Only the cancel item is handled here. The superclass result is returned whatever
            // item was pressed.
            R.id.auth_first_cancel -> showDismissDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setup() {
        // Shows the photo restored in onCreate. It needs mSubmitMaterialImageView, which is set
        // only inside inflateView.
        ImageLoader.INSTANCE.displayNormalImage(mPhotoPath, mSubmitMaterialImageView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, which keeps the previous path and image.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Index 0 is the only entry, because the selector was opened with minSelectNum
                    // and maxSelectNum set to 1.
                    val media: LocalMedia = selectList[0]
                    val path = media.path
                    // Persisting the path before updating the field lets a later onCreate restore
                    // the same photo.
                    SPUtils.getInstance().put("AUTH_PHOTO_PATH", path)
                    mPhotoPath = path
                    ImageLoader.INSTANCE.displayNormalImage(mPhotoPath, mSubmitMaterialImageView)
                }
            }
        }
    }
}
