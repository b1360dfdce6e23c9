/*
 * Wraps one non-null ChatRoom in a private field with no accessor.
 */
package com.solravan.common.event

import com.solravan.common.model.ChatRoom

class ChatRoomHolder(private val chatRoom: ChatRoom) {

}
