/*
 * Builds a full-screen entry page in code with Anko, with a stretched background image, two equal
 * buttons near the bottom that open the login or register fragment, and a toolbar. The toolbar
 * sits below a transparent spacer as tall as the status bar. The spacer is needed because
 * onSupportVisible makes the status bar translucent over the image, so content starts at the very
 * top of the screen.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.jaeger.library.StatusBarUtil
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.view
import com.calrerio.app.application.util.PAGE_REGISTER

class PrepareLoginFragment : BaseFragment() {

    companion object {
        fun newInstance(): PrepareLoginFragment {
            return PrepareLoginFragment()
        }
    }

    /**
     * Every constraint below refers to the root id set on the next lines, so that id must stay on
     * the root layout.
     */
    override fun inflateView(): View {
        return UI {
            constraintLayout {
                id = R.id.prepare_login_root
                imageView {
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageResource(R.drawable.bg_login)
                }.lparams(matchConstraint, matchConstraint) {
                    leftToLeft = R.id.prepare_login_root
                    rightToRight = R.id.prepare_login_root
                    topToTop = R.id.prepare_login_root
                    bottomToBottom = R.id.prepare_login_root
                }
                button {
                    id = R.id.btn_to_login_page
                    backgroundResource = R.drawable.sel_login
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_xlarge
                    text = "登录"
                    onClick {
                        start(LoginFragment.newInstance())
                    }
                }.lparams(width = 0, height = resources.getDimensionPixelSize(R.dimen.buttonHeight)) {
                    horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
                    bottomMargin = dip(100)
                    leftToLeft = R.id.prepare_login_root
                    bottomToBottom = R.id.prepare_login_root
                    // This refers to the register button before it is declared. That works because
                    // ConstraintLayout resolves ids at layout time, not at inflation.
                    rightToLeft = R.id.btn_to_reg_page
                }
                button {
                    id = R.id.btn_to_reg_page
                    backgroundResource = R.drawable.sel_reg
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_xlarge
                    text = "注册"
                    onClick {
                        start(RegisterFragment.newInstance(PAGE_REGISTER))
                    }
                }.lparams(width = 0, height = resources.getDimensionPixelSize(R.dimen.buttonHeight)) {
                    horizontalMargin = resources.getDimensionPixelSize(R.dimen.horizontalMargin)
                    bottomMargin = dip(100)
                    rightToRight = R.id.prepare_login_root
                    bottomToBottom = R.id.prepare_login_root
                    leftToRight = R.id.btn_to_login_page
                }
                view {
                    id = R.id.statusBarView
                    backgroundColor = Color.TRANSPARENT
                }.lparams(width = matchParent, height = getStatusBarHeight(context)) {
                    topToTop = R.id.prepare_login_root
                    leftToLeft = R.id.prepare_login_root
                    rightToRight = R.id.prepare_login_root
                }
                toolbar {
                    // Every call uses a safe call, so if mAppCompatActivity is null the toolbar is
                    // added but not set as the action bar, and it gets no back indicator.
                    mAppCompatActivity?.setSupportActionBar(this)
                    mAppCompatActivity?.supportActionBar?.setDisplayShowTitleEnabled(false)
                    mAppCompatActivity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_good_back_light)
                    mAppCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }.lparams(width = matchParent, height = getActionBarSize(context)) {
                    topToBottom = R.id.statusBarView
                    leftToLeft = R.id.prepare_login_root
                    rightToRight = R.id.prepare_login_root
                }
            }
        }.view
    }

    /**
     * The translucent status bar is set again each time the fragment becomes visible, not once at
     * creation. Passing null means the library offsets no view, which leaves the spacer view to do
     * it.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        StatusBarUtil.setTranslucentForImageViewInFragment(_mActivity, 100, null)
    }
}
