/*
 * Error callback that reports each received throwable to Crashlytics, wrapped in a
 * FindBackPressureException.
 */
package com.solravan.common.ui.chat

import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.FindBackPressureException
import rx.functions.Action1

internal object PressureFailureLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Crashlytics.logException(FindBackPressureException(throwable))
    }
}
