package com.solravan.common.model

/**
 * A message sent by this user, reported back to the chat view. id matches the pending media
 * message (0 for text); message is the text, null for media.
 */
class SimpleMessage(val type: ChatMessageType, val id: Int, val message: String?) {

    enum class ChatMessageType {
        Text,
        Image,
        Audio,
        Video
    }
}
