package com.solravan.common.model

/**
 * The cost in points of one paid action. day is the length of a language purchase.
 */
class PointProperty {
    val status: Status? = null
    val point: Int = 0
    val day: Int = 0

    enum class Status {
        GenderSelect,
        ChatReconnect,
        SendMessageForNewFriend,
        LanguageOneDay,
        LanguageSevenDay
    }
}
