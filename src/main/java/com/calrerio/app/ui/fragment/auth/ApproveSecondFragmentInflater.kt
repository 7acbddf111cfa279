/*
 * Builds the second step of the verification form with the Anko DSL: a white vertical column
 * holding a step header, a name field, a company-name search row, a company address field, a
 * hidden tip, a detailed address field and a submit button. Each view the fragment later reads or
 * toggles is written back into an ApproveSecondFragment field through `.let`. The company
 * autocomplete gets its watcher, posted runnable, adapter and item listener here, and these
 * receive the inflater and the context. The fragment's adapter is created and stored before
 * `setAdapter`, so the view and the fragment share one instance.
 */
package com.calrerio.app.ui.fragment.auth

import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.application.App
import com.calrerio.app.colorStateList
import com.calrerio.app.getSize
import com.calrerio.app.ui.widget.ClearEditText
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.autoCompleteTextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implementing Function1 lets an instance stand wherever an (AnkoContext<Fragment>) -> Unit
 * builder lambda is expected; the fragment is kept only to receive the built views and to be
 * reached by the listeners through this inflater.
 */
internal class ApproveSecondFragmentInflater(val fragment: ApproveSecondFragment) : Function1<AnkoContext<Fragment>, Unit> {
    override fun invoke(ctx: AnkoContext<Fragment>) {
        // `with(ctx)` makes the Anko builders attach to this context, so the outer verticalLayout
        // becomes the root view.
        with(ctx) {
            verticalLayout {
                backgroundColor = Color.WHITE
                // The header row centres two labels side by side; the first is grey and the second
                // uses the primary text colour to mark the current step.
                linearLayout {
                    gravity = Gravity.CENTER
                    orientation = LinearLayout.HORIZONTAL
                    textView {
                        textSizeDimen = R.dimen.font_small
                        textColorResource = R.color.color_8D8D8D
                        text = "认证2步走："
                    }
                    textView {
                        textSizeDimen = R.dimen.font_small
                        textColorResource = R.color.textColorPrimary
                        text = "2.完善个人信息"
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)
                }
                textView("请确保所填写的信息与认证材料中公司信息一致") {
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_middle
                }.lparams(width = wrapContent, height = wrapContent) {
                    // This is layout gravity, so it centres the text view itself inside the
                    // vertical column.
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(11)
                }
                // theme = 0 adds no theme wrapper, and the visible prefix shows the field label
                // inside the edit box.
                ankoView({ ClearEditText(it) }, theme = 0) {
                    setPrefixVisibility(View.VISIBLE)
                    this.setPrefixText("姓名")
                    hint = "请填写您的姓名"

                    textColorResource = R.color.color_1E1E1E
                    prefixTextColorResource = R.color.color_8D8D8D
                    textSizeDimen = R.dimen.font_normal
                    prefixTextSizeDimen = R.dimen.font_normal
                    // The prefix minimum width is four times the size getSize returns for
                    // font_normal, so labels of up to four characters line up across rows; if that
                    // size were 15, every prefix would be at least 60 wide.
                    prefixMinWidth = getSize(R.dimen.font_normal) * 4
                    addDefaultTextWatcher()
                }.lparams(width = matchParent, height = dip(52.5f)) {
                    topMargin = dip(40)
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                }.let { fragment.userNameEt = it }

                // This row's id is also the dropDownAnchor of the autocomplete below, so the
                // suggestion list is positioned against the whole row rather than only the text
                // box.
                linearLayout {
                    id = R.id.search_anchor
                    gravity = Gravity.CENTER_VERTICAL
                    orientation = LinearLayout.HORIZONTAL
                    textView("公司名称") {
                        textSizeDimen = R.dimen.font_normal
                        textColorResource = R.color.color_8D8D8D
                        // The same four-times-font width as the ClearEditText prefixes keeps this
                        // plain label aligned with the rows above and below.
                        minWidth = getSize(R.dimen.font_normal) * 4
                    }.lparams() {
                        rightMargin = getSize(R.dimen.horizontalMargin)
                    }
                    autoCompleteTextView(theme = R.style.edit_text_juna_ccc) {
                        textColorResource = R.color.color_1E1E1E
                        textSizeDimen = R.dimen.font_normal
                        // Zero padding and no background make this box look like the ClearEditText
                        // rows; the grey line under the row comes from the separate divider view.
                        padding = 0
                        singleLine = true
                        background = null
                        maxLines = 1
                        hint = "请输入公司名称"
                        // With a threshold of 1, suggestions may show after the first typed
                        // character.
                        threshold = 1
                        dropDownAnchor = R.id.search_anchor
                        addTextChangedListener(InflateViewCompanyTextWatcher(this, this@ApproveSecondFragmentInflater, ctx))
                        // `post` runs the runnable only after this view is queued on its UI
                        // thread, not during construction.
                        post(InflateViewSetCompanyRunnable(this, this@ApproveSecondFragmentInflater, ctx))
                        // The adapter wraps fragment.companyList and is stored on the fragment
                        // before setAdapter, so the fragment can refresh the dropdown through the
                        // same instance the view uses.
                        fragment.companyAdapter = ApproveSecondFragment.CompanyAdapter(fragment.companyList)
                        setAdapter(fragment.companyAdapter)
                        setOnItemClickListener(InflateViewCompanyItemClickListener(this@ApproveSecondFragmentInflater, ctx))

                    }.lparams(width = matchParent, height = wrapContent) {
                        // Weight 1 lets the text box take the width left between the label and the
                        // clear button.
                        weight = 1f
                    }.let {
                        fragment.companyNameEt = it
                    }
                    imageButton {
                        backgroundResource = App.appContext.actionBarItemBackground()
                        // The clear button starts hidden; the fragment reaches it through
                        // companyNameClearIb to change that.
                        visibility = View.GONE
                        // Anko's coroutine onClick runs clearCompanyName as a suspend call with
                        // the inflater and the clicked view.
                        onClick { clearCompanyName(this@ApproveSecondFragmentInflater, it) }
                        setImageResource(R.drawable.ic_del_edit)
                    }.let {
                        fragment.companyNameClearIb = it
                    }
                }.lparams(width = matchParent, height = dip(52)) {
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                }
                // A half-dip grey divider drawn under the company-name row.
                view {
                    backgroundColorResource = R.color.color_8D8D8D
                }.lparams(width = matchParent, height = dip(0.5f)) {
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                }
                ankoView({ ClearEditText(it) }, theme = 0) {
                    setPrefixVisibility(View.VISIBLE)
                    this.setPrefixText("公司地址")
                    hint = "请选择地区"

                    textColorResource = R.color.color_1E1E1E

                    prefixTextColorResource = R.color.color_8D8D8D
                    prefixTextSizeDimen = R.dimen.font_normal

                    textSizeDimen = R.dimen.font_normal
                    prefixMinWidth = getSize(R.dimen.font_normal) * 4
                    minimumHeight = dip(52.5f)
                }.lparams(width = matchParent, height = 0) {
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                }.let {
                    fragment.companyAddressEt = it
                }
                textView("为保护企业隐私仅显示部分地址") {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.color_8D8D8D
                    // The privacy tip starts hidden and is exposed as fragment.searchCompanyTips.
                    visibility = View.GONE
                }.lparams() {
                    topMargin = dip(5)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.let {
                    fragment.searchCompanyTips = it
                }
                ankoView({ ClearEditText(it) }, theme = 0) {
                    hint = "请填写详细地址"
                    textSizeDimen = R.dimen.font_normal
                    prefixTextSizeDimen = R.dimen.font_normal
                    textColorResource = R.color.color_1E1E1E
                    prefixMinWidth = getSize(R.dimen.font_normal) * 4
                    // Turning single line off with maxLines 2 lets a long detailed address wrap
                    // onto a second line.
                    setSingleLine(false)
                    maxLines = 2
                    minimumHeight = dip(52.5f)
                    addDefaultTextWatcher()
                }.lparams(width = matchParent, height = 0) {
                    horizontalMargin = getSize(R.dimen.horizontalMargin)
                }.let { fragment.suffixAddressEt = it }
                textView("提交认证") {
                    // The colour state list and selector background let text and button follow the
                    // view's state, which starts enabled.
                    setTextColor(colorStateList(R.color.sel_login_text))
                    backgroundResource = R.drawable.sel_login_next
                    textSizeDimen = R.dimen.font_large
                    isEnabled = true
                    gravity = Gravity.CENTER
                    // submitCompany receives the inflater, the context and the clicked view.
                    onClick { submitCompany(this@ApproveSecondFragmentInflater, ctx, it) }
                }.lparams(width = matchParent, height = dip(45)) {
                    topMargin = dip(40)
                    // The button is inset by 38 dip on each side, more than the form fields.
                    horizontalMargin = dip(38)
                }
            }
        }
    }
}
