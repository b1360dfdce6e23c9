/*
 * Rx error handler that wraps the throwable in FindBackPressureException, the same way
 * BackPressureLogger does, and sends it to Crashlytics.
 */
package com.solravan.common.ui.profile

import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.FindBackPressureException
import rx.functions.Action1

object ErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        logError(throwable!!)
    }

    private fun logError(throwable: Throwable) {
        Crashlytics.logException(FindBackPressureException(throwable))
    }
}
