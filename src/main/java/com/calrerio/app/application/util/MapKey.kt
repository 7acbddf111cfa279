/*
 * Declares shared string constants used as map keys for values such as code, mobile, name,
 * password and token.
 */
package com.calrerio.app.application.util

/**
 * 验证码或者第三方登录验证码
 */
const val MAP_KEY_CODE = "code"

/**
 * 电话号码
 */
const val MAP_KEY_MOBILE = "mobile"

/**
 * 姓名或者昵称
 */
const val MAP_KEY_NAME = "name"

/**
 * 密码
 */
const val MAP_KEY_PASSWORD = "password"
const val MAP_KEY_TOKEN = "token"
const val MAP_KEY_TP_ID = "tpId"
const val MAP_KEY_TP_TYPE = "type"
