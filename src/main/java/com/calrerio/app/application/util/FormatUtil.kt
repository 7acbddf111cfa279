/*
 * Formats doubles for display and hides parts of strings behind asterisks.
 */
package com.calrerio.app.application.util

import android.text.TextUtils

import java.text.DecimalFormat

fun parseDouble(number: Double): String {
    // Shows up to two decimals and drops trailing zeros, so 3.10 gives "3.1" and 5.0 gives "5".
    return DecimalFormat("#0.##").format(number)
}

/**
 * JvmName stops the extension from clashing on the JVM with the top-level parseMoney(Double),
 * which compiles to the same static signature.
 */
@JvmName("parseMoneyOf")
fun Double.parseMoney(): String = parseMoney(this)

fun parseMoney(number: Double): String {
    return DecimalFormat("#0.00").format(number)
}

@JvmName("getMaskStrOf")
fun String.getMaskStr(start: Int, len: Int): String? = getMaskStr(this, start, len)

/**
 * Masks up to len characters from start and stops at the end of the string. ("13812345678", 3, 4)
 * gives "138****5678", and ("abcde", 3, 4) gives "abc**".
 */
fun getMaskStr(str: String, start: Int, len: Int): String? {
    if (TextUtils.isEmpty(str)) return str
    if (str.length < start) return str
    var maskStr = str.substring(0, start)
    var count = len
    if (str.length < start + len) {
        count = str.length - start
    }
    for (i in 0 until count) {
        maskStr += "*"
    }
    if (str.length > start + count) {
        maskStr += str.substring(start + count)
    }
    return maskStr
}

fun getMaskPhone(phone: String): String {
    return if (TextUtils.isEmpty(phone))
        ""
    else {
        // Always inserts five asterisks between the first three and last two characters, so
        // "13812345678" gives "138*****78".
        phone.substring(0, 3) + "*****" + phone.substring(phone.length - 2, phone.length)
    }
}
