/*
 * Serializable row data for the mine tab, with image, label and badge count all kept as strings.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class TabMineDataBean(
    val imageResource: String,
    val label: String,
    val badgeNumber: String
) : Serializable
