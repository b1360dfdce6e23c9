/*
 * Splash-screen presenter that re-registers this device's user and then routes to the main or
 * intro screen. Both rejoin overloads build a GetUser from the device token, device id, gender
 * value and configured retry count, and the second also adds a nickname. On success the user is
 * stored in AppPreferences before the view hears onAgreementResult(true). Failures report false,
 * unless a 403 message parses as a time, in which case formatRemainingTime turns it into a toast
 * instead. onResume reads the same stored user to decide which screen to open.
 */
package com.solravan.common.ui.splash

import android.app.Activity
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.api.HttpStatus
import com.solravan.common.base.AppConfig
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.ApiErrorParser
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.ApiError
import com.solravan.common.model.Gender
import com.solravan.common.model.GetUser
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.BasePresenter
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers

class RejoinPresenter<V : SplashContract.View> : BasePresenter<V>(), SplashContract.Presenter<V> {

    fun rejoin(activity: Activity, gender: Gender) {
        // Throws if the application instance is not yet available.
        val deviceToken = DeviceInfo.getDeviceToken(BaseApplication.getInstance()!!)
        ApiFactory
                .getService()
                .getUser(GetUser(
                        deviceToken,
                        DeviceInfo.getDeviceId(),
                        null,
                        gender.value,
                        AppConfig.retryCount
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>(activity) {
                    override fun onResult(user: User) {
                        AppPreferences.currentUser = user
                        // The user is stored before the view is told, so a view that navigates on
                        // true already finds it in AppPreferences.
                        mvpView?.onAgreementResult(true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        val error = ApiErrorParser.parseError(e, ApiError::class.java)
                        // A forbidden (403) error carries, in its message, the time in epoch
                        // milliseconds when rejoining becomes possible. A message that is not a
                        // number throws in valueOf and falls through to the failure path.
                        if (error != null && error.code == HttpStatus.forbiddenCode) {
                            try {
                                // With no view attached, nothing can show the toast, so the code
                                // falls through to the failure report and the default client-error
                                // handling.
                                if (mvpView != null) {
                                    mvpView!!.showToast(formatRemainingTime(java.lang.Long.valueOf(error.message)))
                                    return true
                                }
                            } catch (e1: Exception) {
                                // Can not parse if error message is not remaining time
                            }
                        }

                        mvpView?.onAgreementResult(false)
                        // Returns the default handler's verdict on whether the error was handled.
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.onAgreementResult(false)
                        return super.onServerError(e)
                    }

                    // The default error handling runs before the view is told the rejoin failed.
                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.onAgreementResult(false)
                    }
                })
    }

    /**
     * Same flow as the gender-only overload, except that nickName is sent between the gender value
     * and the retry count.
     */
    fun rejoin(activity: Activity, gender: Gender, nickName: String) {
        val deviceToken = DeviceInfo.getDeviceToken(BaseApplication.getInstance()!!)
        ApiFactory
                .getService()
                .getUser(GetUser(
                        deviceToken,
                        DeviceInfo.getDeviceId(),
                        null,
                        gender.value,
                        nickName,
                        AppConfig.retryCount
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>(activity) {
                    override fun onResult(user: User) {
                        AppPreferences.currentUser = user
                        mvpView?.onAgreementResult(true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        val error = ApiErrorParser.parseError(e, ApiError::class.java)
                        // Same 403 remaining-time handling as the gender-only overload.
                        if (error != null && error.code == HttpStatus.forbiddenCode) {
                            try {
                                if (mvpView != null) {
                                    mvpView!!.showToast(formatRemainingTime(java.lang.Long.valueOf(error.message)))
                                    return true
                                }
                            } catch (e1: Exception) {
                                // Can not parse if error message is not remaining time
                            }
                        }

                        mvpView?.onAgreementResult(false)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.onAgreementResult(false)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.onAgreementResult(false)
                    }
                })
    }

    /**
     * Turns an absolute unlock time in epoch milliseconds into the largest whole unit still to
     * wait, in days, hours or minutes.
     */
    private fun formatRemainingTime(remainingTime: Long): String {
        var time = remainingTime
        // After this step time holds the milliseconds left and may be negative if the unlock time
        // has already passed.
        time -= System.currentTimeMillis() // get remaining duration
        // For example, an unlock time 3 days 5 hours ahead divides down to 3 and uses the plural
        // day string. A wait of 1 day 20 hours gives 1 and the singular string.
        if (time >= 86400000) {
            time /= 86400000
            return String.format(BaseApplication.getInstance()!!.getString(if (time == 1L) R.string.sign_out_re_join_day else R.string.sign_out_re_join_days), time)
        } else if (time >= 3600000) {
            time /= 3600000
            return String.format(BaseApplication.getInstance()!!.getString(if (time == 1L) R.string.sign_out_re_join_hour else R.string.sign_out_re_join_hours), time)
        } else if (time >= 120000L) {
            return String
                    .format(BaseApplication.getInstance()!!.getString(R.string.sign_out_re_join_mins), time / 60000)
        } else {
            // Anything under two minutes, including a negative remainder, is reported as 1 minute.
            return String
                    .format(BaseApplication.getInstance()!!.getString(R.string.sign_out_re_join_min), 1)
        }
    }

    // region Presenter

    override fun onResume() {
        super.onResume()

        // Without an attached view there is nothing to route.
        if (mvpView == null) {
            return
        }

        // A user stored by a successful rejoin, or earlier, opens the main screen, and no user
        // shows the intro.
        if (AppPreferences.currentUser != null) {
            mvpView?.openMainScreen()
        } else {
            mvpView?.showIntro()
        }
    }

    // endregion
}
