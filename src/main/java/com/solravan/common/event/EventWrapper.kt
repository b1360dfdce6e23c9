/*
 * Carries a single Update, Remove or Insert kind as a read-only value.
 */
package com.solravan.common.event

class EventWrapper(val event: EventChangeKind) {

    enum class EventChangeKind {
        Update,
        Remove,
        Insert
    }
}
