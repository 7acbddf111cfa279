/*
 * Serializable page of message records with page number and page size; page is mutable.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class MessageInfoDataBean(
        var page: Int,
        val pageSize: Int,
        val data: List<MessageInfoBean>
) : Serializable
