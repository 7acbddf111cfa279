/*
 * Callbacks that receive the sorted comment list, or the HttpException from a failed load.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.Comment
import retrofit2.HttpException

interface CommentedViewIF : ViewIF {

    fun queryCommentSuccess(commentList: List<Comment>)

    fun queryCommentFailed(e: HttpException)
}
