/*
 * Builds a read-only profile screen in code with the Anko DSL. Inside a white vertical layout it
 * stacks a toolbar, four label/value rows (name, phone, company name, company address) read from
 * UserInfoManager.INSTANCE, 1dp dividers between the rows, a hint line and a button that opens
 * ApproveActivity. The fragment keeps no state of its own, so the rows show whatever
 * UserInfoManager holds at the moment the layout is built.
 */
package com.calrerio.app.ui.fragment.auth

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.application.util.getMaskStr
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.activity.ApproveActivity
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.barrier
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ReAuthFragment : BaseFragment() {
    /**
     * UI builds the whole tree inside an Anko context, and .view returns its root, the outer
     * verticalLayout.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {
                constraintLayout {
                    barrier().lparams(wrapContent, wrapContent)
                }
                // This sets the background of the outer verticalLayout, not of the
                // constraintLayout above it, so the whole screen is white.
                backgroundColor = Color.WHITE
                // The toolbar title means "personal profile". Its height comes from
                // getActionBarSize on the context, so it follows the theme's action bar height
                // rather than a fixed dp value.
                toolbarWithColorStatusBar(_mActivity, "个人资料").lparams(matchParent, context.getActionBarSize())
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    textView("姓名") {
                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(dip(70))
                    textView(UserInfoManager.INSTANCE.userName) {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }
                }.lparams(matchParent, dip(54)) {
                    margin = dip(16)
                }
                view {
                    backgroundColorResource = R.color.color_ccc
                }.lparams(matchParent, dip(1f)) { margin = dip(16) }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    textView("手机") {
                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(dip(70))
                    // The phone number is shown as returned by getMaskStr(3, 5), not as the raw
                    // mobile string.
                    textView(UserInfoManager.INSTANCE.mobile.getMaskStr(3, 5)) {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }
                }.lparams(matchParent, dip(54)) {
                    margin = dip(16)
                }
                view {
                    backgroundColorResource = R.color.color_ccc
                }.lparams(matchParent, dip(1f)) { margin = dip(16) }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    textView("公司名称") {
                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(dip(70))
                    textView(UserInfoManager.INSTANCE.companyName) {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }
                }.lparams(matchParent, dip(54)) { margin = dip(16) }
                view {
                    backgroundColorResource = R.color.color_ccc
                }.lparams(matchParent, dip(1f)) { margin = dip(16) }
                // The address row differs from the others: its height is wrapContent with a 54dp
                // minimum. A short address looks like the other rows, and a long one can grow
                // taller instead of being cut off.
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    minimumHeight = dip(54)
                    textView("公司地址") {
                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(dip(70))
                    textView(UserInfoManager.INSTANCE.companyAddress) {
                        // This id lets the address value view be found later by id.
                        id = R.id.re_auth_address_value
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                    }
                }.lparams(matchParent, wrapContent) { margin = dip(16) }
                view {
                    backgroundColorResource = R.color.color_ccc
                }.lparams(matchParent, dip(1f)) { margin = dip(16) }
                // The hint means "if the company address changes, you can re-authenticate and
                // create a new address".
                textView("如公司地址更改，可重新认证并新建地址") {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.textColorPrimary
                }.lparams {
                    topMargin = dip(5)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                textView("重新认证") {
                    // The selector drawable sel_login_next serves as the button background.
                    // isClickable below keeps the TextView clickable.
                    backgroundResource = R.drawable.sel_login_next
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                    isClickable = true
                    // Each click starts ApproveActivity with no extras. This fragment stays in
                    // place underneath it.
                    onClick { startActivity<ApproveActivity>() }
                }.lparams(matchParent, dip(45)) {
                    // margin first sets all four sides to 38dp, and the next line then overrides
                    // only the top. The result is 38dp left, right and bottom, and 40dp above the
                    // button.
                    margin = dip(38)
                    topMargin = dip(40)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }.view
    }
}
