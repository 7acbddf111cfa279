/*
 * Serializable pair of a URL to load and its page title.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class WebViewBean(val loadUrl: String, val pageTitle: String) : Serializable
