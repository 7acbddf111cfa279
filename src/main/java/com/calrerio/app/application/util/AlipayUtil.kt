package com.calrerio.app.application.util

/**
 * Helpers for what the Alipay SDK hands back.
 */
object AlipayUtil {

    /**
     * The text PayTask.pay returns, in the form `resultStatus={9000};memo={...};result={...}`.
     * A field that is missing reads as "".
     */
    class PayResult(rawResult: String) {

        private val resultStatus: String = getValue(rawResult, "resultStatus")
        private val result: String = getValue(rawResult, "result")
        private val memo: String = getValue(rawResult, "memo")

        /**
         * "9000" paid, "8000" being confirmed, anything else not paid.
         */
        fun getResultStatus(): String = resultStatus

        /**
         * The signed order result, or "" when not paid.
         */
        fun getResult(): String = result

        fun getMemo(): String = memo

        /**
         * The value runs from after `key={` to the last "}" before the next `;key={` field, so
         * braces and semicolons inside it, as in the JSON of result, are kept.
         */
        private fun getValue(raw: String, key: String): String {
            val prefix = "$key={"
            val start = if (raw.startsWith(prefix)) 0 else raw.indexOf(";$prefix").let { if (it < 0) return "" else it + 1 }
            val contentStart = start + prefix.length
            val end = KEYS.map { raw.indexOf(";$it={", contentStart) }.filter { it >= 0 }.minOrNull() ?: raw.length
            val close = raw.lastIndexOf('}', end - 1)
            return if (close >= contentStart) raw.substring(contentStart, close) else ""
        }

        private companion object {
            val KEYS = listOf("resultStatus", "memo", "result")
        }
    }
}
