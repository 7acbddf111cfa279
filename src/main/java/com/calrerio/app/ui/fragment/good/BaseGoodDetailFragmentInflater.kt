/*
 * Builds the whole goods-detail screen in code with Anko and stores each view it creates in a
 * field of the owning fragment, so the fragment can fill and update those views later. A
 * ConstraintLayout root holds four children in this order: a full-size scroll view with the
 * banner, goods info, brand block, video, web placeholder and footer; a 50dp action bar pinned to
 * the bottom; a hidden fake status bar; and a toolbar placed below it. Scroll and click events go
 * to listener objects that receive this inflater and the Anko context, and they reach the fragment
 * through its fragment property. The last class toggles whether the right bottom button accepts
 * clicks as the content scrolls.
 */
package com.calrerio.app.ui.fragment.good

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.getCor
import com.calrerio.app.getSize
import com.calrerio.app.getStatusBarHeight
import com.calrerio.app.ui.decoration.GoodBrandItemDecoration
import com.calrerio.app.ui.widget.ExpandableTextView
import com.calrerio.app.ui.widget.GlideImageLoader
import com.calrerio.app.ui.widget.JuNaImageView
import com.calrerio.app.ui.widget.JuNaVideoPlayer
import com.calrerio.app.ui.widget.VelocityNestScrollView
import com.youth.banner.Banner
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements the function type directly, so an instance can be passed wherever Anko expects a UI
 * builder. The fragment's view fields hold these views only after invoke has run.
 */
