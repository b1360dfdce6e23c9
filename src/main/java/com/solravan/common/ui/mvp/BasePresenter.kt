/*
 * Default presenter that stores the attached view and has empty lifecycle hooks that subclasses
 * may override.
 */
package com.solravan.common.ui.mvp

open class BasePresenter<V : MvpView> : MvpPresenter<V> {

    /**
     * Null before attachView and after detachView.
     */
    var mvpView: V? = null
        private set

    override fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    override fun detachView() {
        this.mvpView = null
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }
}
