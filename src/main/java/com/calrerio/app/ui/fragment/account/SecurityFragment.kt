/*
 * Shows the account security screen: a password-change entry and three third-party account rows
 * for alipay, weixin and qq. Each row's tag holds its type string, and updateStatus draws the row
 * from the open ID that UserInfoManager stores for that type. It also sets a Boolean bound flag on
 * the row's right text view. Clicking a bound row opens a confirmation dialog before the presenter
 * unbinds it, and clicking an unbound row calls login(type). authResult hands an open ID and type
 * to the presenter's bind call, and the presenter callbacks save the result and redraw the row.
 */
package com.calrerio.app.ui.fragment.account

import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.allen.library.SuperTextView
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.PAGE_UPDATE_PWD
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.BindOthersPresenter
import com.calrerio.app.service.presenter.BindOthersViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import com.calrerio.app.ui.base.LoginCapabilityFragment
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.include
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.startActivity

class SecurityFragment : LoginCapabilityFragment(), BindOthersViewIF {
    /**
     * Row of the last bind or unbind click. The unbind callback reads its tag to know which
     * type to update, so a second click before that callback arrives redirects that result to
     * the newer row.
     */
    private var mCurrentSuperTextView: SuperTextView? = null

    private var mBindOthersPresenter: BindOthersPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before setup wires the click handlers that call it, and given this fragment as
        // the interface for its result callbacks.
        mBindOthersPresenter = BindOthersPresenter(this)
    }


    override fun inflateView(): View {
        return UI {
            include<View>(R.layout.fragment_account_security)
        }.view

    }

    override fun setup() {

        view!!.findViewById<Toolbar>(R.id.account_security_nav_bar).apply {
            backgroundColorResource = R.color.color_white
        }
        (_mActivity as AppCompatActivity).apply {

            setSupportActionBar(this@SecurityFragment.view!!.findViewById<Toolbar>(R.id.account_security_nav_bar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_black)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        view!!.findViewById<SuperTextView>(R.id.stv_modify_pwd).onClick {
            startActivity<LoginActivityKotlin>("page_enum" to PAGE_UPDATE_PWD)

        }

        // Rows are drawn before their click handlers are set, so the bound flag that bind() reads
        // exists from the first click. updateStatus casts each row's tag to String, so every row
        // needs a String tag or this throws.
        updateStatus(view!!.findViewById<SuperTextView>(R.id.stv_alipay_account))
        updateStatus(view!!.findViewById<SuperTextView>(R.id.stv_wechat_account))
        updateStatus(view!!.findViewById<SuperTextView>(R.id.stv_qq_account))

        // These type strings must match the cases in getDrawableByType, getStrWithType and the
        // SHARE_MEDIA mapping in unbindWithOthersSuccess.
        view!!.findViewById<SuperTextView>(R.id.stv_alipay_account).onClick {
            bind("alipay", view!!.findViewById<SuperTextView>(R.id.stv_alipay_account))
        }

        view!!.findViewById<SuperTextView>(R.id.stv_wechat_account).onClick {
            bind("weixin", view!!.findViewById<SuperTextView>(R.id.stv_wechat_account))
        }

        view!!.findViewById<SuperTextView>(R.id.stv_qq_account).onClick {
            bind("qq", view!!.findViewById<SuperTextView>(R.id.stv_qq_account))
        }

    }

    private fun bind(type: String, superTextView: SuperTextView) {
        mCurrentSuperTextView = superTextView
        // updateStatus sets this tag to true or false. Any other value, including null, takes the
        // login branch.
        val isBind: Any? = mCurrentSuperTextView?.rightTextView?.tag
        if (isBind == true) {
            val builder = MaterialDialog.Builder(_mActivity)

            val customView = LayoutInflater.from(_mActivity)
                    .inflate(R.layout.layout_account_dialog, null)
            builder.customView(customView, false)
            val dialog = builder.build()

            val tvUnbindAccountMessage = customView.findViewById<TextView>(R.id.tv_unbind_account_message)
            // The platform name is inserted into the tips string. An unknown type shows
            // str_others.
            tvUnbindAccountMessage.text = resources.getString(R.string.str_unbind_tips, getStrWithType(type))

            customView.findViewById<View>(R.id.tv_cancel_unbind).setOnClickListener {
                dialog.dismiss()
            }

            // The dialog is closed before the request starts. The outcome arrives later in
            // unbindWithOthersSuccess or unbindWithOthersFailed.
            customView.findViewById<View>(R.id.tv_confirm_unbind).setOnClickListener {
                dialog.dismiss()
                mBindOthersPresenter?.unbindWithOthers(type)
            }

            //设置dialog的宽度
            val attributes = dialog.window.attributes
            // The dialog is 60% of the screen width, so a 1080 px wide screen gives 648 px.
            val width = resources.displayMetrics.widthPixels * 0.6f
            attributes.width = width.toInt()
            dialog.window.attributes = attributes

            dialog.show()


        } else {
            // Unbound rows start the login flow inherited from LoginCapabilityFragment for this
            // type.
            login(type)
        }
    }

    private fun updateStatus(stv: SuperTextView) {
        val type = stv.tag as String

        // A null or empty stored open ID counts as unbound. The row then shows the bind prompt,
        // loses its icon through resource 0 and gets the flag false.
        if (TextUtils.isEmpty(UserInfoManager.INSTANCE.getOpenId(type))) {
            stv.setRightString("立即绑定")
            stv.setRightIcon(0)
            stv.rightTextView.tag = false
        } else {
            stv.setRightString("")
            stv.setRightIcon(getDrawableByType(type))
            stv.rightTextView.tag = true
        }
    }

    /**
     * Returns 0 for unknown types, the same value updateStatus uses to clear the icon.
     */
    private fun getDrawableByType(type: String): Int {
        return when (type) {
            "qq" -> R.drawable.ic_login_qq
            "weixin" -> R.drawable.ic_login_wechat
            "alipay" -> R.drawable.ic_login_alipay
            else -> 0
        }
    }

    private fun getStrWithType(tpType: String) =
            when (tpType) {
                "weixin" -> resources.getString(R.string.str_wechat)
                "qq" -> resources.getString(R.string.str_qq)
                "alipay" -> resources.getString(R.string.str_alipay)
                else -> resources.getString(R.string.str_others)
            }


    /**
     * Acts on the last clicked row, so it inherits that field's race between clicks.
     */
    private fun updateBindStatus(openId: String) {
        updateBindStatus(mCurrentSuperTextView, openId)
    }

    private fun updateBindStatus(stv: SuperTextView?, openId: String) {
        // This does nothing if no row is given. Otherwise it saves the open ID under the row's
        // type and then redraws the row from that saved value.
        stv?.let {
            val type = it.tag as String
            UserInfoManager.INSTANCE.updateOpenIdWithType(type, openId)
            updateStatus(it)
        }
    }

    /**
     * The row is found by a view tag equal to the returned type, and the last clicked row is used
     * only if the type is absent or no view matches. A missing tpId stores "", which leaves the
     * row unbound.
     */
    override fun onBindWithOthersSuccess(queryMap: MutableMap<String, String>?) {
        centerToast("绑定成功")
        val openId = queryMap?.get("tpId") ?: ""
        val row = queryMap?.get("type")?.let { view?.findViewWithTag<SuperTextView>(it) }
        updateBindStatus(row ?: mCurrentSuperTextView, openId)
    }

    override fun onBindWithOthersFailed() {
        centerToast("绑定失败")
    }

    override fun unbindWithOthersSuccess() {
        centerToast("解绑成功")
        // The row's type picks the platform whose stored authorization is deleted. A null or
        // unknown type passes null as the platform.
        val type = mCurrentSuperTextView?.tag as String?

        UMShareAPI.get(_mActivity).deleteOauth(_mActivity, when (type) {
            "weixin" -> SHARE_MEDIA.WEIXIN
            "qq" -> SHARE_MEDIA.QQ
            "alipay" -> SHARE_MEDIA.ALIPAY
            else -> null
        }, object : UMAuthListener {
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            }

            override fun onStart(platform: SHARE_MEDIA?) {
            }

            // The listener only logs. The row is updated below without waiting for this call to
            // finish.
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                Logger.d(data)
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                Logger.e(Log.getStackTraceString(throwable))
            }


        })

        // Stores an empty open ID, so updateStatus redraws the row as unbound with the bind prompt
        // and a false flag.
        updateBindStatus("")
    }

    override fun unbindWithOthersFailed() {
        centerToast("解绑失败")
    }

    override fun authFailed() {
        Logger.e("获取认证失败")
    }

    /**
     * The map keys tpId and type are the same keys onBindWithOthersSuccess reads back from the
     * presenter's queryMap.
     */
    override fun authResult(loginMedia: String?, openId: String?) {
        ArrayMap<String, String>().let {
            it["tpId"] = openId
            it["type"] = loginMedia
            mBindOthersPresenter?.bindWithOthers(it)
        }
    }
}
