package com.calrerio.app.service.bean

/**
 * 描述: 支付宝授权结果. Reads the map AuthTask.authV2 returns: resultStatus ("9000" success,
 * "6001" cancelled, ...), memo, and result, a query string such as
 * `success=true&auth_code=xxx&result_code=200&alipay_open_id=xxx&user_id=xxx`.
 * With removeBrackets, a result field wrapped in quotes or braces loses them.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {

    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]

    /**
     * Null when the result holds no alipay_open_id field, as after a cancel.
     */
    val alipayOpenId: String?

    init {
        var openId: String? = null
        result?.split("&")?.forEach {
            val parts = it.split("=", limit = 2)
            if (parts.size == 2 && parts[0] == "alipay_open_id") {
                openId = if (removeBrackets) removeBrackets(parts[1]) else parts[1]
            }
        }
        alipayOpenId = openId
    }

    private fun removeBrackets(value: String): String =
            if (value.length >= 2 && ((value.startsWith("\"") && value.endsWith("\"")) ||
                            (value.startsWith("{") && value.endsWith("}")))) {
                value.substring(1, value.length - 1)
            } else {
                value
            }
}
