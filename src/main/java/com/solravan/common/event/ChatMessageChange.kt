/*
 * Pairs a chat message and partner id with an Update, Remove or Insert mode, keeping messageId and
 * mode private.
 */
package com.solravan.common.event

import com.solravan.common.model.ChatMessage

class ChatMessageChange(private val messageId: Long, val partnerId: String, val chatMessage: ChatMessage, private val mode: ChatMessageChangeMode) {

    enum class ChatMessageChangeMode {
        Update,
        Remove,
        Insert
    }
}
