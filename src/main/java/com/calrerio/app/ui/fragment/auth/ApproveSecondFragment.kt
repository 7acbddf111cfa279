/*
 * Collects the applicant's name, company and company address for an approval request, restores a
 * saved draft and submits it after the user confirms. onCreate parses the province data off the
 * main thread and reads the draft JSON into historyUser; setup then fills the fields and picks one
 * of two address modes through isSearch. In search mode one company address is shown masked by
 * processAddress; in manual mode the address is a prefix plus a typed suffix. onBackPressedSupport
 * saves the fields back under the same preference key, and the confirm button of submitDialog
 * removes that key before submitting. CompanyAdapter and its filter query the server for company
 * names as the user types.
 */
package com.calrerio.app.ui.fragment.auth

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.application.App
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.openFromAssert
import com.calrerio.app.application.util.parseJson
import com.calrerio.app.application.util.parseJson2ArrayList
import com.calrerio.app.application.util.toJson
import com.calrerio.app.service.bean.Company
import com.calrerio.app.service.bean.ProvinceBean
import com.calrerio.app.service.bean.User
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.ClearEditText
import retrofit2.HttpException
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ApproveSecondFragment : BaseFragment() {

    /**
     * The view fields start null and are read with safe calls throughout, so any method called
     * before the views are assigned does nothing to them.
     */
    var userNameEt: ClearEditText? = null
    var companyNameEt: AutoCompleteTextView? = null
    var companyNameClearIb: ImageButton? = null
    var companyAddressEt: ClearEditText? = null
    var suffixAddressEt: ClearEditText? = null
    var searchCompanyTips: TextView? = null

    /**
     * Draft restored from preferences in onCreate; it stays null when nothing was saved, and setup
     * then falls back to empty text and search mode.
     */
    var historyUser: User? = null

    /**
     * Three linked levels built in onCreate: provinces, then city names per province, then area
     * names per city, all sharing the same indexes.
     */
    var optionsItem1 = ArrayList<ProvinceBean>()
    val optionsItem2 = ArrayList<ArrayList<String>>()
    /**
     * A city with no areas gets a single empty string here, so optionsItem3[p][c] always exists
     * for every city c in optionsItem2[p].
     */
    val optionsItem3 = ArrayList<ArrayList<ArrayList<String>>>()
    var pvOptions: OptionsPickerView<Any>? = null
    var companyList: MutableList<Company>? = ArrayList()
    var companyAdapter: CompanyAdapter? = null


    /**
     * Set to true only after the background parse has filled all three option lists; the lists are
     * incomplete until then.
     */
    var isLoaded = false
    /**
     * True when the address comes from a search and is saved as finalAddressStr; false when it is
     * saved as separate prefix and suffix strings.
     */
    var isSearch = true

    /**
     * Cleared to null whenever the manual address is entered again from the address field.
     */
    var prefixStr: String? = null
    var suffixStr: String? = null
    /**
     * Full unmasked address kept so that a click can put it back after processAddress has
     * shortened the displayed text.
     */
    var originalAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the asset file and parsing it run in the background; the draft below is read
        // straight away on the calling thread.
        doAsync {
            val json = openFromAssert("province.json")
            optionsItem1 = parseJson2ArrayList(
                json,
                object : TypeToken<ArrayList<ProvinceBean>>() {}.type
            )

            optionsItem1.forEach {
                val list = ArrayList<String>()
                val list3 = ArrayList<ArrayList<String>>()
                it.city.forEach { c ->
                    list.add(c.name)
                    val list2 = ArrayList<String>()

                    // Padding empty area lists keeps index alignment, e.g. a province whose two
                    // cities have areas [] and [a, b] gives [[""], [a, b]].
                    if (c.area.isEmpty()) list2.add("") else list2.addAll(c.area)
                    list3.add(list2)
                }
                optionsItem2.add(list)
                optionsItem3.add(list3)
            }

            isLoaded = true
        }

        // Same key that onBackPressedSupport writes and that the confirm button removes, so a
        // draft lives only until the next submission.
        val str = SPUtils.getInstance().getString("SP_KEY_APPROVE_INFO")
        historyUser = parseJson<User>(str, User::class.java)
    }

    override fun inflateView(): View = UI(ApproveSecondFragmentInflater(this)).view

    override fun setup() {
        // Restores the mode first, because the branch below and later click handling both depend
        // on it.
        isSearch = historyUser?.isSearch ?: true
        //这样就自动填充了商户信息
        userNameEt?.setText(historyUser?.name ?: "")
        companyNameEt?.setText(historyUser?.company ?: "")

        //初始化时先把公司地址和后缀都隐藏
        animateHeight(companyAddressEt, true)
        animateHeight(suffixAddressEt, true)

        // In search mode with no saved address, both rows stay collapsed and edit mode is left as
        // it was.
        if (isSearch) {
            //看看是不是已经完成设置了，如果已经有的话，拿出来显示一下
            val addressStr = historyUser?.finalAddressStr ?: ""
            if (addressStr.isNotEmpty()) {

                originalAddress = addressStr
                //这个商户已经有搜索到城市了,又返回信息，那么就显示公司地址
                val x = processAddress(addressStr)
                companyAddressEt?.setText(x)
                animateHeight(companyAddressEt, false)
                animateHeight(suffixAddressEt, true)
                enableEditMode(true, 0)

            }
        } else {
            companyAddressEt?.setText(historyUser?.prefixAddressStr ?: "")
            suffixAddressEt?.setText(historyUser?.suffixAddressStr ?: "")

            animateHeight(companyAddressEt, false)
            animateHeight(suffixAddressEt, false)
            enableEditMode(false, R.drawable.ic_approve_right)
        }

        showSoftInput(userNameEt?.editText)
    }

    /**
     * Example: an address of 20 characters becomes its first 11 characters followed by ****, 15 in
     * all; one of 10 characters or fewer is returned unchanged.
     */
    fun processAddress(needToProcess: String): String {
        var x = needToProcess

        if (x.length > LENGTH_OF_ADDRESS) {
            val prefix = x.substring(0, 11)
            x = "$prefix****"
        }
        return x
    }

    /**
     * Search mode shows the full address again and makes the row read-only; manual mode wipes both
     * parts and hands the click on so the address can be chosen again.
     */
    private val onCompanyAddressClickListener = View.OnClickListener {
        if (isSearch) {
            //只能走搜索了
            companyAddressEt?.setText(originalAddress)
            enableEditMode(true, 0)
        } else {
            prefixStr = null
            suffixStr = null
            companyAddressEt?.setText("")
            suffixAddressEt?.setText("")

            enableEditMode(false, R.drawable.ic_approve_right)

            CompanyAddressClickListener(this).onClick(it)
        }
    }

    /**
     * The field is never focusable, so the keyboard never edits it directly. With isEdit true it
     * is disabled, shows up to two lines and has no click listener. With isEdit false it is
     * enabled, shows one line and sends clicks to onCompanyAddressClickListener. A tailDrawableId
     * of 0 removes the trailing icon.
     */
    fun enableEditMode(isEdit: Boolean, tailDrawableId: Int) {
        companyAddressEt?.editText?.let {

            it.isEnabled = !isEdit
            it.isFocusable = false
            it.isFocusableInTouchMode = false
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, tailDrawableId, 0)

            if (isEdit) {
                it.maxLines = 2
                it.setOnClickListener(null)
                searchCompanyTips?.visibility = View.VISIBLE
            } else {
                it.maxLines = 1
                it.setOnClickListener(onCompanyAddressClickListener)
                searchCompanyTips?.visibility = View.GONE
            }
        }
    }

    /**
     * Animates the row height between 0 (isUp) and 52.5dp. A row already at its target height is
     * left alone; any other height, such as a wrap-content value, is animated starting from the
     * opposite end.
     */
    fun animateHeight(view: View?, isUp: Boolean) {

        //判断当前的高度，如果当前的高度和最终高度一致，那么就不做任何事情
        val currentHeight = view?.layoutParams?.height

        if (currentHeight == 0 && isUp) return

        if (currentHeight == activity.dip(52.5f) && !isUp) return

        val objectAnimator =
                if (isUp) ValueAnimator.ofInt(
                    activity.dip(52.5f),
                        0
                )
                else ValueAnimator.ofInt(
                        0,
                        activity.dip(52.5f)
                )

        objectAnimator?.apply {
            // Each frame writes the new height and assigns the params back, which makes the view
            // lay itself out again.
            addUpdateListener { valueAnimator ->
                val params: ViewGroup.LayoutParams? = view?.layoutParams
                params?.height = valueAnimator.animatedValue as Int
                view?.layoutParams = params
            }
        }?.start()
    }

    /**
     * The draft is written in the background while the method returns at once, so going back is
     * not held up by the write.
     */
    override fun onBackPressedSupport(): Boolean {

        doAsync {
            val userName = userNameEt?.text?.toString()?.trim()
            val companyName = companyNameEt?.text.toString().trim()
            val companyAddress = companyAddressEt?.text?.toString()?.trim()
            val suffix = suffixAddressEt?.text?.toString()?.trim()

            val userBean = User(userName ?: "")
            userBean.company = companyName

            // Only the fields for the current mode are set, matching what setup reads back for
            // that mode.
            if (isSearch)
                userBean.finalAddressStr = companyAddress
            else {
                userBean.prefixAddressStr = companyAddress
                userBean.suffixAddressStr = suffix
            }
            userBean.isSearch = isSearch
            val rs = toJson(userBean)
            SPUtils.getInstance().put("SP_KEY_APPROVE_INFO", rs ?: "")
        }

        return super.onBackPressedSupport()
    }

    /**
     * Builds a confirmation dialog from the user's data. Cancel only closes it. Confirm clears the
     * draft, adds the company in manual mode, then submits.
     */
    fun submitDialog(userBean: User) {
        // Captured inside the layout block so the click handlers can be attached once the dialog
        // has been built.
        var cancelTv: TextView? = null
        var submitTv: TextView? = null
        val contentDialog = MaterialDialog.Builder(_mActivity).apply {
            customView(UI {
                verticalLayout {
                    //圆角，纯色
                    backgroundResource = R.drawable.shape_approve
                    padding = dip(24)

                    //标题的两个样式
                    textView("确认信息") {
                        textSizeDimen = R.dimen.font_large
                        textColorResource = R.color.color_8D8D8D
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    textView("我们将在1个工作日内尽快审核您的信息，请耐心等待！") {
                        textSizeDimen = R.dimen.font_title
                        textColorResource = R.color.textColorPrimary
                        bottomPadding = dip(18f)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(15)
                    }

                    //展示填写的信息
                    textView(userBean.name) {
                        textSizeDimen = R.dimen.font_title
                        textColorResource = R.color.color_8D8D8D
                        bottomPadding = dip(18f)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(15)
                    }
                    textView(userBean.company) {
                        textSizeDimen = R.dimen.font_title
                        textColorResource = R.color.color_8D8D8D
                        bottomPadding = dip(18f)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(matchParent, wrapContent)

                    // The address is masked the same way as on screen in search mode; a manual
                    // address is shown in full.
                    val address = if(isSearch) processAddress(userBean.address)  else userBean.address

                    textView(address) {
                        textSizeDimen = R.dimen.font_title
                        textColorResource = R.color.color_8D8D8D
                        bottomPadding = dip(18f)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        textView("返回") {
                            isClickable = true
                            gravity = Gravity.CENTER
                            textColorResource = R.color.color_1E1E1E
                            textSizeDimen = R.dimen.font_large
                            backgroundResource = R.drawable.shape_version_left
                        }.lparams(width = 0, height = matchParent) {
                            weight = 1.0f
                        }.let {
                            cancelTv = it
                        }
                        textView("确认") {
                            isClickable = true
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            textSizeDimen = R.dimen.font_large
                            backgroundResource = R.drawable.shape_version_right
                        }.lparams(width = 0, height = matchParent) {
                            weight = 1.0f
                        }.let {
                            submitTv = it
                        }
                    }.lparams(matchParent, dip(45)) {
                        topMargin = dip(25)
                    }
                }
            }.view, false)
            // The dialog cannot be dismissed by tapping outside it or pressing back, so it closes
            // only through the two buttons.
            cancelable(false)
        }.show()

        cancelTv?.onClick {
            contentDialog.dismiss()
        }
        submitTv?.onClick {
            contentDialog.dismiss()

            //把存缓存的地方删除,插一条数据
            SPUtils.getInstance().remove("SP_KEY_APPROVE_INFO")

            // Only a manually entered company is sent to the server as a new record; a searched
            // one is assumed to exist already.
            if (!isSearch) {
                val company = Company(userBean.company, userBean.address)
                insertCompany(company)
            }

            submitMaterial(userBean)
        }

        // The width is set to 70% of the screen and the window background made transparent, so the
        // rounded shape_approve background shows without a frame.
        contentDialog.window.let {
            val attributes = it.attributes
            attributes.run {
                width = (resources.displayMetrics.widthPixels * 0.7f).toInt()
                gravity = Gravity.CENTER
            }
            contentDialog.window.attributes = attributes
            contentDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            contentDialog.show()
        }
    }

    private fun insertCompany(company: Company) {

        ServiceApi.INSTANCE.insertCompany(company, object : BaseObserver<Company>() {
            override fun onFailed(e: HttpException) {
                // A 403 is shown as "the company you added already exists"; any other code gets a
                // generic server-error message.
                val msg = when (e.code()) {
                    403 -> "您所添加的公司已经存在"
                    else -> "服务器打了个盹儿"
                }

                centerToast(msg)
            }

            // The created company is not used; only failures reach the user.
            override fun onNext(t: Company) {}
        })
    }

    private fun submitMaterial(user: User) {

        doAsync(SubmitMaterialLambda(this, user))
    }

    /**
     * Backs the company-name dropdown. It holds whatever list the filter last published, and
     * getFilter returns a new filter on each call.
     */
    class CompanyAdapter(var companyList: MutableList<Company>?) : BaseAdapter(), Filterable {

        override fun getFilter(): Filter {
            return CompanyFilter()
        }

        override fun getCount(): Int {
            return companyList?.size ?: 0
        }

        override fun getItem(position: Int): Company? {
            return companyList?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            //先生成，然后返回
            val holder: ViewHolder?
            val view: View

            // Rows are recycled: a new row is inflated once and its views are cached in the tag,
            // so a reused convertView skips the lookups.
            if (convertView == null) {
                view = View.inflate(App.appContext, R.layout.layout_company_result, null)
                val tvCompanyName = view.findViewById(R.id.tv_item_company_name) as TextView
                val ivAdd = view.findViewById(R.id.iv_company_add) as ImageView

                holder = ViewHolder(tvCompanyName, ivAdd)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder?
                view = convertView
            }

            val currentCompany = companyList?.get(position)

            // Footer entries, the "new company" item, get the primary text colour and the add
            // icon; ordinary results get neither.
            holder?.companyNameTv?.textColorResource =
                    if (currentCompany != null && currentCompany.isFooter)
                        R.color.textColorPrimary
                    else R.color.color_1E1E1E

            //绑定数据到view上
            holder?.companyAddIv?.visibility =
                    if (currentCompany != null && currentCompany.isFooter) View.VISIBLE
                    else View.GONE

            holder?.companyNameTv?.text = currentCompany?.name

            return view
        }

        inner class ViewHolder(val companyNameTv: TextView, val companyAddIv: ImageView)


        /**
         * 公司名称列表进行按照前缀填充
         */
        inner class CompanyFilter : Filter() {

            /**
             * One reusable entry per filter whose name is rewritten on each query.
             */
            private val addCompany = Company("新建：", "", true)

            /**
             * Runs on the Filter worker thread, so the blocking server call here does not stall
             * the UI. Example: typing "abc" with two matches from the server gives three entries,
             * the last being "新建：abc".
             */
            override fun performFiltering(prefix: CharSequence?): Filter.FilterResults {
                //初始化过滤结果
                val results = Filter.FilterResults()

                //比较我们的prefix 是否为空，并且prefix的值是否为null
                if (prefix == null || prefix.isEmpty()) {
                    // An empty prefix returns a count of 0, which makes publishResults invalidate
                    // instead of showing stale data.
                    return results
                } else {

                    // The list is built apart from the one the adapter shows; publishResults
                    // hands it over on the UI thread.
                    var list = companyList?.toMutableList()
                    try {
                        val response = ServiceApi.INSTANCE.queryCompany(prefix.toString())?.body()
                        // A missing body or a code other than 200 gives an empty list, so only the
                        // "new" entry is offered. If the call throws, the copy of the current list
                        // is kept.
                        list = if (response == null || response.code != 200) ArrayList() else response.data as MutableList<Company>?
                    } catch (e: Exception) {
                        Logger.e(Log.getStackTraceString(e))
                    }

                    addCompany.name = "新建：$prefix"
                    // Appended only when an equal entry is not already present, so the "new" entry
                    // is not shown twice.
                    if (list?.contains(addCompany) == false)
                        list.add(addCompany)

                    results.values = list
                    results.count = list?.size ?: 0

                    return results
                }
            }

            /**
             * Runs on the UI thread, where replacing the adapter's list is allowed.
             */
            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {

                //对滤波器过的数据更新dataset
                if (results?.count ?: 0 > 0) {
                    companyList = results?.values as MutableList<Company>?
                    notifyDataSetChanged()
                } else {//在没有滤波器中的数据的时候 无效刷新
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    companion object {

        /**
         * 公司地址超过此长度时，后面部分用****代替
         */
        const val LENGTH_OF_ADDRESS = 10

        /**
         * Always gives an empty arguments Bundle, so code reading arguments gets an empty Bundle
         * rather than null.
         */
        fun newInstance() = ApproveSecondFragment().apply {
            arguments = Bundle()
        }
    }
}
