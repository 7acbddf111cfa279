/*
 * Presenter that creates its own AwaitCommentModel from the view it is given and forwards the
 * query call to that model.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class AwaitCommentPresenter(awaitCommentViewIF: AwaitCommentViewIF) : PresenterIF {

    private val mAwaitCommentModel = AwaitCommentModel(awaitCommentViewIF)

    fun queryAwaitCommentData() {

        mAwaitCommentModel.queryAwaitCommentData()

    }

    override fun onStop() {

    }
}
