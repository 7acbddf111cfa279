/*
 * Handles the password step of registration: the password handed to onNext is sent to
 * RegisterPresenter together with the mobile number and verification code inherited from
 * PwdFragment, and the presenter reports back through onRegisterSuccess or onRegisterFailed. On
 * success the user data is saved and cookies synced on a background thread, then the UI thread
 * either completes login in LoginActivityKotlin or replaces this page with BindOthersFragment.
 * Pressing back opens a custom dialog whose confirm button registers with a random 10-character
 * password instead. The presenter exists only after onCreate, so a register call made earlier
 * sends nothing.
 */
package com.calrerio.app.ui.fragment.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.getCor
import com.calrerio.app.getRandomPassword
import com.calrerio.app.applicationContext
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.RegisterPresenter
import com.calrerio.app.service.presenter.RegisterViewIF
import com.calrerio.app.ui.activity.LoginActivityKotlin
import retrofit2.HttpException
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.sdk27.coroutines.onClick

class RegisterPwdFragmentKotlin : PwdFragment(), RegisterViewIF {

    companion object {
        /**
         * Both values are stored even when null; a null mobile or code is carried into the bundle
         * as null.
         */
        fun newInstance(mobile: String?, verifyCode: String?): RegisterPwdFragmentKotlin {
            val fragment = RegisterPwdFragmentKotlin()
            val bundle = Bundle()
            bundle.putString("BUNDLE_MOBILE", mobile)
            bundle.putString("BUNDLE_VERIFY_CODE", verifyCode)
            fragment.arguments = bundle
            return fragment
        }
    }


    override val toolbarTitle: String? = "设置密码"

    override val tipLabel: String? = "密码"

    private var registerPresenter: RegisterPresenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this as the RegisterViewIF is what routes the presenter's results to
        // onRegisterSuccess and onRegisterFailed below.
        registerPresenter = RegisterPresenter(this)

    }

    override fun onNext(password: String?) {
        doRegister(password)
    }

    private fun doRegister(password: String?) {
        val mobile = originalMobileStr
        val verifyCode = verifyCodeStr


        // Values may be null, since the password and both inherited strings are nullable.
        val request = mapOf(
                "mobile" to mobile,
                "password" to password,
                "code" to verifyCode)
        // Because of the safe call, nothing is sent and no callback fires if the presenter is
        // still null.
        registerPresenter?.register(request as Map<String, String>)

    }

    override fun onRegisterSuccess(userDataBean: UserDataBean) {

        // Saving and cookie syncing run off the main thread; the uiThread block runs after both,
        // so isBind3rd reads the freshly saved user info.
        doAsync {
            UserInfoManager.INSTANCE.saveUserInfo(userDataBean)

            synCookies()

            uiThread {
                // The activity cast assumes this fragment is hosted by LoginActivityKotlin.
                if (UserInfoManager.INSTANCE.isBind3rd()) {
                    (_mActivity as LoginActivityKotlin).loginSuccess()
                } else {
                    // startWithPop removes this fragment while opening the next one, so back from
                    // binding does not return to the password page.
                    startWithPop(BindOthersFragment())

                }

            }
        }


    }

    override fun onRegisterFailed(e: HttpException) {

        val msg: String
        // HTTP status codes 503 through 507 each get their own message; for example 506 shows the
        // verification-code error, while any other code, such as 500, shows the generic message.
        when (e.code()) {
            503 -> msg = "登录错误"
            504 -> msg = "登录失败"
            505 -> msg = "账号创建失败"
            506 -> msg = "验证码错误"
            507 -> msg = "手机号已经存在"
            else -> msg = "服务器打了个盹儿"

        }


        centerToast(this, msg)
    }


    /**
     * Returning true consumes the back press, so the fragment stays until the user answers the
     * dialog.
     */
    override fun onBackPressedSupport(): Boolean {

        showDialog()

        return true

    }

    private fun showDialog() {

        var rightCancelTV: TextView? = null
        var leftConfirmTV: TextView? = null

        val builder = MaterialDialog.Builder(_mActivity)


        // With cancelable, outside-touch and autoDismiss all off, the dialog closes only through
        // the explicit dismiss calls in the two click handlers.
        builder.cancelable(false)
        builder.canceledOnTouchOutside(false)
        builder.autoDismiss(false)
        builder.customView(builder.context.verticalLayout {
            id = R.id.versionLayout

            textView {
                textSizeDimen = R.dimen.font_large
                textColorResource = R.color.color_1E1E1E
                topPadding = dip(13)
                gravity = Gravity.CENTER_VERTICAL

                background = GradientDrawable().apply {
                    setColor(getCor(R.color.color_F8F8F8))

                    // GradientDrawable takes x/y radius pairs for top-left, top-right,
                    // bottom-right and bottom-left, so only the top two corners are rounded by
                    // 14dp.
                    cornerRadii = floatArrayOf(
                            dip(14).toFloat(),
                            dip(14).toFloat(),
                            dip(14).toFloat(),
                            dip(14).toFloat(),
                            0f,
                            0f,
                            0f,
                            0f


                    )
                }
                text = "确定跳过密码设置直接登录？"

            }.lparams {
                height = dip(92)
                width = matchParent
            }

            view {
                backgroundColorResource = R.color.color_979797
            }.lparams {
                height = dip(0.5f)
                width = matchParent
            }

            linearLayout {


                textView {


                    text = "取消"
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_17

                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)

                        // Only the last pair is set, rounding just the bottom-left corner, because
                        // the view kept in rightCancelTV is the left one in the row.
                        cornerRadii = floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                dip(14).toFloat(),
                                dip(14).toFloat()


                        )
                    }


                }.lparams(width = 0, height = matchParent) {
                    // Zero width with weight 1 on both buttons splits the row evenly after the
                    // 0.5dp divider takes its share.
                    weight = 1f
                }.let {
                    rightCancelTV = it
                }

                view {
                    backgroundColorResource = R.color.color_979797
                }.lparams(width = dip(0.5f)) {
                    height = matchParent
                }

                textView {
                    text = "确认"
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColorResource = R.color.textColorPrimary
                    textSizeDimen = R.dimen.font_17
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        // The fifth and sixth values round the bottom-right corner, matching this
                        // view's place at the right end of the row.
                        cornerRadii = floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                dip(14).toFloat(),
                                dip(14).toFloat(),
                                0f,
                                0f


                        )

                    }


                }.lparams(width = 0, height = matchParent) {
                    weight = 1f
                }.let { leftConfirmTV = it }


            }.lparams(width = matchParent) {
                height = dip(50)
            }


        }, false)


        // The dialog is built before the click handlers are attached so both lambdas can capture
        // versionDialog.
        val versionDialog = builder.build()


        leftConfirmTV?.onClick {

            versionDialog.dismiss()

            // Registering with a generated password goes through the same presenter callbacks as a
            // typed password.
            doRegister(getRandomPassword(10))

        }

        rightCancelTV?.onClick {

            versionDialog.dismiss()


        }

        if (versionDialog.window != null) { //这句设置我们dialog背景为空，注意，不是没有背景
            // A transparent window background lets the rounded corners of the custom view show
            // instead of a rectangular frame.
            versionDialog.window!!.setBackgroundDrawable(ColorDrawable(0))


            //window的宽和高
            val lp = versionDialog.window!!.attributes
            val dm = applicationContext.resources.displayMetrics
            // The width is 60% of the screen, e.g. 1080 px wide gives 648 px.
            lp.width = (dm.widthPixels * 0.6f).toInt()
            versionDialog.window!!.attributes = lp
        }

        versionDialog.show()
    }

}
