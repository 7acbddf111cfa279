package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * The capitalised property names are kept as written; renaming one changes its serialized key.
 */
data class LogisticsBean(
    val AcceptStation: String,
    val AcceptTime: String
) : Serializable
