/*
 * Declares the splash view callbacks and a presenter type whose parameter is limited to
 * SplashContract.View implementations.
 */
package com.solravan.common.ui.splash

import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface SplashContract {
    interface View : MvpView {
        fun showIntro()

        fun onAgreementResult(success: Boolean)

        fun showToast(text: String)

        fun openMainScreen()
    }

    interface Presenter<in V : View> : MvpPresenter<V>
}
