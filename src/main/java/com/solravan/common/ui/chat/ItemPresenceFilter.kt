/*
 * Predicate that passes non-null EventWrapper values and rejects nulls, for use as a filter.
 */
package com.solravan.common.ui.chat

import com.solravan.common.event.EventWrapper
import rx.functions.Func1

internal object ItemPresenceFilter : Func1<EventWrapper?, Boolean> {
    override fun call(eventWrapper: EventWrapper?): Boolean {
        return eventWrapper != null
    }
}
