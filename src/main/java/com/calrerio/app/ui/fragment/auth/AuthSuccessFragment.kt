/*
 * Builds a confirmation screen in code with Anko: a toolbar, an icon, a message, a finish button
 * and a guide link, stacked in one vertical layout. The finish button and the back key both finish
 * the hosting activity, so the whole flow closes rather than only this fragment. The guide link
 * opens WebViewActivity and passes it a title and a URL as intent extras.
 */
package com.calrerio.app.ui.fragment.auth

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.calrerio.app.R
import com.calrerio.app.application.util.STR_USER_GUIDE
import com.calrerio.app.getActionBarSize
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class AuthSuccessFragment : BaseFragment() {
    override fun inflateView(): View {

        // UI builds the view tree against this fragment's context, and .view returns the root
        // layout as the fragment's view.
        return UI {
            verticalLayout {

                // The height comes from the theme's action bar size, so this toolbar matches a
                // standard bar.
                toolbarWithLight(this@AuthSuccessFragment._mActivity, "提交成功").lparams(matchParent, context.getActionBarSize())

                imageView(R.drawable.ic_select) {
                }.lparams(context.dip(30), context.dip(30)) {
                    // No child has a weight, so these top margins alone set the vertical spacing.
                    topMargin = context.dip(42)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                textView("我们将尽快审核您的信息，请耐心等待！") {
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_15
                }.lparams {
                    topMargin = context.dip(52)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                button("完成") {
                    textColor = Color.WHITE
                    backgroundResource = R.drawable.sel_btn_login
                    textSizeDimen = R.dimen.font_large

                    onClick { this@AuthSuccessFragment._mActivity.finish() }
                }.lparams(matchParent, wrapContent) {
                    //按钮距离左右边框30
                    leftMargin = context.dip(30)
                    rightMargin = context.dip(30)

                    topMargin = context.dip(63)
                }

                textView("新手指南") {
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_normal
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question, 0, 0, 0)

                    // Here dip is called on the text view itself, converting 5 dp into pixels for
                    // the gap between icon and text.
                    compoundDrawablePadding = dip(5)


                    onClick {
                        // The title and URL are passed as intent extras under these literal string
                        // keys.
                        ctx.startActivity<WebViewActivity>("BUNDLE_WEB_VIEW_TITLE" to "新手指南",
                                "BUNDLE_WEB_VIEW_URL" to STR_USER_GUIDE)
                    }

                }.lparams {
                    topMargin = context.dip(22)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }.view
    }

    override fun onBackPressedSupport(): Boolean {
        // finish only schedules the close, so the super call still runs and its result is
        // returned.
        _mActivity.finish()
        return super.onBackPressedSupport()
    }
}
