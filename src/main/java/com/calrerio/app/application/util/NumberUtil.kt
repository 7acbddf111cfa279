package com.calrerio.app.application.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * True only for a non-empty run of the digits 0-9: "12" passes; null, "", "-1", "1.5" and " 1" do
 * not.
 */
fun String?.isNumeric(): Boolean = this != null && this.isNotEmpty() && this.all { it in '0'..'9' }

/**
 * A mainland mobile number: 11 digits starting with 1, with no spaces or prefix.
 */
fun isValidMobile(mobile: String?): Boolean = mobile != null && Regex("^1\\d{10}$").matches(mobile)

/**
 * Exact decimal product: 9.9 times 3 gives 29.7, where plain doubles give 29.700000000000003.
 */
fun mul(v1: Double, v2: Int): Double =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2)).toDouble()

/**
 * Exact decimal product rounded half up to scale places, as text with exactly that many: 1240.0
 * times 2 with scale 2 gives "2480.00". The second factor may be any number, so a count and a
 * price both fit.
 */
fun mul(v1: Double, v2: Number, scale: Int): String =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString()))
                .setScale(scale, RoundingMode.HALF_UP).toPlainString()
