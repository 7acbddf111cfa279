/*
 * Shows a product detail screen and lets the user add the product to or remove it from a box.
 * onCreate reads the product id, sizes the header and creates the presenter. setup then builds the
 * WebView and asks the presenter for the detail, whose success callback fills the collect state,
 * the subclass content, banner, brand block, HTML description and video in that order. Subclasses
 * supply inflateGoodInfoLayout and fillData, and every view field is reached through safe calls
 * because nothing here assigns them. The single WebView is created in setup, follows onResume and
 * onPause, and is torn down in onStop when the activity is finishing, or else in onDestroy.
 */
package com.calrerio.app.ui.fragment.good

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.JZVideoPlayer

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.getProviderTitle
import com.calrerio.app.getStr
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.boxToast
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.events.BoxSizeChangedEvent
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.service.presenter.GoodDetailPresenter
import com.calrerio.app.service.presenter.GoodDetailViewIF
import com.calrerio.app.ui.activity.WebViewActivity
import com.calrerio.app.ui.adapter.GoodBrandQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.fragment.tab.TabBoxFragment
import com.calrerio.app.ui.widget.ExpandableTextView
import com.calrerio.app.ui.widget.JuNaImageView
import com.calrerio.app.ui.widget.JuNaVideoPlayer
import com.calrerio.app.ui.widget.VelocityNestScrollView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.youth.banner.Banner

import retrofit2.HttpException

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * 商品详情fragment基类
 */
abstract class BaseGoodDetailFragment : BaseFragment(), GoodDetailViewIF {
    /**
     *  base fragment 拥有以下界面元素:
     * webview
     * 顶部toolbarTitle
     * banner
     * brand
     * goodTitle
     * nestScrollView
     * view
     * videoPlayer
     */
    var goodToolbarTitleTv: TextView? = null
    /**
     * Its alpha follows the toolbar fade in onAlphaChanged.
     */
    var fakeStatusBarView: View? = null
    var goodBanner: Banner? = null
    protected var goodTitleTv: TextView? = null
    var brandLogoIv: ImageView? = null
    var brandTitleTv: TextView? = null
    var brandIntroTv: ExpandableTextView? = null
    var brandCollectTv: TextView? = null
    var goodToolbar: Toolbar? = null
    var brandLayout: LinearLayout? = null
    var goodWebViewPlaceholder: FrameLayout? = null
    var brandRecyclerView: RecyclerView? = null
    var goodNestScrollView: VelocityNestScrollView? = null


    /**
     * Owned by this fragment: setupWebView creates it, and onStop or onDestroy destroy it and
     * reset it to null.
     */
    private var goodWebView: WebView? = null
    private var webViewReferenceQueue: ReferenceQueue<WebView>? = null

    var mGoodOperatorLeft: TextView? = null
    var mGoodOperatorRight: TextView? = null
    var goodRightButton: JuNaImageView? = null
    var goodVideoPlayer: JuNaVideoPlayer? = null
    private var goodId: String? = null

    var goodDetail: ProductDetailBean? = null
    var goodDetailPresenter: GoodDetailPresenter? = null

    var mVideoPlayerRect = Rect()       // 播放器可见域
    /**
     * Nullable flag that starts false and is never updated in this class.
     */
    var mVideoPlayerVisible: Boolean? = false
    /**
     * Only a true value lets onSupportInvisible touch the player; null counts as false there.
     */
    var mVideoUrlExists: Boolean? = true//is video replay url not empty

    /**
     * Set once in onCreate; 0 until then.
     */
    var mBannerSize: Int = 0
    var mAlphaValue: Float = 0f
    var mScrollHeight: Int = 0

    /**
     * Abstract hook for subclasses, never called in this class.
     */
    abstract fun inflateGoodInfoLayout(): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves goodId null, which setup treats as an unknown product.
        goodId = arguments?.getString("BUNDLE_GOOD_ID")
        // The banner area is 40% of the screen width, minus the status bar and action bar heights,
        // which gives the scroll distance left for the header. For example, a 1080 px width with a
        // 72 px status bar and 168 px action bar gives 432 − 72 − 168 = 192.
        mBannerSize =
            (0.4f * resources.displayMetrics.widthPixels - BarUtils.getStatusBarHeight() - resources.getDimensionPixelSize(
                R.dimen.actionBarSize
            )).toInt()
        // The full 40% of width without subtracting the bars, so 432 px on a 1080 px screen.
        mScrollHeight = (0.4f * resources.displayMetrics.widthPixels).toInt()

