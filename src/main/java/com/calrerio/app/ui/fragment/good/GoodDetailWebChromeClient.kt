/*
 * Subclasses the SDK's WebChromeClient without overriding anything, so default behaviour applies.
 */
package com.calrerio.app.ui.fragment.good

import com.tencent.smtt.sdk.WebChromeClient

class GoodDetailWebChromeClient : WebChromeClient()
