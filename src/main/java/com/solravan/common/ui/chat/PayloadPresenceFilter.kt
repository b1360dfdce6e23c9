/*
 * Predicate that lets non-null ItemChange values through and drops nulls, for use as a filter.
 */
package com.solravan.common.ui.chat

import com.solravan.common.event.ItemChange
import rx.functions.Func1

internal object PayloadPresenceFilter : Func1<ItemChange?, Boolean> {
    override fun call(itemChange: ItemChange?): Boolean {
        return itemChange != null
    }
}
