/*
 * Presenter for the partner-selection screen: it checks the point balance before a gender pick
 * goes through. It also loads the country list, either to show the language dialog or to replace a
 * stored language that is not allowed. Results go through mvpView and are skipped when it is null.
 */
package com.solravan.common.ui.profile

import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.LanguageFilter
import com.solravan.common.model.CountryResponse
import com.solravan.common.model.Gender
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.ui.mvp.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import retrofit2.adapter.rxjava.HttpException

class SelectPartnerPresenter<V : SelectPartnerContract.SelectPartnerView> : BasePresenter<V>(), SelectPartnerContract.PresenterContract<V> {
    /**
     * Refreshes the view's point text from the stored current user.
     */
    override fun onPause() {
        super.onPause()
        mvpView?.showPoint(AppPreferences.currentUser)
    }

    override fun onStart() {
        super.onStart()
        mvpView?.showPointStore()
    }

    fun selectGender(selectedGender: Gender) {
        // With no view attached there is no one to notify, so the pick is dropped.
        if (null == mvpView) {
            return
        }

        val curUser = AppPreferences.currentUser
        // Without a stored user nothing happens, not even the not-enough-points message.
        if (curUser != null) {

            // Balance left after paying for a gender pick: for example, 30 points and a cost of 50
            // give -20, which blocks Male or Female; a result of exactly 0 is still allowed.
            val pointExpected = curUser.point - PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
            // Anyone skips the balance check, so it goes through even when the result is negative.
            if (selectedGender != Gender.Anyone && pointExpected < 0) {
                mvpView?.showNotEnoughPoints()
                return
            }

            mvpView?.notifyGenderSelected(selectedGender)
        }
    }

    fun onPointClicked() {
        mvpView?.showPurchaseDialog()
    }

    /**
     * isUpdate false opens the language dialog; true only checks the stored language and quietly
     * corrects it.
     */
    fun loadCountries(isUpdate:Boolean) {
        ApiFactory.getService().getCountryList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<CountryResponse>() {
                    override fun onResult(countryResponse: CountryResponse) {
                        when {
                            mvpView != null -> {
                                val device = DeviceInfo.getLanguage()
                                val current = AppPreferences.currentUser

                                if(!isUpdate)
                                {
                                    // The dialog offers the server list after LanguageFilter; a
                                    // null own list becomes empty.
                                    val languageList = LanguageFilter.filter(countryResponse.list?.toList())
                                    mvpView?.showLanguageDialog(languageList, countryResponse.me ?: emptyList(), countryResponse.defaultLanguage,countryResponse.purchased)
                                }
                                else
                                {
                                    // The device language is kept if it is in the full list for
                                    // buyers, or in the own list for non-buyers; for example, a
                                    // buyer whose list contains fr keeps fr even if me lacks it.
                                    val validLanguageList = (countryResponse.purchased && countryResponse.list!!.contains(device))
                                    val validSelfLanguageList = (!countryResponse.purchased && countryResponse.me!!.contains(device))
                                    if (validLanguageList || validSelfLanguageList) {
                                        return
                                    }

                                    // Otherwise the server default is stored and the label is
                                    // redrawn.
                                    AppPreferences.language = countryResponse.defaultLanguage
                                    mvpView?.updateLanguageLabel()
                                }


                            }
                        }
                    }

                    // These overrides only pass through to ApiSubscriber's own handling.
                    override fun onClientError(e: HttpException): Boolean {
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }
}
