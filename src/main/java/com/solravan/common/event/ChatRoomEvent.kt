package com.solravan.common.event

import com.solravan.common.model.ChatRoom

/**
 * Only chatRoom, which may be null, is readable; partnerToken, index and flag are private.
 */
class ChatRoomEvent(private val partnerToken: String, private val index: Int, val chatRoom: ChatRoom?, private val flag: Boolean) {

}
