/*
 * Serializable provider value; every field has a default, so it can be built with no arguments.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class ProviderBean(
    val label: String = "",
    val introduce: String = "",
    val logo: String = ""
) : Serializable
