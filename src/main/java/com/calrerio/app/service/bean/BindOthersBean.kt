/*
 * Serializable pair of a drawable name and an account type string.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class BindOthersBean(val drawableName: String, val accountType: String) : Serializable
