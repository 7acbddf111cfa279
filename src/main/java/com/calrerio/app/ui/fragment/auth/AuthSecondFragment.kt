/*
 * Implements the second identity-verification step, where the user enters a name, a company and a
 * company address before moving on to submitting materials. onCreate reads the two launch
 * arguments written by newInstance, then parses a bundled province JSON on a background thread
 * into three parallel lists for a cascading picker. inflateView builds the form with Anko and
 * keeps references to the editable fields. setup then makes the company field either a tap target
 * that opens a company search, or a free-text field that restores the name and company from
 * preferences. A search result arrives through onFragmentResult, which stores selectedCompany and
 * locks the address field; the submit button either uses that selection directly or first posts a
 * typed company to the server.
 */
package com.calrerio.app.ui.fragment.auth

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.actionBarSize
import com.calrerio.app.fromHtml
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.openFromAssert
import com.calrerio.app.application.util.parseJson2ArrayList
import com.calrerio.app.application.util.REQUEST_CODE_SEARCH_COMPANY
import com.calrerio.app.application.util.STATE_COMPANY_SEARCH
import com.calrerio.app.service.bean.Company
import com.calrerio.app.service.bean.ProvinceBean
import com.calrerio.app.service.bean.User
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.base.BaseFragment

import retrofit2.HttpException

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * 身份认证(2/2)
 */
class AuthSecondFragment : BaseFragment() {
    /**
     * Form fields are assigned only in inflateView and stay null until it runs, so later code
     * reaches them through safe calls.
     */
    private var mAuthSecondNameEditText: EditText? = null
    private var mAuthSecondCompanyEditText: EditText? = null
    private var mAuthSecondAddressEditText: EditText? = null
    private var mAuthSecondAddressTextView: TextView? = null
    /**
     * Holds the company picked on the search page and is set only in onFragmentResult. While
     * mEditStatus is STATE_COMPANY_SEARCH, a non-null value lets the submit button skip the server
     * insert.
     */
    private var selectedCompany: Company? = null

    /**
     * 是否需要搜索公司
     */
    private var mIncludeSearch: Boolean = false

