/*
 * Reads typed values from loosely typed String-keyed maps, converting where the stored type allows
 * and otherwise returning a default. Every parser returns its default, or null or an empty list,
 * for an empty map, an empty key or a missing key. The extension wrappers at the end delegate to
 * the same functions. openFromAssert separately reads a file from the app's assets into one
 * string.
 */
package com.calrerio.app.application.util

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Numbers are truncated and strings are parsed: 12.7 gives 12 and "12" gives 12. "12.5" fails to
 * parse and gives defaultValue, and so does a Boolean.
 */
fun parseInt(map: Map<String, Any?>, key: String, defaultValue: Int = 0): Int {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is Number -> obj.toInt()
            is String -> obj.toInt()
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Only numbers and booleans are read. Numbers are truncated to Int first, so 0.5 gives false and 2
 * gives true, while the string "true" gives defaultValue.
 */
fun parseBoolean(map: Map<String, Any?>, key: String, defaultValue: Boolean = false): Boolean {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is Number -> obj.toInt() != 0
            is Boolean -> obj
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Only String and Long values are read, and any other type yields defaultValue. An unparsable
 * string such as "1e3" also gives defaultValue.
 */
fun parseLong(map: Map<String, Any?>, key: String, defaultValue: Long = 0L): Long {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is String -> obj.toLong()
            is Long -> obj
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Numbers are widened and strings are parsed, e.g. "3.5" gives 3.5, while "abc" gives
 * defaultValue.
 */
fun parseDouble(map: Map<String, Any?>, key: String, defaultValue: Double = 0.0): Double {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is Number -> obj.toDouble()
            is String -> obj.toDouble()
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Returns the stored Number object itself with no conversion, so the caller gets whatever numeric
 * type the map holds.
 */
fun parseNumber(map: Map<String, Any?>, key: String, defaultValue: Number = 0): Number {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is Number -> obj
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Numbers are turned into text, e.g. 3.0 becomes "3.0"; booleans, lists and maps give
 * defaultValue.
 */
fun parseString(map: Map<String, Any?>, key: String, defaultValue: String = ""): String {
    if (map.isEmpty() || key.isEmpty()) return defaultValue

    val obj = map[key]
    return try {
        when (obj) {
            is Number -> obj.toString()
            is String -> obj
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        defaultValue
    }

}

/**
 * Any List is returned as it is, whatever its elements, and anything else gives a new empty list.
 */
fun parseStringList(map: Map<String, Any?>, key: String): List<String> {
    if (map.isEmpty() || key.isEmpty()) return ArrayList()

    val obj = map[key]
    return try {
        when (obj) {
            is List<*> -> obj as List<String>
            else -> ArrayList()
        }
    } catch (e: NumberFormatException) {
        ArrayList()
    }

}

/**
 * Returns null, not an empty map, when the key is missing or the value is not a map.
 */
fun parseMap(map: Map<String, Any?>, key: String): Map<String, Any>? {
    if (map.isEmpty() || key.isEmpty()) return null

    val obj = map[key]
    return try {
        when (obj) {
            is Map<*, *> -> obj as Map<String, Any>
            else -> null
        }
    } catch (e: NumberFormatException) {
        null
    }

}

/**
 * Any List is returned as it is, whatever its elements, and anything else gives a new empty list.
 */
fun parseMapList(map: Map<String, Any?>, key: String): List<Map<String, Any>> {
    if (map.isEmpty() || key.isEmpty()) return ArrayList()

    val obj = map[key]
    return try {
        when (obj) {
            is List<*> -> obj as List<Map<String, Any>>
            else -> ArrayList()
        }
    } catch (e: NumberFormatException) {
        ArrayList()
    }

}

/**
 * The JVM name keeps this extension apart from the top-level openFromAssert(String), which has the
 * same JVM signature.
 */
@JvmName("openFromAssertOf")
fun String.openFromAssert(): String = openFromAssert(this)

fun openFromAssert(fileName: String): String {
    var result = ""
    if (fileName.isEmpty()) return result

    // Lines are joined with no separator between them.
    val sb = StringBuilder("")
    try {
        //打开文件
        val open = Utils.getApp().assets.open(fileName)
        val isr = InputStreamReader(open)
        val br = BufferedReader(isr)

        var str = ""

        // 读到空行或文件末尾为止
        br.use {
            // The lambda assigns the next line to str and returns it, so end of file becomes an
            // empty string. Reading stops at the first empty line, e.g. the lines "a", "b", "",
            // "c" give "ab".
            while (({ str = br.readLine() ?: ""; str }()).isNotEmpty()) {
                sb.append(str)
            }
        }
        result = sb.toString()

    } catch (e: IOException) {
        // On a read error the partial text is dropped and an empty string is returned.
        Logger.e(Log.getStackTraceString(e))
    }
    return result
}

/** The same parsers, called on the map. */
@JvmName("parseIntOf") fun Map<String, Any?>.parseInt(key: String, defaultValue: Int = 0) = parseInt(this, key, defaultValue)
/**
 * Each wrapper needs its own JVM name because it compiles to a static method with the same
 * parameters as the function it calls.
 */
@JvmName("parseBooleanOf") fun Map<String, Any?>.parseBoolean(key: String, defaultValue: Boolean = false) = parseBoolean(this, key, defaultValue)
@JvmName("parseDoubleOf") fun Map<String, Any?>.parseDouble(key: String, defaultValue: Double = 0.0) = parseDouble(this, key, defaultValue)
@JvmName("parseStringOf") fun Map<String, Any?>.parseString(key: String, defaultValue: String = "") = parseString(this, key, defaultValue)
@JvmName("parseMapOf") fun Map<String, Any?>.parseMap(key: String) = parseMap(this, key)
@JvmName("parseMapListOf") fun Map<String, Any?>.parseMapList(key: String) = parseMapList(this, key)
