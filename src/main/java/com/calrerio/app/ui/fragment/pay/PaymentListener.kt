/*
 * Callback for two payment channels: one receives a map payload, the other a string.
 */
package com.calrerio.app.ui.fragment.pay

interface PaymentListener {

    fun onWechat(payInfo: Map<String, *>, payment: Int)

    fun onAlipay(payInfo: String, payment: Int)

}
