/*
 * Subclasses the SDK's WebViewClient without overriding anything, so default behaviour applies.
 */
package com.calrerio.app.ui.fragment.good

import com.tencent.smtt.sdk.WebViewClient

class GoodDetailWebViewClient : WebViewClient()
