package com.solravan.common.model

/**
 * Reply to the attendance call: the day count, the points given today and the new balance.
 */
class AttendanceEvent {
    val attendDay: Int = 0
    val attendPoint: Int = 0
    val totalPoint: Int = 0
}
