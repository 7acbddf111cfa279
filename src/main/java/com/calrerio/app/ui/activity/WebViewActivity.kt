/*
 * Opens a web page in WebViewFragment, using the URL and title taken from the intent.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.service.bean.WebViewBean
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.web.WebViewFragment

/**
 * webViewActivity
 */
class WebViewActivity : ColorStatusBarActivity() {
    override fun initView() {
        // Missing extras become empty strings, so WebViewBean never gets a null value.
        val url = intent?.getStringExtra("BUNDLE_WEB_VIEW_URL") ?: ""
        val title = intent?.getStringExtra("BUNDLE_WEB_VIEW_TITLE") ?: ""
        val webViewBean = WebViewBean(url, title)
        loadRootFragment(R.id.fl_base_container, WebViewFragment.newInstance(webViewBean))
    }
}
