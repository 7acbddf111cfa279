/*
 * String constants whose values equal their own names, grouped by the existing section comments
 * into user info, notification flags, a push switch and a saved query. Because they are
 * compile-time constants, each value is inlined at every use site.
 */
package com.calrerio.app.application.util

/**
 * 用户信息
 */
const val PREFERENCE_KEY_USERNAME = "PREFERENCE_KEY_USERNAME"
const val PREFERENCE_KEY_COMPANY = "PREFERENCE_KEY_COMPANY"
const val AUTH_PHOTO_PATH = "AUTH_PHOTO_PATH"

/**
 * Each value repeats its constant's name, so two keys collide only if their names match. Changing
 * a value means lookups under the new string no longer find entries written under the old one.
 */
const val SP_KEY_USER_INFO = "SP_KEY_USER_INFO"
const val SP_KEY_APPROVE_INFO = "SP_KEY_APPROVE_INFO"
const val SP_KEY_ALIAS_MOBILE = "SP_KEY_ALIAS_MOBILE"
const val SP_KEY_PASSWORD = "SP_KEY_PASSWORD"
const val SP_KEY_MOBILE = "SP_KEY_MOBILE"

/**
 * 消息通知
 */
const val SP_KEY_HAS_SYSTEM_NOTIFICATION = "SP_KEY_HAS_SYSTEM_NOTIFICATION"
const val SP_KEY_HAS_GOOD_NOTIFICATION = "SP_KEY_HAS_GOOD_NOTIFICATION"
const val SP_KEY_HAS_COUPON_NOTIFICATION = "SP_KEY_HAS_COUPON_NOTIFICATION"
const val SP_KEY_HAS_LOGISTICS_NOTIFICATION = "SP_KEY_HAS_LOGISTICS_NOTIFICATION"

const val SP_KEY_REFRESH_USER_INFO = "SP_KEY_REFRESH_USER_INFO"
/**
 * 是否展示购买优惠券小红点
 */
const val SP_KEY_SHOW_BUY_COUPON_DOT = "SP_KEY_SHOW_BUY_COUPON_DOT"

const val SP_KEY_HAS_PUSH_MESSAGE = "SP_KEY_HAS_PUSH_MESSAGE"

/**
 * 是否关闭推送
 */
const val SP_KEY_PUSH_CLOSED = "SP_KEY_PUSH_CLOSED"

/**
 * 查询条件
 */
const val SP_KEY_QUERY_JSON = "SP_KEY_QUERY_JSON"
