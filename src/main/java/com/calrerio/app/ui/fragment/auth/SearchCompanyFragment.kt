/*
 * Builds a company-name search screen in code with the Anko DSL: a toolbar, a hint banner, a
 * single-line edit box and a list whose footer offers to create a new company. Each keystroke
 * rewrites the footer's "新建：" line and calls queryCompany, which drops the current selection
 * unless the text still equals the selected company's name. Tapping a list row makes that company
 * the selection, copies its name into the edit box and empties the list. The done menu item hands
 * the selection back as a fragment result and pops this screen, while tapping the footer saves the
 * typed text to preferences and starts AuthSecondFragment.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.selectableItemBackground
import com.calrerio.app.service.bean.Company
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.ui.adapter.SearchCompanyQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.SearchCompanyItemDecoration
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import com.calrerio.app.application.util.STATE_COMPANY_ADD

/**
 * 用于搜索公司名称
 */
class SearchCompanyFragment : BaseFragment() {

    /**
     * Footer subtitle; it is assigned later in inflateView than the edit box listener that writes
     * to it, so it stays nullable and is used through safe calls.
     */
    private var mNewCompanyTextView: TextView? = null
    private var mSearchCompanyNameEditText: EditText? = null
    private var mSearchCompanyQuickAdapter: SearchCompanyQuickAdapter? = null
    /**
     * Current selection; it is set by a row tap, cleared by queryCompany once the text differs,
     * and read by the done menu item.
     */
    private var mSelectedCompany: Company? = null
    /**
     * Backs the row-index lookup in the item click handler and is cleared after every selection.
     */
    private var mCompanyList: MutableList<Company> = ArrayList()

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                toolbarWithLight(_mActivity, "公司名称").lparams(matchParent, wrapContent)
                textView {
                    backgroundColorResource = R.color.colorPrimary
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_small
                    text = "公司名称需与证明资料中的公司全称一致"
                }.lparams(matchParent, dip(25))

