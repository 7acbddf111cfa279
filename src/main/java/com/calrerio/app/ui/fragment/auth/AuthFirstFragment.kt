/*
 * Builds the first of two identity-verification screens. It is a scrolling form, made in code with
 * Anko, that explains the accepted proof types and offers two buttons: one opens the camera and
 * one opens the gallery, both through PictureSelector. Both buttons launch with the same request
 * code, so each successful pick ends in onActivityResult, which saves the image path through
 * SPUtils under "AUTH_PHOTO_PATH" and then starts AuthSecondFragment. setup asks for permissions,
 * and both the toolbar's cancel item and the back key end up calling showDismissDialog.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.JuNaAlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.permission.request.PermissionRequester
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class AuthFirstFragment : BaseFragment() {

    /**
     * The tree is built inside Anko's UI block and its root view is returned. Every view inside
     * the inner constraint layout is positioned by ids, so each id set here must match the ids
     * that the sibling lparams blocks refer to.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {

                // The title carries "(1/2)" to mark this as the first of two steps. The toolbar
                // height is taken from the theme's action bar size, not a fixed dip value.
                toolbarWithLight(_mActivity, "身份认证(1/2)").lparams(width = matchParent, height = context.getActionBarSize())

                // The nested scroll view lets the fixed-dip layout below scroll when it is taller
                // than the screen.
                nestedScrollView {

                    // This id is the anchor for every top-level constraint below, so renaming it
                    // means updating all the leftToLeft, rightToRight and topToTop references to
                    // it.
                    constraintLayout {
                        id = R.id.auth_first_root

                        //第一步：选择认证材料类型（3选1）
                        textView {
                            id = R.id.auth_first_auth_type
                            textColor = Color.BLACK
                            textSizeDimen = R.dimen.font_normal
                            text = "第一步：选择认证材料类型（3选1）"
                        }.lparams {
                            topMargin = dip(20)
                            // The heading is constrained to both the left and right edges of the
                            // root, which centres it horizontally, 20dp below the top.
                            topToTop = R.id.auth_first_root
                            leftToLeft = R.id.auth_first_root
                            rightToRight = R.id.auth_first_root
                        }

                        //为何需要认证？
                        textView {
                            id = R.id.auth_first_why_need
                            textColorResource = R.color.colorPrimary
                            textSizeDimen = R.dimen.font_small
                            // Assigning replaces the view's existing paint flags with antialiasing
                            // plus underline, so the text looks like a tappable link.
                            paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
                            onClick {
                                // The dialog body is passed as one string of div blocks, one per
                                // numbered point. How that markup is rendered is left to
                                // JuNaAlertDialog.
                                JuNaAlertDialog(_mActivity)
                                        .setTitle("为何需要认证？")
                                        .setContent("<div>1、\"示例平台\"是以公司为单位的商品体验平台</div>" +
                                                "<div>2、我们平台仅针对CBD商务楼宇内的公司开放</div>" +
                                                "<div>3、确认您的身份后即可享受我们的优质服务</div>" +
                                                "<div>4、体验包裹将以公司为单位统一派送</div>")
                                        .show()
                            }
                            text = "为何需要认证？"
                        }.lparams {
                            // This link hangs 75dp in from the left edge, 35dp under the heading.
                            // The other link mirrors it 75dp in from the right.
                            leftMargin = dip(75)
                            topMargin = dip(35)
                            leftToLeft = R.id.auth_first_root
                            topToBottom = R.id.auth_first_auth_type
                        }

                        //认证须知
                        textView {
                            id = R.id.auth_first_need_know
                            textColorResource = R.color.colorPrimary
                            textSizeDimen = R.dimen.font_small
                            paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
                            onClick {
                                JuNaAlertDialog(_mActivity)
                                        .setTitle("认证须知")
                                        .setContent("<div>1、上传证明资料正面</div>" +
                                                "<div>2、确保公司全称、公司地址、姓名与手机号码信息齐全（在职证明需盖公章）</div>" +
                                                "<div>3、保证所有信息清晰可辨认</div>" +
                                                "<div>4、不可上传电子截屏</div>")
                                        .show()
                            }
                            text = "认证须知"
                        }.lparams {
                            rightMargin = dip(75)
                            // This link has no vertical constraint of its own. It takes its top
                            // from the "why" link, so the two always sit on one row.
                            topToTop = R.id.auth_first_why_need
                            rightToRight = R.id.auth_first_root
                        }


                        //选择认证材料类型根布局
                        constraintLayout {
                            // The panel lists the three accepted materials in rows, each a white
                            // label followed by its sample image, drawn over the shape_auth_bg
                            // background.
                            id = R.id.auth_first_auth_type_root
                            backgroundResource = R.drawable.shape_auth_bg
                            //名片
                            textView {
                                id = R.id.auth_first_business_text
                                textColor = Color.WHITE
                                textSizeDimen = R.dimen.font_small
                                text = "名片"
                            }.lparams {
                                // The label drops 40dp while its image drops 11dp from the same
                                // top. That puts the label 29dp lower than the image top, beside
                                // the image instead of level with its top edge.
                                topMargin = dip(40)
                                leftMargin = dip(38)
                                topToTop = R.id.auth_first_auth_type_root
                                leftToLeft = R.id.auth_first_auth_type_root
                            }
                            imageView {
                                id = R.id.auth_first_business_image
                                imageResource = R.drawable.ic_business_card
                            }.lparams {
                                topMargin = dip(11)
                                leftMargin = dip(30)
                                leftToRight = R.id.auth_first_business_text
                                topToTop = R.id.auth_first_auth_type_root
                            }
                            //工牌
                            textView {
                                id = R.id.auth_first_work_text
                                textColor = Color.WHITE
                                textSizeDimen = R.dimen.font_small
                                text = "工牌"
                            }.lparams {
                                topMargin = dip(40)
                                leftMargin = dip(38)
                                // The second and third rows hang from the bottom of the previous
                                // row's image, not its label, so a taller image pushes the next
                                // row down.
                                topToBottom = R.id.auth_first_business_image
                                leftToLeft = R.id.auth_first_auth_type_root
                            }
                            imageView {
                                id = R.id.auth_first_work_image
                                imageResource = R.drawable.ic_work_card
                            }.lparams {
                                topMargin = dip(11)
                                leftMargin = dip(30)
                                leftToRight = R.id.auth_first_work_text
                                topToBottom = R.id.auth_first_business_image
                            }
                            //在职证明
                            textView {
                                id = R.id.auth_first_prove_text
                                textColor = Color.WHITE
                                textSizeDimen = R.dimen.font_small
                                text = "在职证明"
                            }.lparams {
                                // verticalMargin sets both the top and bottom margins to 40dp.
                                // Because this label is also tied to the panel's bottom, it sets
                                // where the wrap_content panel ends.
                                verticalMargin = dip(40)
                                leftMargin = dip(38)
                                topToBottom = R.id.auth_first_work_image
                                leftToLeft = R.id.auth_first_auth_type_root
                                bottomToBottom = R.id.auth_first_auth_type_root
                            }
                            imageView {
                                id = R.id.auth_first_prove_image
                                imageResource = R.drawable.ic_prove_work
                            }.lparams {
                                topMargin = dip(11)
                                bottomMargin = dip(10)
                                // The third image takes its left edge from the second image, not
                                // from its own label, so the sample images stay in one column even
                                // though "在职证明" is wider than the other labels.
                                leftToLeft = R.id.auth_first_work_image
                                topToBottom = R.id.auth_first_work_image
                            }
                        }.lparams(width = matchConstraint, height = wrapContent) {
                            // With width matchConstraint and both sides tied to the root, the
                            // panel fills the width minus 68dp on each side. On a 360dp-wide
                            // screen that is 360 − 136 = 224dp.
                            horizontalMargin = dip(68)
                            topMargin = dip(30)
                            leftToLeft = R.id.auth_first_root
                            rightToRight = R.id.auth_first_root
                            topToBottom = R.id.auth_first_why_need
                        }

                        //拍摄照片根布局
                        constraintLayout {
                            id = R.id.take_photo_root
                            backgroundResource = R.drawable.sel_btn_login
                            // isClickable is set explicitly so the layout receives touches and the
                            // sel_btn_login selector can show its pressed state.
                            isClickable = true

                            onClick {
                                // The camera is opened for a single image (minimum and maximum
                                // both 1). The result comes back through onActivityResult under
                                // PictureConfig.CHOOSE_REQUEST.
                                PictureSelector.create(this@AuthFirstFragment).openCamera(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .minSelectNum(1)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .previewImage(true)
                                        .isCamera(true)
                                        .hideBottomControls(true)
                                        .forResult(PictureConfig.CHOOSE_REQUEST)
                            }

                            imageView {
                                id = R.id.take_photo_image
                                imageResource = R.drawable.ic_camera
                            }.lparams {
                                leftToLeft = R.id.take_photo_root
                                topToTop = R.id.take_photo_root
                                bottomToBottom = R.id.take_photo_root
                                rightToLeft = R.id.take_photo_text
                                // The icon and the label point at each other, which forms a
                                // horizontal chain. CHAIN_PACKED keeps them side by side, and the
                                // chain as a whole is centred inside the button.
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                            }

                            textView {
                                id = R.id.take_photo_text
                                textColor = Color.WHITE
                                textSizeDimen = R.dimen.font_title
                                text = "拍摄照片"
                            }.lparams {
                                leftMargin = dip(5)
                                leftToRight = R.id.take_photo_image
                                rightToRight = R.id.take_photo_root
                                topToTop = R.id.take_photo_root
                                bottomToBottom = R.id.take_photo_root
                            }

                        }.lparams(width = matchConstraint, height = dip(40)) {
                            // This button and the gallery button point at each other, which forms
                            // a spread chain. Both widths are matchConstraint, so they share the
                            // leftover width equally. On 360dp: 360 − 38 − 10 − 10 − 38 = 264, so
                            // each button is 132dp.
                            leftMargin = dip(38)
                            rightMargin = dip(10)
                            leftToLeft = R.id.auth_first_root
                            topToBottom = R.id.auth_first_auth_type_root
                            topMargin = dip(50)
                            // This edge refers to gallery_root before that view is declared below.
                            // Constraint ids are resolved at layout time, so the forward reference
                            // works.
                            rightToLeft = R.id.gallery_root
                        }


                        //从手机相册选取根布局
                        constraintLayout {
                            id = R.id.gallery_root
                            backgroundResource = R.drawable.sel_btn_login
                            isClickable = true

                            onClick {
                                // This is the same single-image request as the camera button, plus
                                // the picture_juna_style theme. It also uses CHOOSE_REQUEST, so
                                // onActivityResult handles both sources identically.
                                PictureSelector.create(this@AuthFirstFragment).openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_juna_style)
                                        .maxSelectNum(1)
                                        .minSelectNum(1)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .previewImage(true)
                                        .isCamera(true)
                                        .hideBottomControls(true)
                                        .forResult(PictureConfig.CHOOSE_REQUEST)
                            }

                            imageView {
                                id = R.id.gallery_image
                                imageResource = R.drawable.ic_camera
                            }.lparams {
                                leftToLeft = R.id.gallery_root
                                topToTop = R.id.gallery_root
                                bottomToBottom = R.id.gallery_root
                                rightToLeft = R.id.gallery_text
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                            }

                            textView {
                                id = R.id.gallery_text
                                textColor = Color.WHITE
                                textSizeDimen = R.dimen.font_title
                                text = "相册照片"
                            }.lparams {
                                leftMargin = dip(5)
                                leftToRight = R.id.gallery_image
                                rightToRight = R.id.gallery_root
                                topToTop = R.id.gallery_root
                                bottomToBottom = R.id.gallery_root
                            }

                        }.lparams(width = matchConstraint, height = dip(40)) {
                            // The gallery button takes its top from the camera button, so both
                            // share one row, and its margins mirror the camera button's (10dp
                            // inner, 38dp outer).
                            leftToRight = R.id.take_photo_root
                            rightToRight = R.id.auth_first_root
                            topToTop = R.id.take_photo_root
                            leftMargin = dip(10)
                            rightMargin = dip(38)
                        }

                    }.lparams(width = matchParent, height = matchParent)


                }.lparams(width = matchParent, height = matchParent)

            }

        }.view
    }

    /**
     * Runs the permission request against the host activity once the fragment is set up, before
     * the user can reach the camera or gallery.
     */
    override fun setup() {
        PermissionRequester.request(_mActivity)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The menu_auth menu is inflated first and the superclass call follows. The item handled
        // below, auth_first_cancel, comes from this menu.
        inflater?.inflate(R.menu.menu_auth, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Cancel goes through the same path as the back key, so both show one confirmation. The
        // method still falls through to super, and super's result is what gets returned.
        if (item?.itemId == R.id.auth_first_cancel) {
            onBackPressedSupport()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true reports the back press as handled here, so leaving the screen depends on
        // what showDismissDialog does.
        showDismissDialog()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with CHOOSE_REQUEST is handled. A cancelled pick or any other
        // request code leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // PictureSelector turns the result intent back into its list of picked media. Because
            // both buttons set selectionMode SINGLE with a minimum and maximum of 1, one entry is
            // expected.
            val selectList = PictureSelector.obtainMultipleResult(data)
            val localMedia = selectList[0]
            val imgPath = localMedia.path
            // The path is written to SPUtils' default storage before the next fragment is started.
            // That way the value is already stored when AuthSecondFragment is created.
            SPUtils.getInstance().put("AUTH_PHOTO_PATH", imgPath)
            // The next step is pushed on top of this one, and the only argument passed is the
            // boolean true.
            start(AuthSecondFragment.newInstance(true))
        }

    }


}
