/*
 * Error callback that chooses one of two exception types before logging to Crashlytics.
 */
package com.solravan.common.ui.chat

import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.BackpressureException
import com.solravan.common.exception.FindBackPressureException
import rx.exceptions.MissingBackpressureException
import rx.functions.Action1

internal object MissingPressureLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // For a MissingBackpressureException a new BackpressureException is logged without the
        // original; otherwise the throwable is handed to a FindBackPressureException and that is
        // logged.
        when (throwable) {
            is MissingBackpressureException -> Crashlytics.logException(BackpressureException())
            else -> Crashlytics.logException(FindBackPressureException(throwable))
        }
    }
}
