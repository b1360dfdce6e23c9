/*
 * Holds the string constants used by PushHandler: the key names read from a push payload and the
 * values that the pushType key can take. Values are compared with ==, so they must match the
 * payload exactly, including case.
 */
package com.solravan.common.messages

object PushKeys {
    val pushType = "pushType"

    val connect = "connect"
    val disconnect = "disconnect"

    val chat = "chat"
    val notice = "notice"
    val image = "image"
    val audio = "audio"
    val video = "video"

    val typing = "typing"

    val friend = "friend"
    val friendAccept = "friendAccept"

    val createOpenChatMessage = "createOpenChatMessage"
    val nicknameSearchMessage = "nicknameSearchMessage"

    val chatReconnect = "chatReconnect"

    val userId = "userId"
    val meToken = "meToken"
    val genderSelected = "genderSelected"

    val nickName = "nickName"
    val profileUrl = "profileUrl"

    private val opponentToken = "oppenentToken"
    val message = "message"

    private val uuid = "uuid"

    val imageUrl = "imageUrl"
    val audioUrl = "audioUrl"
    val videoUrl = "videoUrl"
    val thumbnailUrl = "thumbnailUrl"

    val gender = "gender"
}
