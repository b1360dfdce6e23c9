/*
 * Error callback that logs each received throwable to Crashlytics, wrapped as the argument of a
 * FindBackPressureClickException.
 */
package com.solravan.common.ui.chat

import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.FindBackPressureClickException
import rx.functions.Action1

internal object ClickBackpressureLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Crashlytics.logException(FindBackPressureClickException(throwable))
    }
}
