/*
 * Model that keeps the await-comment view and also passes it to the BaseModel constructor.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.BaseModel

class AwaitCommentModel(private val awaitCommentViewIF: AwaitCommentViewIF) : BaseModel(awaitCommentViewIF) {


    fun queryAwaitCommentData() {


    }
}
