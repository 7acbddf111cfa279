/*
 * Builds styled spannables from plain strings. The countdown formatter paints three fixed
 * two-character ranges white on a gray background, and the footer formatter applies a text
 * appearance style to a single character. Both use hard-coded offsets, so the input must be long
 * enough or setSpan throws.
 */
package com.calrerio.app.application.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan

import com.blankj.utilcode.util.Utils
import com.calrerio.app.R

/**
 * 文本格式化
 */

fun formateCountDown(str: String, context: Context): SpannableStringBuilder {
    // The offsets 0–2, 3–5 and 6–8 cover three two-character groups, each followed by one
    // separator character. For example, "12:34:56" styles "12", "34" and "56" and leaves the
    // colons plain. Input shorter than 8 characters makes setSpan throw.
    val spannableStr = SpannableStringBuilder(str)
    spannableStr.setSpan(BackgroundColorSpan(context.resources.getColor(R.color.color_666)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableStr.setSpan(ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    spannableStr.setSpan(BackgroundColorSpan(context.resources.getColor(R.color.color_666)), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableStr.setSpan(ForegroundColorSpan(Color.WHITE), 3, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    spannableStr.setSpan(BackgroundColorSpan(context.resources.getColor(R.color.color_666)), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableStr.setSpan(ForegroundColorSpan(Color.WHITE), 6, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return spannableStr
}

fun String.formatBoxFooterText(): SpannableStringBuilder {
    val spannableStr = SpannableStringBuilder(this)
    // Only index 4 is styled, so "Total5 items" restyles the "5". The receiver needs at least 5
    // characters, and Utils.getApp() supplies the context, so callers don't pass one.
    spannableStr.setSpan(TextAppearanceSpan(Utils.getApp(), R.style.box_footer_text_appearance), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableStr
}
