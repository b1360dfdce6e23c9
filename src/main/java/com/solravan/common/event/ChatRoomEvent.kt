package com.solravan.common.event

import com.solravan.common.model.ChatRoom

/**
 * Only chatRoom, which may be null, is readable; partnerToken, opponentVersion and genderSelected
 * are private.
 */
class ChatRoomEvent(private val partnerToken: String, private val opponentVersion: Int, val chatRoom: ChatRoom?, private val genderSelected: Boolean) {

}