                // 编辑框
                mSearchCompanyNameEditText = editText(theme = R.style.edit_text_juna_ccc) {
                    padding = dip(15)
                    textColorResource = R.color.color_303030
                    textSizeDimen = R.dimen.font_normal
                    singleLine = true
                    // The watcher feeds both the footer label and the selection check, so
                    // programmatic setText calls go through it too.
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                            // Mirrors the full current text into the footer, e.g. typing "abc"
                            // shows "新建：abc".
                            mNewCompanyTextView?.text = "新建：${p0}"
                        }

                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            // Runs on every change, including the setText made when a row is
                            // tapped.
                            queryCompany(p0.toString())
                        }
                    })
                }.lparams(matchParent, wrapContent) {
                    horizontalMargin = dip(22)
                    topMargin = dip(5)
                }

                recyclerView {
                    layoutManager = LinearLayoutManager(context)
                    setHasFixedSize(true)
                    addItemDecoration(SearchCompanyItemDecoration(context))
                    // The adapter starts with an empty list; the rows come later from setNewData.
                    mSearchCompanyQuickAdapter = SearchCompanyQuickAdapter(ArrayList(), "")
                    adapter = mSearchCompanyQuickAdapter
                    mSearchCompanyQuickAdapter?.onItemClickListener =
                        object : BaseQuickAdapter.OnItemClickListener {
                            override fun onItemClick(
                                adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?,
                                position: Int
                            ) {
                                // Only indices inside mCompanyList count, so a tap on a position
                                // past the data, such as the footer row, is ignored; with an empty
                                // list the bound is -1 and every tap is ignored.
                                if (position <= mCompanyList.size - 1) {
                                    // The selection must be stored before setText below: setText
                                    // fires onTextChanged, and queryCompany then sees the text
                                    // equal to the selected name and keeps the selection. In the
                                    // reverse order the selection would be cleared at once.
                                    mSelectedCompany = mCompanyList[position]
                                    val companyName = mSelectedCompany?.name
                                    mSearchCompanyNameEditText?.setText(companyName)
                                    if (companyName != null && companyName.isNotEmpty()) {
                                        // Puts the cursor after the inserted name, e.g. at index 4
                                        // for a four-character name; an empty or null name skips
                                        // the call.
                                        mSearchCompanyNameEditText?.setSelection(companyName.length)
                                    }
                                    // Clearing the shared list and passing it back to the adapter
                                    // hides all rows once a choice is made.
                                    mCompanyList.clear()
                                    mSearchCompanyQuickAdapter?.setNewData(
                                        mCompanyList, ""
                                    )
                                }
                            }
                        }

                    mSearchCompanyQuickAdapter?.setFooterView(UI {
                        constraintLayout {
                            id = R.id.search_company_footer_root
                            isClickable = false
                            backgroundResource = selectableItemBackground(context)
                            onClick {
                                // Stores the typed name, or an empty string when the box is empty,
                                // under "PREFERENCE_KEY_COMPANY" before the next screen opens.
                                SPUtils.getInstance().put(
                                    "PREFERENCE_KEY_COMPANY",
                                    if (mSearchCompanyNameEditText?.text?.isNotEmpty() == true) mSearchCompanyNameEditText?.text.toString() else ""
                                )
                                start(AuthSecondFragment.newInstance(false, STATE_COMPANY_ADD))
                            }

                            imageView {
                                id = R.id.search_company_footer_image
                                setImageResource(R.drawable.ic_add_company)
                            }.lparams(wrapContent, wrapContent) {
                                verticalMargin = dip(9)
                                leftMargin = dip(5)
                                // The image is pinned to the left edge and centred vertically by
                                // anchoring both its top and its bottom to the footer root, with
                                // 9dp above and below.
                                leftToLeft = R.id.search_company_footer_root
                                topToTop = R.id.search_company_footer_root
                                bottomToBottom = R.id.search_company_footer_root
                                validate()
                            }

                            textView("找不到您的公司？") {
                                id = R.id.search_company_footer_title
                                textColorResource = R.color.color_303030
                                textSizeDimen = R.dimen.font_normal
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                                leftMargin = dip(8)
                                // The title sits to the right of the image at the top of the
                                // footer; the subtitle below is then chained under it.
                                leftToRight = R.id.search_company_footer_image
                                topToTop = R.id.search_company_footer_root
                                validate()
                            }

                            // 新建
                            mNewCompanyTextView = textView("新建：") {
                                id = R.id.search_company_footer_subtitle
                                textColorResource = R.color.color_303030
                                textSizeDimen = R.dimen.font_normal
                            }.lparams(wrapContent, wrapContent) {
                                leftToRight = R.id.search_company_footer_image
                                topToBottom = R.id.search_company_footer_title
                                leftMargin = dip(8)
                                validate()
                            }
                        }
                    }.view)
                }.lparams(matchParent, matchParent) {
                    horizontalMargin = dip(25)
                }
            }
        }.view

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Adds this screen's menu, which holds the done item handled in onOptionsItemSelected,
        // before the base class adds its own.
        inflater?.inflate(R.menu.menu_search_company, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.search_company_done -> {
                // With no selection the done tap is consumed and nothing is returned, so a typed
                // name that was never picked from the list cannot finish this screen.
                if (mSelectedCompany == null) {
                    return true
                }
                // 完成
                val bundle = Bundle().apply {
                    // Company goes into the bundle as a Serializable under "BUNDLE_COMPANY_INFO",
                    // which is the key the result's receiver reads.
                    putSerializable("BUNDLE_COMPANY_INFO", mSelectedCompany)
                }
                // The result is set before pop() so that it is in place when this fragment leaves.
                setFragmentResult(Activity.RESULT_OK, bundle)
                pop()
            }
        }
        // Other items, and the done item after it pops, go on to the base class's handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 查询公司名称
     * @param keywords String
     */
    private fun queryCompany(keywords: String) {
        // Keeps the selection only while the text matches it exactly: with "ABC" selected, the
        // text "ABC" returns here, but "AB" or "ABCD" falls through and clears it.
        if (mSelectedCompany != null && mSelectedCompany?.name == keywords) {
            return
        }
        // Any edit that leaves the selected name clears the selection, so the done item stays
        // inert until a row is tapped again.
        mSelectedCompany = null
    }
}
