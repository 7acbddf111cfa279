/*
 * Three string tags, one for each SMS purpose: login, registration and password reset.
 */
package com.calrerio.app.application.util

const val SMS_TYPE_LOGIN = "sms_login"

const val SMS_TYPE_REGISTER = "sms_register"

const val SMS_TYPE_RESET_PWD = "sms_reset_password"
