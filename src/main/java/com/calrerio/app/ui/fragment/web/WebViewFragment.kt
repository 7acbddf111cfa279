/*
 * Shows one web page described by a WebViewBean passed in the fragment arguments. newInstance
 * stores the bean, onCreate reads it back, and inflateView takes the title and url from it, so
 * inflateView relies on onCreate having run first.
 */
package com.calrerio.app.ui.fragment.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.WebViewBean
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.verticalLayout

/**
 * H5页面: a toolbar with the page title over a WebView loading the page url
 */
class WebViewFragment : BaseFragment() {

    private var webViewBean: WebViewBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast gives null when the key is absent or there are no arguments. Then the
        // toolbar title falls back to an empty string.
        webViewBean = arguments?.getSerializable("BUNDLE_WEB_BEAN") as WebViewBean?
    }

    override fun inflateView(): View = UI {
        verticalLayout {
            toolbarWithColorStatusBar(_mActivity, webViewBean?.pageTitle ?: "")
                    .lparams(matchParent, getActionBarSize(context))

            ankoView({ WebView(it) }, theme = 0) {
                // Links open inside this page rather than in a browser.
                webViewClient = WebViewClient()
                loadUrl(webViewBean?.loadUrl)
            }.lparams(matchParent, matchParent)
        }
    }.view

    companion object {
        fun newInstance(webViewBean: WebViewBean) = WebViewFragment().apply {
            // The key must match the one onCreate reads, or the bean is not found.
            arguments = Bundle().apply { putSerializable("BUNDLE_WEB_BEAN", webViewBean) }
        }
    }
}
