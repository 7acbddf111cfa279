/*
 * View contract for showing and hiding a loading indicator during work.
 */
package com.calrerio.app.service.base

interface ViewIF {
    /**
     * 显示小圈圈
     */

    fun showLoading()

    fun hideLoading()
}