class BaseGoodDetailFragmentInflater(val fragment: BaseGoodDetailFragment) : (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>) {
        ui.run {
            constraintLayout {
                // The id lets each child constrain itself to the root by id, and the constraints
                // below all point at it.
                id = R.id.good_detail_root_layout
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                fragment.run {
                    // The scroll view is added first, so the bottom bar, fake status bar and
                    // toolbar added after it draw on top of it within the ConstraintLayout.
                    goodNestScrollView = ankoView({ VelocityNestScrollView(it) }, theme = 0) {
                        setOnScrollChangeListener(AddButtonScrollChangeListener(this@BaseGoodDetailFragmentInflater, ui))
                        // The standard scroll callback drives whether the right bottom button is
                        // clickable. The view's own nested-scroll callback goes to
                        // ScrollChangedListener.
                        setOnNestScrollChangeListener(ScrollChangedListener(this@BaseGoodDetailFragmentInflater, ui))
                        verticalLayout {
                            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                            // This padding matches the 50dp height of the bottom bar that overlays
                            // the scroll view, so the footer can scroll clear of the bar.
                            bottomPadding = dip(50)
                            goodBanner = include<Banner>(R.layout.layout_good_detail_banner) {
                                // Autoplay is off, and the banner starts with an empty image list.
                                isAutoPlay(false)
                                // 设置轮播样式
                                setBannerStyle(2)
                                //设置指示器位置（当banner模式中有指示器时）
                                setIndicatorGravity(7)
                                //设置图片加载器
                                setImageLoader(GlideImageLoader())
                                setImages(arrayListOf<Any>())
                            }.lparams(matchParent, getSize(R.dimen.goodBannerSize))
                            // The goods info section is built by the fragment itself and placed
                            // between the banner and the brand block.
                            addView(fragment.inflateGoodInfoLayout())
                            brandLayout = verticalLayout {
                                backgroundColor = Color.WHITE
                                horizontalPadding = getSize(R.dimen.horizontalMargin)
                                topPadding = dip(12)
                                gravity = Gravity.CENTER_VERTICAL
                                linearLayout {
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER_VERTICAL
                                    brandLogoIv = imageView().lparams(dip(50), dip(25))
                                    brandTitleTv = textView {
                                        textColor = Color.BLACK
                                        textSizeDimen = R.dimen.font_large
                                        singleLine = true
                                        // A single line with an end ellipsis, plus weight 1, makes
                                        // a long brand name shrink into the space left after the
                                        // logo and the collect button instead of pushing the
                                        // button out.
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                    }.lparams {
                                        leftMargin = dip(10)
                                        weight = 1f
                                    }
                                    brandCollectTv = textView {
                                        gravity = Gravity.CENTER
                                        verticalPadding = dip(1)
                                        horizontalPadding = dip(8.5f)
                                        textColor = Color.WHITE
                                        textSizeDimen = R.dimen.font_normal
                                        onClick {
                                            // onClick comes from Anko's coroutines package, so
                                            // this is the coroutine scope and it is the clicked
                                            // view. A new CollectClickListener is created on every
                                            // click and invoked with both.
                                            CollectClickListener(this@BaseGoodDetailFragmentInflater, ui)(this, it)
                                        }
                                    }
                                }.lparams(width = matchParent)
                                brandRecyclerView = recyclerView {
                                    setHasFixedSize(true)
                                    addItemDecoration(GoodBrandItemDecoration(context))
                                    // Brand items scroll sideways in normal, not reversed, order.
                                    layoutManager = LinearLayoutManager(
                                        context, LinearLayout.HORIZONTAL,
                                        false
                                    )
                                    bottomPadding = dip(10)
                                }.lparams {
                                    topMargin = dip(16)
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }
                                brandIntroTv = ankoView({ ExpandableTextView(it) }, theme = 0) {
                                }.lparams(width = matchParent)
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(10)
                            }
                            goodVideoPlayer = ankoView({ JuNaVideoPlayer(it) }, theme = 0) {
                                // GONE means the player takes no height in the column until it is
                                // made visible.
                                visibility = View.GONE
                            }.lparams(matchParent, dip(200)) {
                                topMargin = dip(10)
                            }
                            // A height of 0 with weight 1 gives the placeholder only the height
                            // the column has left after its other children.
                            goodWebViewPlaceholder = frameLayout().lparams {
                                width = matchParent
                                height = 0
                                weight = 1f
                                topMargin = dip(10)
                            }
                            textView {
                                gravity = Gravity.CENTER
                                padding = dip(15)
                                textResource = R.string.no_more
                                textColorResource = R.color.font_hint
                                textSize = 14f
                            }.lparams(matchParent, wrapContent)
                        }
                    }.lparams(matchConstraint, matchConstraint) {
                        topToTop = R.id.good_detail_root_layout
                        bottomToBottom = R.id.good_detail_root_layout
                        leftToLeft = R.id.good_detail_root_layout
                        rightToRight = R.id.good_detail_root_layout
                    }

                    //初始底部ui
                    linearLayout {
                        backgroundColor = Color.WHITE
                        // Elevation exists only from API 21, so older devices get a flat bar with
                        // no shadow.
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            elevation = getSize(R.dimen.toolbar_elevation).toFloat()
                        }
                        ankoView({ JuNaImageView(it) }, theme = 0) {
                            setImageResource(R.drawable.ic_goods_share)
                            text = "分享"
                            textColor = getCor(R.color.color_1E1E1E)
                            textSize = 10f
                            setTextTopMargin(dip(3))
                            onClick {
                                // this@ankoView passes the share button itself, in addition to the
                                // scope and the clicked view.
                                ShareClickListener(this@ankoView, this@BaseGoodDetailFragmentInflater, ui)(this, it)
                            }
                        }.lparams(0, matchParent) {
                            // Weights 2, 2, 3 and 3 split the width left after the 0.5dp divider.
                            // For example, 1080px at density 2 leaves 1079px, giving about 216px
                            // for each icon and about 324px for each text button.
                            weight = 2f
                        }
                        view {
                            backgroundColorResource = R.color.color_D9D7D7
                        }.lparams(dip(0.5f), matchParent) {
                            verticalMargin = dip(6.5f)
                        }
                        goodRightButton = ankoView({ JuNaImageView(it) }, theme = 0) {
                            setImageResource(R.drawable.ic_good_box)
                            text = "盒子"
                            textColor = getCor(R.color.color_1E1E1E)
                            textSize = 10f
                            setTextTopMargin(dip(3))
                            onClick {
                                TabBoxClickListener(this@BaseGoodDetailFragmentInflater, ui)(this, it)
                            }
                        }.lparams(0, matchParent) {
                            weight = 2f
                        }
                        textView {
                            id = R.id.good_detail_get_now
                            backgroundColorResource = R.color.color_FC92B2
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            textSize = 16f
                        }.lparams(0, matchParent) {
                            weight = 3f
                        }.apply { mGoodOperatorLeft = this }
                        textView {
                            id = R.id.good_detail_add2box
                            text = "立即领取"
                            backgroundColorResource = R.color.colorPrimary
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            textSize = 16f
                        }.lparams(0, matchParent) {
                            weight = 3f
                        }.apply { mGoodOperatorRight = this }
                    }.lparams(matchConstraint, dip(50)) {
                        leftToLeft = R.id.good_detail_root_layout
                        rightToRight = R.id.good_detail_root_layout
                        bottomToBottom = R.id.good_detail_root_layout
                    }

                    //初始toolBar
                    fakeStatusBarView = (view {
                        id = R.id.fake_status_bar
                        alpha = 0f
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            translationZ = getSize(R.dimen.toolbar_elevation).toFloat()
                        }
                        backgroundColorResource = R.color.color_white
                    }).lparams(matchParent, getStatusBarHeight(this@constraintLayout.context)) {
                        topToTop = R.id.good_detail_root_layout
                        leftToLeft = R.id.good_detail_root_layout
                        rightToRight = R.id.good_detail_root_layout
                    }

                    goodToolbar = toolbar {
                        // mAppCompatActivity is nullable. When it is null, the toolbar is not
                        // installed as the action bar and gets no back indicator.
                        mAppCompatActivity?.setSupportActionBar(this)
                        mAppCompatActivity?.supportActionBar?.run {
                            setDisplayShowTitleEnabled(false)
                            setDisplayHomeAsUpEnabled(true)
                            setHomeAsUpIndicator(R.drawable.ic_gray_back)
                        }
                        //阴影
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            translationZ = getSize(R.dimen.toolbar_elevation).toFloat()
                        }
                        backgroundColorResource = R.color.color_white
                        // The white background drawable is kept but made fully transparent, so at
                        // first the toolbar shows only its back icon over the banner.
                        background?.alpha = 0
                        //标题
                        textView {
                            // The title starts invisible, and it is centred both in the toolbar
                            // and within its own bounds.
                            alpha = 0f
                            textSizeDimen = R.dimen.font_large
                            textColor = Color.BLACK
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, matchParent) {
                            gravity = Gravity.CENTER
                        }.apply {
                            goodToolbarTitleTv = this
                        }
                    }.lparams(0, getActionBarSize(this@constraintLayout.context)) {
                        // This depends on the view with R.id.fake_status_bar already being in the
                        // same root, which is why the fake status bar is declared first.
                        topToBottom = R.id.fake_status_bar
                        leftToLeft = R.id.good_detail_root_layout
                        rightToRight = R.id.good_detail_root_layout
                    }

                }
            }
        }
    }
}

/**
 * Enables the right bottom button only while the scroll position puts its bottom edge inside the
 * visible window, and disables it otherwise.
 */
private class AddButtonScrollChangeListener(
    private val inflateView: BaseGoodDetailFragmentInflater,
    private val ui: AnkoContext<Fragment>
) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The field is read on every scroll event. Before it is set, scrolling does nothing.
        val addButton = inflateView.fragment.mGoodOperatorRight
        if (addButton == null) {
            return
        }

        // scrollY plus the viewport height is the lowest visible content edge. For example, with a
        // bottom of 1920, a height of 1920 and a scrollY of 0, 1920 <= 1920, so the button is
        // enabled. A null v throws a NullPointerException here.
        if (addButton.bottom <= scrollY + v?.height!!) {
            inflateView.fragment.mGoodOperatorRight?.isClickable = true
            inflateView.fragment.mGoodOperatorRight?.isFocusable = true
        } else {
            inflateView.fragment.mGoodOperatorRight?.isClickable = false
            inflateView.fragment.mGoodOperatorRight?.isFocusable = false
        }
    }
}