    /**
     * 二级联动和三级联动选择器
     */
    private var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Holds the first picker column. The background task in onCreate replaces it wholesale, while
     * optionsItem2 and optionsItem3 are filled in place, so index i in all three lists refers to
     * the same province.
     */
    private var optionsItem1 = ArrayList<ProvinceBean>()
    private val optionsItem2 = ArrayList<ArrayList<String>>()
    private val optionsItem3 = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Chooses between submitting the searched selection and inserting a typed company. It is set
     * from the launch argument in onCreate and reset to STATE_COMPANY_SEARCH whenever a search
     * returns RESULT_OK.
     */
    private var mEditStatus = STATE_COMPANY_SEARCH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in newInstance. Only a null arguments bundle falls
        // back to no search and STATE_COMPANY_SEARCH.
        mIncludeSearch = arguments?.getBoolean("BUNDLE_INCLUDE_SEARCH") ?: false
        mEditStatus = arguments?.getInt("BUNDLE_AUTH_EDIT_STATUS") ?: STATE_COMPANY_SEARCH
        // Parsing runs off the main thread, so the picker lists stay empty until it finishes.
        doAsync {
            val mJsonAssert = openFromAssert("province.json")
            val listType = object : TypeToken<ArrayList<ProvinceBean>>() {}.type
            optionsItem1 = parseJson2ArrayList(mJsonAssert, listType)
            for (i in optionsItem1.indices) {
                val options2Items01 = ArrayList<String>()
                val options3Items01 = ArrayList<ArrayList<String>>()
                for (j in optionsItem1[i].city.indices) {
                    val cityName = optionsItem1[i].city[j].name
                    options2Items01.add(cityName)
                    val options3Items_01 = ArrayList<String>()
                    // A city with no areas still gets one empty entry, so optionsItem3[i][j]
                    // always has an index 0 for the picker's third column. For example, a city
                    // with areas [A, B] yields [A, B], and a city with none yields [""].
                    if (optionsItem1[i].city[j].area.isEmpty()) {
                        options3Items_01.add("")
                    } else {
                        options3Items_01.addAll(optionsItem1[i].city[j].area)
                    }
                    options3Items01.add(options3Items_01)
                }
                // Added once per province after its city loop, which keeps optionsItem2 and
                // optionsItem3 aligned with optionsItem1 by index.
                optionsItem2.add(options2Items01)
                optionsItem3.add(options3Items01)
            }
        }
    }

    /**
     * Builds the screen inside a ConstraintLayout whose children are chained top to bottom: title,
     * mobile, name, company, address, tips, then the submit button.
     */
    override fun inflateView(): View = UI {
            verticalLayout {
                toolbarWithLight(_mActivity, "身份认证(2/2)").lparams(matchParent, context.actionBarSize)

                constraintLayout {
                    id = R.id.auth_second_root
                    textView("第二步：完善收货信息") {
                        id = R.id.auth_second_title
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_title
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(50)
                        topToTop = R.id.auth_second_root
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                    }

                    // Read-only field pre-filled with the stored mobile number, with focus turned
                    // off so it cannot be edited. The 75dp left padding leaves room for the label
                    // that is laid over its left edge.
                    themedEditText(UserInfoManager.INSTANCE.mobile, R.style.edit_text_juna_ccc) {
                        id = R.id.auth_second_mobile_edit_text
                        isFocusable = false
                        isFocusableInTouchMode = false
                        setSingleLine()
                        textColorResource = R.color.color_ccc
                        textSizeDimen = R.dimen.font_normal
                        leftPadding = dip(75)
                        rightPadding = dip(15)
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(47)
                        topMargin = dip(18)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_title
                    }

                    // The label is drawn on top of the field by aligning baselines and left edges
                    // rather than sitting beside it; the rows below repeat this pattern.
                    textView("手机号") {
                        id = R.id.auth_second_mobile_prefix
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(3)
                        baselineToBaseline = R.id.auth_second_mobile_edit_text
                        leftToLeft = R.id.auth_second_mobile_edit_text
                    }

                    // The editable name field, kept for the submit handler and for saving to
                    // preferences before a search.
                    themedEditText(R.style.edit_text_juna_ccc) {
                        id = R.id.auth_second_name_edit_text
                        setSingleLine()
                        textColorResource = R.color.color_ccc
                        textSizeDimen = R.dimen.font_normal
                        leftPadding = dip(75)
                        rightPadding = dip(15)
                        hint = "请填写"
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(47)
                        topMargin = dip(13)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_mobile_edit_text
                    }.also {
                        mAuthSecondNameEditText = it
                    }

                    textView("姓名") {
                        id = R.id.auth_second_name_prefix
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(3)
                        baselineToBaseline = R.id.auth_second_name_edit_text
                        leftToLeft = R.id.auth_second_name_edit_text
                    }

                    // Starts non-focusable with an arrow icon, so it acts as a button. setup
                    // either keeps this and attaches the search click, or removes the icon and
                    // makes the field typeable.
                    themedEditText(R.style.edit_text_company) {
                        id = R.id.auth_second_company_edit_text
                        setSingleLine()
                        textColorResource = R.color.color_ccc
                        textSizeDimen = R.dimen.font_normal
                        leftPadding = dip(75)
                        rightPadding = dip(15)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_enter, 0)
                        hint = "请填写"
                        isFocusable = false
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(47)
                        topMargin = dip(13)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_name_edit_text
                    }.also {
                        mAuthSecondCompanyEditText = it
                    }

                    textView("公司名称") {
                        id = R.id.auth_second_company_prefix
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_normal
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(3)
                        baselineToBaseline = R.id.auth_second_company_edit_text
                        leftToLeft = R.id.auth_second_company_edit_text
                    }

                    // Hidden until setup picks manual entry or a search result arrives. While it
                    // is GONE its text stays empty, so the manual branch of the submit handler
                    // rejects the form.
                    themedEditText(R.style.edit_text_company) {
                        id = R.id.auth_second_address_edit_text
                        setSingleLine()
                        textColorResource = R.color.color_ccc
                        textSizeDimen = R.dimen.font_normal
                        leftPadding = dip(75)
                        rightPadding = dip(15)
                        hint = "请填写"
                        visibility = View.GONE
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(47)
                        topMargin = dip(13)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_company_edit_text
                    }.also {
                        mAuthSecondAddressEditText = it
                    }

                    // A reference is kept so that setup and onFragmentResult can show this label
                    // together with its field.
                    textView("公司地址") {
                        id = R.id.auth_second_address_prefix
                        textColor = Color.BLACK
                        textSizeDimen = R.dimen.font_normal
                        visibility = View.GONE
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(3)
                        baselineToBaseline = R.id.auth_second_address_edit_text
                        leftToLeft = R.id.auth_second_address_edit_text
                    }.also {
                        mAuthSecondAddressTextView = it
                    }

                    // Constrained below the address field. When that field is GONE,
                    // ConstraintLayout collapses it to a point, so the tips sit directly under the
                    // company field.
                    textView(fromHtml("1、我们的体验包裹都是按公司为单位统一派送<br>2、确保公司信息与证明资料一致")) {
                        id = R.id.auth_second_tips
                        backgroundResource = R.drawable.shape_auth_tips_bg
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(8)
                        verticalPadding = dip(15)
                        textSizeDimen = R.dimen.font_small
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(47)
                        topMargin = dip(30)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_address_edit_text
                    }

                    // The submit handler validates the fields, then opens SubmitMaterialFragment
                    // with the assembled User.
                    button("下一步") {
                        textColor = Color.WHITE
                        backgroundResource = R.drawable.sel_btn_login
                        onClick {
                            val user: User
                            // The name is read once for both branches and must be non-blank after
                            // trimming.
                            val name = mAuthSecondNameEditText?.text.toString().trim()

                            // Manual path, taken when the status is not search mode or when
                            // nothing was chosen from search. All three typed values are required,
                            // and the company is inserted on the server before moving on.
                            if (mEditStatus != STATE_COMPANY_SEARCH || selectedCompany == null) {
                                val company = mAuthSecondCompanyEditText?.text.toString().trim()
                                val address = mAuthSecondAddressEditText?.text.toString().trim()
                                if (name.isEmpty() || company.isEmpty() || address.isEmpty()) {
                                    centerToast("请填写完整信息")
                                    return@onClick
                                }
                                val companyObj = Company(company, address)

                                // The User is built before the request so the success callback can
                                // pass it on; navigation happens only in onNext.
                                user = User(name, UserInfoManager.INSTANCE.mobile, company, address)
                                ServiceApi.INSTANCE.insertCompany(companyObj, object : BaseObserver<Company>() {
                                    override fun onNext(t: Company) {
                                        start(SubmitMaterialFragment.newInstance(user))
                                    }

                                    override fun onFailed(e: HttpException) {
                                        // HTTP 403 is read as the company already existing; any
                                        // other HTTP error gets a generic message.
                                        centerToast(if (e.code() == 403) "您所添加的公司已经存在" else "服务器打了个盹儿")
                                    }
                                })
                            } else {
                                //使用搜索选中的公司
                                val company = selectedCompany?.name
                                val address = selectedCompany?.address
                                // Rejects a blank name or a missing selection; the company is rejected
                                // only when both its name and address are empty.
                                if (name.isEmpty() || company == null || address == null || (company.isEmpty() && address.isEmpty())) {
                                    centerToast("请填写完整信息")
                                    return@onClick
                                }
                                // The !! operators cannot throw here, because the check above
                                // returns on a null company or address. No server insert is made,
                                // since the company came from the search.
                                user = User(name, UserInfoManager.INSTANCE.mobile, company!!, address!!)
                                start(SubmitMaterialFragment.newInstance(user))
                            }
                        }
                    }.lparams(matchConstraint, wrapContent) {
                        horizontalMargin = dip(30)
                        topMargin = dip(30)
                        leftToLeft = R.id.auth_second_root
                        rightToRight = R.id.auth_second_root
                        topToBottom = R.id.auth_second_tips
                    }
                }.lparams(matchParent, matchParent)
            }
        }.view

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflates menu_auth before delegating, so the cancel item is present in the toolbar menu.
        inflater?.inflate(R.menu.menu_auth, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Cancel opens the dismiss dialog, but the superclass result is still returned for every
        // item, including this one.
        if (item?.itemId == R.id.auth_first_cancel) {
            showDismissDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 显示条件选择器
     */

    private fun showOptionsPicker() {
        // Builds a three-column cascading picker from the lists prepared in onCreate. The listener
        // joins the chosen province, city and area names into one string and shows it as a toast.
        // For a city whose area list was padded with an empty entry, the text is just the province
        // plus the city.
        pvOptions = OptionsPickerBuilder(_mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = optionsItem1[options1].name +
                    optionsItem2[options1][option2] +
                    optionsItem3[options1][option2][options3]
            centerToast(tx)
        }).build<Any>()
        pvOptions?.let {
            it.setPicker(optionsItem1, optionsItem2, optionsItem3)
            it.setSelectOptions(8)
            it.show()
        }
    }

    /**
     * Works on fields assigned in inflateView, so it has an effect only once the view has been
     * built.
     */
    override fun setup() {
        //需要搜索时，点击公司输入框进入搜索公司页面
        if (mIncludeSearch) mAuthSecondCompanyEditText?.setOnClickListener {
            val name = mAuthSecondNameEditText?.text.toString().trim()
            SPUtils.getInstance().put("PREFERENCE_KEY_USERNAME", if (name.isEmpty()) "" else name)
            startForResult(SearchCompanyFragment(), REQUEST_CODE_SEARCH_COMPANY)
        } else {
            // Manual mode: the company field becomes a plain typeable field with no icon or click
            // action, and the address row is shown.
            mAuthSecondCompanyEditText?.apply {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                isFocusableInTouchMode = true
                hint = "请填写"
                setOnClickListener(null)
            }
            mAuthSecondAddressEditText?.visibility = View.VISIBLE
            mAuthSecondAddressEditText?.hint = "请填写"
            mAuthSecondAddressTextView?.visibility = View.VISIBLE
            mAuthSecondNameEditText?.let {

                // Each key is read once and then removed, so a value is restored only on the first
                // manual-mode setup after it was written. SPUtils returns an empty string for a
                // missing key.
                val username = SPUtils.getInstance().getString("PREFERENCE_KEY_USERNAME")
                it.setText(if (username.isEmpty()) "" else username)
                SPUtils.getInstance().remove("PREFERENCE_KEY_USERNAME")
            }
            mAuthSecondCompanyEditText?.let {
                val company = SPUtils.getInstance().getString("PREFERENCE_KEY_COMPANY")
                it.setText(if (company.isEmpty()) "" else company)
                SPUtils.getInstance().remove("PREFERENCE_KEY_COMPANY")
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Any RESULT_OK forces search mode and shows the address row disabled, so the selected
        // company's address is visible but cannot be edited.
        if (resultCode == Activity.RESULT_OK) {
            mEditStatus = STATE_COMPANY_SEARCH
            mAuthSecondAddressTextView?.visibility = View.VISIBLE
            mAuthSecondAddressEditText?.let {
                it.visibility = View.VISIBLE
                it.isEnabled = false
            }
            // The company comes from the serialized extra. A missing extra leaves selectedCompany
            // unchanged, while the fields are still switched to search mode above.
            data?.getSerializable("BUNDLE_COMPANY_INFO")?.let { any ->
                val info = any as Company?
                info?.let {
                    //将选中的公司名称设置到当前的控件上
                    selectedCompany = info
                    mAuthSecondCompanyEditText?.setText(info.name)
                    mAuthSecondAddressEditText?.let {

                        var address = info.address
                        // Masking applies to the display only; selectedCompany keeps the full
                        // address used on submit. A 15-character address exceeds LENGTH_OF_ADDRESS
                        // (10), so the first 11 characters are kept and four asterisks are
                        // appended. An address of 10 characters or fewer is shown whole.
                        if (address.length > LENGTH_OF_ADDRESS) {
                            address = address.substring(0, 11) + "****"
                        }
                        it.setText(address)
                    }
                }
            }
        }
    }

    companion object {
        const val LENGTH_OF_ADDRESS = 10
        /**
         * Writes the two arguments that onCreate reads back; editStatus defaults to
         * STATE_COMPANY_SEARCH.
         */
        fun newInstance(includeSearch: Boolean, editStatus: Int = STATE_COMPANY_SEARCH) = AuthSecondFragment().apply {
            arguments = Bundle().apply {
                putBoolean("BUNDLE_INCLUDE_SEARCH", includeSearch)
                putInt("BUNDLE_AUTH_EDIT_STATUS", editStatus)
            }
        }
    }
}
