package com.solravan.common.model

/**
 * An event running on the server, listed in Properties.events.
 */
class Event {
    val type: EventType? = null

    enum class EventType {
        Attendance,
        StarPlus
    }
}
