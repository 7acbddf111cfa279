/*
 * Fetches the comment list through ServiceApi and gives it to CommentedViewIF sorted newest first.
 * The sort runs on a new thread, and the sorted list is delivered on the main thread. A failed
 * request reaches the view as an HttpException.
 */
package com.calrerio.app.service.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.Comment
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException

class CommentedModel(private val commentedViewIF: CommentedViewIF) : BaseModel(commentedViewIF) {

    fun queryComment() {

        ServiceApi.INSTANCE.queryComment(object : DisposableObserver<List<Comment>>() {

            override fun onNext(t: List<Comment>) {

                // Newest first, by comment time or else by creation time
                Observable.fromIterable(t).toSortedList { o1, o2 ->

                    var o1Comment = o1.created
                    var o2Comment = o2.created

                    // An order_comment time, when present, overrides created as the sort key. For
                    // example, an item created at 5 and commented at 9 sorts by 9.
                    val orderCommentBean1 = o1.order_comment
                    if (orderCommentBean1 != null) o1Comment = orderCommentBean1.time

                    val orderCommentBean2 = o2.order_comment
                    if (orderCommentBean2 != null) o2Comment = orderCommentBean2.time

                    // Comparing o2 against o1 reverses the natural order, so the larger key comes
                    // first: keys 5 and 9 come out as 9, then 5.
                    o2Comment.compareTo(o1Comment)

                }

                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { commentedViewIF.queryCommentSuccess(it) }
            }

            override fun onError(t: Throwable) {

                // A failure with no HTTP reply reaches the view as code 0.
                commentedViewIF.queryCommentFailed(t.toHttpException())
            }

            override fun onComplete() {

            }
        })

    }
}