        // The presenter gets this fragment as its view and answers through the GoodDetailViewIF
        // callbacks below.
        goodDetailPresenter = GoodDetailPresenter(this)

    }

    override fun inflateView(): View {
        // The returned view comes from BaseGoodDetailFragmentInflater, which is given this
        // fragment.
        return UI(BaseGoodDetailFragmentInflater(this)).view
    }

    //透明度处理
    fun onAlphaChanged(alpha: Float) {
        // Alpha runs from 0 to 1 and the background needs 0 to 255, so 0.5 becomes 127 after
        // truncation. The gray back icon is used only when alpha is exactly 0, and any fade at all
        // switches to the black one.
        goodToolbar?.background?.alpha = (alpha * 255).toInt()
        goodToolbarTitleTv?.alpha = alpha
        fakeStatusBarView?.alpha = alpha
        mAppCompatActivity?.supportActionBar?.setHomeAsUpIndicator(if (alpha == 0f) R.drawable.ic_gray_back else R.drawable.ic_back_black)
    }

    override fun setup() {
        // Leaves before the WebView is created or any request is sent, so the fragment closes
        // without loading anything.
        if (goodId.isNullOrEmpty()) {
            centerToast(this, "商品不存在")
            _mActivity.onBackPressed()
            return
        }
        setupWebView()
        goodDetailPresenter?.queryGoodDetail(goodId?.toInt())
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Destroys any earlier WebView first, so calling setup again does not leave an orphaned
        // instance.
        goodWebView?.removeAllViews()
        goodWebView?.destroy()
        goodWebView = null
        var protect = com.tencent.smtt.sdk.WebView.NIGHT_MODE_ALPHA
        // 给WebView加上弱引用的关联
        goodWebView = WeakReference(WebView(_mActivity.applicationContext), webViewReferenceQueue).get()
        goodWebView?.let {
            it.isVerticalScrollBarEnabled = false
            it.isHorizontalScrollBarEnabled = false
            it.isFocusable = false
            // Consumes every long press, so the WebView never acts on one.
            it.setOnLongClickListener { true }
            // Removes these three named JavaScript interfaces from the page's reach.
            it.removeJavascriptInterface("searchBoxJavaBridge_")
            it.removeJavascriptInterface("accessibility")
            it.removeJavascriptInterface("accessibilityTraversal")
            // Empty clients are installed so that the SDK's default behaviour from these base
            // classes applies to navigation and page events.
            it.setWebViewClient(object : WebViewClient() {})
            it.setWebChromeClient(object : WebChromeClient() {})
        }

        goodWebView?.settings?.apply {
            useWideViewPort = false
            domStorageEnabled = true
            setAppCacheEnabled(true) // 开启H5(APPCache)缓存功能
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
        }
        // Attached only after configuration. If the placeholder is still null, the WebView exists
        // but is never shown.
        goodWebViewPlaceholder?.addView(goodWebView)

    }

    private fun setupVideoPlayer() {
        //Checks if the video resource exists
        if (goodDetail?.video.isNullOrEmpty()) {
            return
        } else goodVideoPlayer?.visibility = View.VISIBLE

        // Only the first entry of the video list is used.
        val videoBean = goodDetail?.video?.get(0)
        goodVideoPlayer?.setUp(videoBean?.video_href, 0, "")

        // Drops any remembered playback position for this URL, so the video starts from the
        // beginning each time the detail loads.
        cn.jzvd.JZVideoPlayer.clearSavedProgress(context, videoBean?.video_href)

        // These are static settings, so they apply to every JZVideoPlayer in the process, not just
        // this one.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //load image
        ImageLoader.INSTANCE.displayNormalImage(videoBean?.img_url, goodVideoPlayer?.thumbImageView!!)
    }

    private fun fillBannerData() {
        val banners = goodDetail?.main_kv
        // A null or empty list leaves the banner untouched.
        if (banners.isNullOrEmpty()) {
            return
        }
        goodBanner?.update(banners)
    }

    private fun fillIntroData() {
        // The brand block is hidden only when brand_links is present but empty. A null list falls
        // through to the else branch and still fills the brand views.
        if (goodDetail?.brand_links?.isEmpty() == true) {
            brandLayout?.visibility = View.GONE
        } else {
            val provider = goodDetail?.provider
            ImageLoader.INSTANCE.displayNormalImage(provider?.logo, brandLogoIv)

            // Falls back to an empty string so a missing label clears any previous title.
            brandTitleTv?.text = provider?.label ?: ""

            brandIntroTv?.text = provider?.introduce
            brandIntroTv?.setOnExpandStateChangeListener(object : ExpandableTextView.OnExpandStateChangeListener {

                override fun onExpandStateChanged(textView: TextView?, isExpanded: Boolean) {
                    // Once expanded, the expand drawable is hidden. Nothing here shows it again
                    // when the text collapses.
                    if (isExpanded) {
                        brandIntroTv?.setExpandDrawableVisibility(View.GONE)
                    }
                }
            })
            //brand links
            val goodBrandQuickAdapter = GoodBrandQuickAdapter(goodDetail?.brand_links)
            // A tap opens the link's URL in WebViewActivity. The page title comes from
            // getProviderTitle applied to the link title. A position with no item does nothing.
            goodBrandQuickAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                goodBrandQuickAdapter.getItem(position)?.let {
                    val providerTitle = getProviderTitle(it.field_product_brand_link_title,
                        _mActivity.applicationContext)
                    startActivity<WebViewActivity>(
                        "BUNDLE_WEB_VIEW_URL" to it.field_product_brand_link_url,
                        "BUNDLE_WEB_VIEW_TITLE" to providerTitle)
                }
            }
            brandRecyclerView?.adapter = goodBrandQuickAdapter

        }

        //webView
        val web = goodDetail?.detail_desc ?: ""
        // A null or empty description hides the WebView. Otherwise the HTML is loaded with no base
        // URL, so relative links in it have no origin to resolve against.
        if (web.isEmpty()) {
            goodWebView?.visibility = View.GONE
        } else {
            goodWebView?.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null)
        }
    }

    abstract fun fillData()

    /**
     * add this good to user's box, or remove it when it is already in the box
     */
    fun add2box() {
        // Logged-out users and a detail that has not loaded yet both make the call do nothing.
        if (!UserInfoManager.INSTANCE.isLogin()) {
            return
        }
        if (goodDetail == null) {
            return
        }
        // Toggles on the cached in_box flag: not in box means add, anything else means delete. The
        // result arrives later in add2boxSuccess or deleteBoxSuccess.
        if (goodDetail?.in_box == false) {
            goodDetailPresenter?.add2box(goodDetail?.nid.toString())
        } else {
            goodDetailPresenter?.deleteBox(goodDetail?.nid.toString())
        }
    }

    fun add2boxSuccess(textView: TextView?) {
        // The toast shows only on a real change from not-in-box to in-box, so a repeated success
        // stays quiet.
        if (goodDetail != null && !goodDetail!!.in_box) {
            boxToast(this, getStr(R.string.str_product_inboxed))
        }
        goodDetail?.in_box = true
        textView?.setText(getStr(R.string.str_remove_from_box))
        // Other screens listening for this event can refresh the box count.
        EventBus.getDefault().post(BoxSizeChangedEvent())
    }

    override fun add2boxFailed(e: HttpException) {
        // Each value of e.code() has its own toast, 504 opens the box-full dialog, and any other
        // value gets a generic toast.
        when (e.code()) {
            201 -> centerToast(this, "商品已加入盒子")
            501 -> centerToast(this, "商品不存在")
            502 -> centerToast(this, "商品已下架")
            503 -> centerToast(this, "服务器撩妹去了")
            504 -> showBoxOverDialog()
            else -> centerToast(this, "服务器打了个盹")
        }
    }

    private fun showBoxOverDialog() {
        // Not dismissible by the back key or an outside touch, and autoDismiss is off, so the
        // dialog closes only through the two handlers below.
        val builder = MaterialDialog.Builder(_mActivity)
        builder.canceledOnTouchOutside(false)
        builder.cancelable(false)
        builder.autoDismiss(false)

        // Captured from inside the Anko builder so that the click handlers can be attached after
        // build(), once the dialog instance exists.
        var cancelTv: TextView? = null
        var confirmTv: TextView? = null
        val layout = builder.context.verticalLayout {
            id = R.id.versionLayout
            textView("盒子已满，是否去盒子看看") {
                textSizeDimen = R.dimen.font_title
                textColorResource = R.color.color_1E1E1E
                backgroundResource = R.drawable.shape_dialog_add_box
                gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = dip(81))
            view {
                backgroundColor = Color.parseColor("#E1E1E1")
            }.lparams(width = matchParent, height = dip(1))
            linearLayout {
                cancelTv = textView {
                    text = "取消"
                    isClickable = true
                    gravity = Gravity.CENTER
                    textColorResource = R.color.color_1E1E1E
                    textSizeDimen = R.dimen.font_large
                    backgroundResource = R.drawable.shape_version_left
                }.lparams(width = 0, height = matchParent) {
                    weight = 1f
                }
                confirmTv = textView {
                    text = "确认"
                    isClickable = true
                    gravity = Gravity.CENTER
                    backgroundColor = Color.WHITE
                    textSizeDimen = R.dimen.font_large
                    backgroundResource = R.drawable.shape_version_right
                }.lparams(width = 0, height = matchParent) {
                    weight = 1f
                }
            }.lparams(width = matchParent, height = dip(40))
        }
        // Passing false disables MaterialDialog's scroll wrapper, so the custom layout is shown as
        // built.
        builder.customView(layout, false)
        val versionDialog = builder.build()

        cancelTv?.onClick {
            versionDialog.dismiss()
        }
        confirmTv?.onClick {
            versionDialog.dismiss()
            start(TabBoxFragment.newInstance(true))
        }

        if (versionDialog.window != null) {
            // A transparent window background lets the rounded shape drawables of the text views
            // define the dialog's look.
            versionDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            val lp = versionDialog.window!!.attributes
            // The dialog is 60% of the screen width, for example 648 px on a 1080 px screen.
            lp.width = (applicationContext.resources.displayMetrics.widthPixels * 0.6f).toInt()
            versionDialog.window!!.attributes = lp
        }
        versionDialog.show()
    }

    fun deleteBoxSuccess(textView: TextView?) {
        // Unlike the add path, the toast also shows when the detail is null. It is skipped only
        // when the product is known to be out of the box.
        if (goodDetail == null || goodDetail!!.in_box) {
            boxToast(this, getStr(R.string.str_product_removed_box))
        }
        goodDetail?.in_box = false
        textView?.setText(getStr(R.string.str_add_to_box))
        EventBus.getDefault().post(BoxSizeChangedEvent())
    }

    override fun queryGoodDetailSuccess(productDetailBean: ProductDetailBean) {
        goodDetail = productDetailBean
        // A collect value of 0 means not collected, and any other value means collected. This sets
        // the button state before fillData runs.
        if (goodDetail?.collect == 0) {
            deleteCollectSuccess()
        } else {
            collectSuccess()
        }
        // Subclass content is filled first, then banner, brand and description, and the video
        // last.
        fillData()
        fillBannerData()
        fillIntroData()

        setupVideoPlayer()
    }

    override fun queryGoodDetailFailed(e: HttpException) {
        // A failed load is only logged, so the screen stays empty with no message to the user.
        Logger.d(e.message())
    }

    private fun collectSuccess() {
        brandCollectTv?.let {
            // The tag records the collect state as a Boolean, for whoever handles taps on the
            // button to read.
            it.tag = true
            it.text = getStr(R.string.str_already_collect)
            it.backgroundResource = R.drawable.bg_btn_collections_brand_selected
            it.textColorResource = R.color.font_hint
        }
    }

    private fun deleteCollectSuccess() {
        brandCollectTv?.let {
            it.tag = false
            it.text = getStr(R.string.str_collect_brand)
            it.backgroundResource = R.drawable.bg_btn_collections_brand
            it.textColorResource = R.color.textColorPrimary
        }
    }

    override fun addCollectSuccess(dataBean: Collect.DataBean) {
        centerToast(this, "收藏成功")
        // Stores the returned uuid as the collect value, so it becomes nonzero and later reloads
        // read it as collected.
        goodDetail?.collect = dataBean.uuid
        collectSuccess()
    }

    override fun delCollectSuccess() {
        centerToast(this, "取消收藏成功")
        deleteCollectSuccess()
    }

    override fun onFailed(message: String) {
        centerToast(this, message)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (mVideoUrlExists == true) {
            // If the player's currentState is 3 when the fragment becomes invisible, a tap on the
            // start button is simulated through the player's own start button.
            if (goodVideoPlayer != null && goodVideoPlayer?.currentState == 3) {
                goodVideoPlayer?.startButton?.performClick()
            }
        }
    }

    override fun onResume() {
        // The WebView resumes before the fragment's own resume and pauses after it, so the two
        // mirror each other.
        goodWebView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        goodWebView?.onPause()
    }

    override fun onStop() {
        // The WebView is only torn down when the activity is really leaving. Loading empty content
        // and clearing history before destroy() stops the page from running and keeps a stale
        // history out of later use.
        if (_mActivity.isFinishing) {
            goodWebViewPlaceholder?.removeView(goodWebView)
            goodWebView?.let {
                it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                it.clearHistory()
                it.removeAllViews()
                it.destroy()
            }
            // Resetting to null makes the teardown in onDestroy do nothing on this WebView.
            goodWebView = null
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Catches the case where onStop did not destroy the WebView because the activity was not
        // finishing. This is the last point the fragment holds it.
        goodWebViewPlaceholder?.removeView(goodWebView)
        goodWebView?.let {
            it.removeAllViews()
            it.destroy()
        }
        goodWebView = null
        super.onDestroy()
    }
}
