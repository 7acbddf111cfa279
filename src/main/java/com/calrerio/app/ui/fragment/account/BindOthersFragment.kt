/*
 * Shows the third-party account binding page: a toolbar, an image, a hint and a horizontal list of
 * accounts read from an asset JSON file. Tapping an account calls login with its drawableName.
 * When authResult arrives, it sends the media type and openId to the presenter, whose success
 * callback records the id in UserInfoManager and, when the host is LoginActivityKotlin, completes
 * the login. The skip menu item completes the login the same way without binding. onCreate must
 * run before inflateView, since the list, adapter and presenter it creates are used there.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.openFromAssert
import com.calrerio.app.application.util.parseJsonWithType
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getSize
import com.calrerio.app.service.bean.BindOthersBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.BindOthersPresenter
import com.calrerio.app.service.presenter.BindOthersViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.adapter.BindOthersQuickAdapter
import com.calrerio.app.ui.base.LoginCapabilityFragment
import com.calrerio.app.ui.decoration.BindOthersItemDecoration
import org.jetbrains.anko.appcompat.v7.themedToolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 绑定第三方账号的页面。
 */
class BindOthersFragment : LoginCapabilityFragment(), BindOthersViewIF {

    /**
     * Created in onCreate with this fragment as its view, so bind results come back through the
     * BindOthersViewIF callbacks below.
     */
    private var mBindOthersPresenter: BindOthersPresenter? = null

    /**
     * The click listener looks up the tapped entry here by adapter position; if parsing yields
     * null this stays null and the adapter is given an empty list instead.
     */
    private var mBindOthersBeanList: MutableList<BindOthersBean>? = null
    private var mBindOthersQuickAdapter: BindOthersQuickAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = "account_binding.json".openFromAssert()
        // The anonymous TypeToken subclass keeps the generic List<BindOthersBean> type that
        // erasure would otherwise lose for Gson.
        val type = object : TypeToken<List<BindOthersBean>>() {}.type
        mBindOthersBeanList = from.parseJsonWithType(type)
        mBindOthersQuickAdapter = BindOthersQuickAdapter(mBindOthersBeanList ?: mutableListOf())
        mBindOthersPresenter = BindOthersPresenter(this)
    }

    override fun inflateView(): View {
        return UI {
            constraintLayout {
                id = R.id.bind_others_root

                themedToolbar(R.style.ToolbarStyleDark) {
                    id = R.id.bind_others_toolbar
                    backgroundColor = Color.WHITE

                    // elevation exists only from API 21, so older devices get a flat toolbar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                    }

                    // Making the toolbar the support action bar lets the options menu inflated in
                    // onCreateOptionsMenu show on it; with no mAppCompatActivity the call is
                    // skipped.
                    mAppCompatActivity?.setSupportActionBar(this)

                    // The default title is hidden because the centred textView below serves as the
                    // title.
                    mAppCompatActivity?.supportActionBar?.setDisplayShowTitleEnabled(false)

                    textView("账号绑定") {
                        textSizeDimen = R.dimen.font_large
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(matchParent, getActionBarSize(context)) {
                    topToTop = R.id.bind_others_root
                    rightToRight = R.id.bind_others_root
                    leftToLeft = R.id.bind_others_root
                }

                // Views stack top to bottom by chaining each topToBottom to the previous id, and
                // each is centred horizontally by constraining both left and right to the root.
                imageView {
                    id = R.id.bind_others_image
                    setImageResource(R.drawable.ic_account_binding)
                }.lparams {
                    topMargin = dip(50)
                    topToBottom = R.id.bind_others_toolbar
                    rightToRight = R.id.bind_others_root
                    leftToLeft = R.id.bind_others_root
                }

                textView("您可以绑定合作账号以便登录") {
                    id = R.id.bind_others_tips
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_title

                }.lparams {
                    topMargin = dip(50)
                    topToBottom = R.id.bind_others_image
                    rightToRight = R.id.bind_others_root
                    leftToLeft = R.id.bind_others_root
                }

                recyclerView {
                    id = R.id.bind_others_recycler
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(BindOthersItemDecoration(context))
                    adapter = mBindOthersQuickAdapter
                    // A null drawableName becomes an empty string before being passed to login.
                    mBindOthersQuickAdapter?.setOnItemClickListener { _, _, position ->
                        val drawableName = mBindOthersBeanList?.get(position)?.drawableName ?: ""
                        login(drawableName)
                    }
                }.lparams {
                    topToBottom = R.id.bind_others_tips
                    rightToRight = R.id.bind_others_root
                    leftToLeft = R.id.bind_others_root
                    topMargin = dip(46)
                }

            }
        }.view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_bind_others, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            // Skipping finishes login without binding, but only when the host is
            // LoginActivityKotlin; elsewhere the item does nothing here.
            R.id.bind_others_skipped -> {
                // 登录成功 ，当 activity 为登录 activity 的时候才能进行回调。
                if (_mActivity is LoginActivityKotlin) {
                    (_mActivity as LoginActivityKotlin).loginSuccess()
                }
            }
        }
        // Every item, skip included, still goes to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning true marks back presses as handled here, so nothing further is done with them.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }

    override fun onBindWithOthersSuccess(queryMap: MutableMap<String, String>?) {

        centerToast("绑定成功")
        // 外部更新。
        val type = queryMap?.get("type") ?: ""
        // Reads the type and tpId keys that authResult puts into the map; missing values become
        // empty strings.
        val tpId = queryMap?.get("tpId") ?: ""
        UserInfoManager.INSTANCE.updateOpenIdWithType(type, tpId)
        // 登录成功 ，当 activity 为登录 activity 的时候才能进行回调。
        if (_mActivity is LoginActivityKotlin) {
            (_mActivity as LoginActivityKotlin).loginSuccess()
        }
    }

    override fun onBindWithOthersFailed() {
        centerToast("绑定失败")

    }

    override fun unbindWithOthersSuccess() {
    }

    override fun unbindWithOthersFailed() {
    }

    /**
     * Packs loginMedia under type and openId under tpId, the keys onBindWithOthersSuccess reads
     * back, and hands them to the presenter.
     */
    override fun authResult(loginMedia: String?, openId: String?) {
        val queryMap = ArrayMap<String, String>()
        queryMap["tpId"] = openId
        queryMap["type"] = loginMedia
        mBindOthersPresenter?.bindWithOthers(queryMap)
    }

    override fun authFailed() {
    }
}
