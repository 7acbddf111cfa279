/*
 * Presenter that builds a CommentedModel from the view and forwards the comment query to it.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class CommentedPresenter(commentedViewIF: CommentedViewIF) : PresenterIF {

    private val mCommentedModel = CommentedModel(commentedViewIF)

    fun queryComment() {

        mCommentedModel.queryComment()
    }

    override fun onStop() {

    }
}
