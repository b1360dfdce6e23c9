/*
 * Error callback that reports throwables to Crashlytics, sorting them into two kinds first.
 */
package com.solravan.common.ui.chat

import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.BackpressureException
import com.solravan.common.exception.FindBackPressureException
import rx.exceptions.MissingBackpressureException
import rx.functions.Action1

internal object MissingBackpressureErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // A MissingBackpressureException becomes a new BackpressureException built without the
        // original; anything else is wrapped in a FindBackPressureException.
        when (throwable) {
            is MissingBackpressureException -> Crashlytics.logException(BackpressureException())
            else -> Crashlytics.logException(FindBackPressureException(throwable))
        }
    }
}
