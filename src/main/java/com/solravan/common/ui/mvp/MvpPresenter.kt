/*
 * Lets a presenter bind a view with attachView and release it with detachView.
 */
package com.solravan.common.ui.mvp

interface MvpPresenter<in V : MvpView> {

    fun attachView(mvpView: V)

    fun detachView()
}
