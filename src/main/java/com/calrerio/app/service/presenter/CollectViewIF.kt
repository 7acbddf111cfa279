/*
 * Callbacks for the collect screen: the loaded items, a load failure with its HttpException, and
 * delete results keyed by list position.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.Collect
import retrofit2.HttpException

interface CollectViewIF : ViewIF {

    fun queryCollectSuccess(dataBeans: MutableList<Collect.DataBean>)

    fun queryCollectFailed(e: HttpException)

    fun deleteCollectSuccess(position: Int)

    fun deleteCollectFailed(e: HttpException)
}
