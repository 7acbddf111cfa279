/*
 * Builds the first screen of an authentication flow as an Anko view tree: a step header, a hint, a
 * sample image, a camera button, a gallery button and a block of upload rules. Both buttons launch
 * PictureSelector for exactly one image under the same request code, so one onActivityResult
 * branch handles either source. A successful pick has its first item's path written to SPUtils
 * before ApproveSecondFragment is started. Back presses are intercepted and routed to
 * showDismissDialog.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.fromHtml
import com.calrerio.app.getSize
import com.calrerio.app.ui.base.BaseFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class ApproveFirstFragment : BaseFragment() {

    /**
     * The whole layout is built in code on each inflation; UI { } wraps the tree and .view hands
     * its root to BaseFragment.
     */
    override fun inflateView(): View = UI {
        verticalLayout {

            // The header row centres its two text views as one line, with the step label coloured
            // differently from the lead-in text.
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                textView("认证2步走：") {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.color_8D8D8D
                }
                textView("1.上传认证材料") {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.textColorPrimary
                }
            }.lparams(matchParent, LinearLayout.LayoutParams.WRAP_CONTENT) {
                topMargin = dip(12)
            }

            textView("认证您的白领身份后即可享受白领福利哟～") {
                textSizeDimen = R.dimen.font_normal
                textColorResource = R.color.textColorPrimary
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                topMargin = dip(20)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            textView("（以下材料三选一）") {
                textSizeDimen = R.dimen.font_middle
                textColorResource = R.color.textColorPrimary
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(5)
            }

            imageView {
                setImageResource(R.drawable.ic_approve_material)
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(20)
            }

            // This row holds two fixed-size buttons, each 140dp by 45dp, with a 40dp gap between
            // them. The row is therefore 320dp wide and is centred by its own gravity.
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    backgroundResource = R.drawable.shape_enabled
                    isClickable = true
                    gravity = Gravity.CENTER
                    // The camera path sets no theme. Its min and max counts of 1 plus SINGLE mode
                    // limit the result to one photo. CHOOSE_REQUEST is the code onActivityResult
                    // checks.
                    onClick {
                        // 拍照
                        PictureSelector.create(this@ApproveFirstFragment)
                            .openCamera(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(true)
                            .hideBottomControls(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    imageView {
                        setImageResource(R.drawable.ic_approve_camera)
                    }
                    textView("拍摄") {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.WHITE
                    }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                        leftMargin = getSize(R.dimen.horizontalMargin)
                    }
                }.lparams(dip(140), dip(45))
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    backgroundResource = R.drawable.shape_enabled
                    isClickable = true
                    gravity = Gravity.CENTER
                    imageView {
                        setImageResource(R.drawable.ic_approve_picture)
                    }
                    textView("相册") {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.WHITE
                    }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                        leftMargin = getSize(R.dimen.horizontalMargin)
                    }
                    // The gallery path matches the camera one except that it opens the gallery and
                    // applies picture_juna_style. Because it reuses CHOOSE_REQUEST, its result
                    // arrives in the same branch as the camera's.
                    onClick {
                        // 从相册选择
                        PictureSelector.create(this@ApproveFirstFragment)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_juna_style)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(true)
                            .hideBottomControls(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }.lparams(dip(140), dip(45)) {
                    // Only the gallery button carries the left margin, so the 40dp gap sits
                    // between the two buttons and not at the row's edge.
                    leftMargin = dip(40)
                }
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                topMargin = dip(20)
                gravity = Gravity.CENTER
            }

            // The rules are one string with br tags, passed through fromHtml so each numbered item
            // appears on its own line with a blank line between items.
            textView("1.请上传名片、工牌或在职证明等认证材料<br><br>2.请确保公司、姓名、手机等信息齐全，清晰可辩认<br><br>3.在职证明需盖公章<br><br>4.请上传证明资料原图正面，不可上传电子截屏".fromHtml()) {
                textSizeDimen = R.dimen.font_11
                textColorResource = R.color.color_8D8D8D
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                topMargin = dip(20)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }.view

    companion object {
        /**
         * The factory always attaches an empty Bundle, so arguments is non-null even though no
         * values are passed.
         */
        fun newInstance() = ApproveFirstFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * The result is checked against both RESULT_OK and CHOOSE_REQUEST, so a cancelled picker or
     * any other request falls through and the user stays on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // PictureSelector decodes the chosen media list from the returned Intent.
            // Single-selection mode is why only index 0 is read.
            val selectList = PictureSelector.obtainMultipleResult(data)
            val localMedia = selectList[0]
            val path = localMedia.path

            // The path goes into the default SPUtils store under AUTH_PHOTO_PATH instead of into
            // the next fragment's arguments; ApproveSecondFragment.newInstance takes no
            // parameters. It is written before start so the value is already stored when the next
            // screen opens.
            SPUtils.getInstance().put("AUTH_PHOTO_PATH", path)

            // Navigation happens only after a successful pick has been stored, which keeps the
            // second step from opening without a saved photo path.
            start(ApproveSecondFragment.newInstance())
        }
    }

    override fun onBackPressedSupport(): Boolean {
        showDismissDialog()
        // Returning true marks the back press as handled, so the default back navigation does not
        // run and leaving depends on showDismissDialog.
        return true
    }
}
