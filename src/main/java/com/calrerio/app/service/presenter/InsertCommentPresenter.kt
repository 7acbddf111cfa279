/*
 * Forwards order lookups and comment posts from the view to an InsertCommentModel bound to the
 * same view; no requests are tracked, so onStop does nothing.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF
import com.calrerio.app.service.bean.CommentRequest

class InsertCommentPresenter(insertCommentViewIF: InsertCommentViewIF) : PresenterIF {
    override fun onStop() {
    }

    private val mInsertCommentModel = InsertCommentModel(insertCommentViewIF)

    fun queryOrderDetails(orderId: String) {
        mInsertCommentModel.queryOrderDetails(orderId)
    }

    fun insertComment(commentRequest: CommentRequest) {
        mInsertCommentModel.insertComment(commentRequest)
    }
}
