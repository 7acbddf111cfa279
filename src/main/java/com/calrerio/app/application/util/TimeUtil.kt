/*
 * Zero-pads clock parts and renders a count of seconds as hours, minutes and seconds with Chinese
 * unit labels, capped at 99 hours.
 */
package com.calrerio.app.application.util

/**
 * 时分秒 格式化
 */
fun unitFormat(i: Int): String {
    // Only 0–9 gets a leading zero. Negative values such as -3 come back as "-3".
    return if (i in 0..9) {
        "0$i"
    } else {
        "" + i
    }
}

fun formatHour(hour: Int): String {
    return if (hour in 0..9) {
        "0$hour:00"
    } else {
        "$hour:00"
    }
}

fun secToTime(time: Int): String {
    var timeStr: String
    val hour: Int
    var minute: Int
    val second: Int
    // Trace for 3725: minute 62, hour 1, minute 2, second 5, giving "01时02分05秒". For 360000, hour
    // is 100, so the cap is returned.
    if (time <= 0)
        return "00时00分00秒"
    else {
        minute = time / 60
        if (minute < 60) {
            second = time % 60
            timeStr = "00时" + unitFormat(minute) + "分" + unitFormat(second) + "秒"
            return timeStr
        } else {
            hour = minute / 60
            if (hour > 99)
                return "99时59分59秒"
            minute %= 60
            second = time - hour * 3600 - minute * 60
            timeStr = unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second) + "秒"
        }
    }
    return timeStr
}
