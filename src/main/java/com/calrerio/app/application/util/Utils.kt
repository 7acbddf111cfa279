/*
 * Gson wrappers that convert JSON to typed objects, lists and maps and back, creating a new Gson
 * per call. Empty input short-circuits to null for objects and maps and to an empty list for the
 * list variants. toJson maps null to null.
 */
package com.calrerio.app.application.util

import com.google.gson.Gson

import java.lang.reflect.Type
import java.util.ArrayList

fun <T> parseJson(json: String, type: Type): T? {
    // Only the empty string is checked here. Malformed JSON reaches Gson, which throws
    // JsonSyntaxException.
    if (json.isEmpty()) return null else {
        return Gson().fromJson<T>(json, type)
    }
}

@JvmName("parseJsonWithTypeOf")
fun <T> String.parseJsonWithType(type: Type): T? = parseJsonWithType(this, type)

fun <T> parseJsonWithType(json: String, type: Type): T? {
    if (json.isEmpty()) return null else {
        return Gson().fromJson<T>(json, type)
    }
}

/**
 * type must describe the whole list, for example a TypeToken of List<User>. T itself is unchecked,
 * so a wrong type surfaces only when elements are used.
 */
fun <T> parseJson2List(json: String, type: Type): List<T> =
        if (json.isEmpty()) arrayListOf() else Gson().fromJson<List<T>>(
                json,
                type
        )

fun <T> parseJson2ArrayList(json: String, type: Type): ArrayList<T> =
    if (json.isEmpty()) arrayListOf() else Gson().fromJson<ArrayList<T>>(
        json,
        type
    )



fun <K, V> parseJson2Map(json: String, type: Type): Map<K, V>? {
    if (json.isEmpty()) return null else {
        return Gson().fromJson<Map<K, V>>(
                json,
                type
        )
    }
}

fun parseJson(json: String, clz: Class<Any>): Any? {
    if (json.isEmpty()) return null else {
        return Gson().fromJson(
                json,
                clz
        )
    }
}

@JvmName("toJsonOf")
fun Any?.toJson(): String? = toJson(this)

/**
 * Serializes through a fresh Gson, so no custom adapters apply.
 */
fun toJson(obj: Any?): String? {
    if (obj == null) return null else {
        return Gson().toJson(obj)
    }
}
