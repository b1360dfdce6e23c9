/*
 * Declares the view and presenter roles for a gender-matched connect screen: the presenter selects
 * a gender, connects or leaves, and binds event handling to an activity's lifecycle.
 */
package com.solravan.common.ui.match

import com.solravan.common.base.BaseActivity
import com.solravan.common.model.Gender
import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface GenderContract {
    interface View : MvpView {
        /**
         * The view shows steps, gender with its connection result, and a connecting state.
         */
        fun showStep(step: Int)
        fun showGender(gender: Gender, isConnectedSeverSuccess: Boolean)
        fun showConnecting(isRotating: Boolean, isAnyone: Boolean)
        fun showConnected()
    }

    interface Presenter<V : MvpView> : MvpPresenter<V> {
        fun setAutoConnect(autoConnect: Boolean)

        fun onResume()

        fun selectGender(gender: Gender)

        fun bindLifecycle(activity: BaseActivity)

        fun leave()
        fun sendLeave()
    }
}
