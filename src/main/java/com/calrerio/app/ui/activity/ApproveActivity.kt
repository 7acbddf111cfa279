/*
 * Shows the identity check screen: a white vertical layout built in code with Anko holds a toolbar
 * with a centred title and a frame that fills the rest of the height. initView then loads
 * ApproveFirstFragment into that frame, whose id fl_approve_base comes from this layout rather
 * than from the shared base container the other screens use.
 */
package com.calrerio.app.ui.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.getSize
import com.calrerio.app.toolbarLightStyle
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.auth.ApproveFirstFragment
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class ApproveActivity : ColorStatusBarActivity() {
    override fun getContentView(): View {
        return AnkoContext.create(this).apply {
            verticalLayout {
                // Lets the layout take the system window insets, so the toolbar is not drawn under
                // the status bar.
                fitsSystemWindows = true
                backgroundColor = Color.WHITE
                toolbar(R.style.ToolbarStyleDark) {
                    textView {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                        text = "身份认证"
                    }.lparams(
                        width = ViewGroup.LayoutParams.WRAP_CONTENT,
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    ) {
                        gravity = Gravity.CENTER
                    }
                }.apply {
                    // The toolbar's params are set after it is built, giving it full width and the
                    // height from R.dimen.actionBarSize.
                    layoutParams =
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSize(R.dimen.actionBarSize))
                    // This runs after the title is added, so toolbarLightStyle gets the toolbar
                    // and each view inside it, the title included.
                    applyRecursively { this@ApproveActivity.toolbarLightStyle(it) }
                }
                frameLayout {
                    id = R.id.fl_approve_base
                }.lparams(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT)

            }
        }.view
    }

    override fun initView() {
        if (findFragment(ApproveFirstFragment::class.java) == null) {
            loadRootFragment(R.id.fl_approve_base, ApproveFirstFragment.newInstance())
        }
    }
}
