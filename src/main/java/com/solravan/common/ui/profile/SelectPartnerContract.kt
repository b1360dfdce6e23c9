/*
 * Defines the MVP pair for partner selection. The presenter contract adds nothing beyond
 * MvpPresenter, and SelectPartnerView lists the screen callbacks the presenter drives.
 */
package com.solravan.common.ui.profile

import com.solravan.common.model.Gender
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface SelectPartnerContract {
    interface PresenterContract<V : SelectPartnerView> : MvpPresenter<V> {

    }

    interface SelectPartnerView : MvpView {
        fun notifyGenderSelected(selectedGender: Gender)
        fun showPoint(currentUser: User?)
        /**
         * With purchased true any listed language can be chosen; without it, only entries the
         * adapter marks as the user's own can be chosen.
         */
        fun showLanguageDialog(languageList: List<String>, myLanguageList: List<String>, defaultLanguage: String, purchased:Boolean)
        fun updateLanguageLabel()
        fun showPointStore()
        fun showPurchaseDialog()
        fun showNotEnoughPoints()
    }
}
