/*
 * Presenter contract with one stop callback that every implementation must provide.
 */
package com.calrerio.app.service.base

interface PresenterIF {

    fun onStop()
}
