package com.calrerio.app.application.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours each occurrence of highlightStr inside wholeStr. Build it, call fillColor, then read
 * result. A null whole string gives "", and a null or empty keyword leaves the text plain.
 */
class StringFormatUtil(private val context: Context, wholeStr: String?, highlightStr: String?, private val colorRes: Int) {

    private val wholeStr: String = wholeStr ?: ""
    private val highlightStr: String = highlightStr ?: ""

    var result: CharSequence = this.wholeStr
        private set

    fun fillColor(): StringFormatUtil {
        val builder = SpannableStringBuilder(wholeStr)
        if (highlightStr.isNotEmpty()) {
            val color = ContextCompat.getColor(context, colorRes)
            var index = wholeStr.indexOf(highlightStr)
            while (index >= 0) {
                builder.setSpan(ForegroundColorSpan(color), index, index + highlightStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = wholeStr.indexOf(highlightStr, index + highlightStr.length)
            }
        }
        result = builder
        return this
    }
}
