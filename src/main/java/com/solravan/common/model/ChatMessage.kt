package com.solravan.common.model

import android.net.Uri
import java.util.Date

/**
 * One row of a chat. ChatMessageDao keeps it as Gson JSON, so imageUri, a local picture not yet
 * uploaded, is transient. content is the text, or the URL of received media; thumbnail is the
 * video thumbnail (a local path for own videos).
 */
class ChatMessage(val messageType: MessageType,
                  var content: String?,
                  @Transient var imageUri: Uri?,
                  var thumbnail: String?,
                  var createdAt: Date?,
                  var isSentFailed: Boolean) {

    /**
     * The row id in the message table, set on insert.
     */
    var id: Long = 0

    /**
     * Created now, without a thumbnail.
     */
    constructor(messageType: MessageType, content: String?, imageUri: Uri?, isSentFailed: Boolean)
            : this(messageType, content, imageUri, null, Date(), isSentFailed)

    constructor(messageType: MessageType, content: String?, isSentFailed: Boolean)
            : this(messageType, content, null, null, Date(), isSentFailed)

    /**
     * Me types are sent by this user, You types received; End marks a finished chat and Typing
     * the partner's typing indicator.
     */
    enum class MessageType {
        MeText,
        MeImage,
        MeVideo,
        MeVoice,
        YouText,
        YouImage,
        YouVideo,
        YouVoice,
        End,
        Typing
    }
}
