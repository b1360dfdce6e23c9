/*
 * Turns an incoming push payload, a string map, into local chat state. handlePush reads the type
 * and user id keys from PushKeys and sends each known type to its own private handler. Most
 * handlers look up or create a ChatRoom through ChatRoomCache and FriendCache, update the room's
 * summary fields, save the room and store a ChatMessage through ChatMessageDao; several also post
 * an event on RxBus so listeners can react. Payloads without a user id are dropped before the type
 * is examined. The caches and preferences are shared global state that these handlers read and
 * change in place.
 */
package com.solravan.common.messages

import android.text.TextUtils
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.event.ChatRoomEvent
import com.solravan.common.event.ChatRoomHolder
import com.solravan.common.event.EmptyEvent
import com.solravan.common.event.PartnerId
import com.solravan.common.event.PartnerIdEvent
import com.solravan.common.event.PartnerMessage
import com.solravan.common.event.RxBus
import com.solravan.common.event.StopEvent
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.Gender
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.ReportMacro
import com.solravan.common.prefs.AppPreferences
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import java.util.Date

object PushHandler {
    /**
     * Unknown or missing push types fall through every branch and do nothing. For example,
     * {pushType=chat, userId=42, message=hi} becomes a YouText message stored in the room for
     * friend 42.
     */
    fun handlePush(data: Map<String, String>) {
        val type = data[PushKeys.pushType]
        val friendId = data[PushKeys.userId]
        if (friendId == null) return

        if (type == PushKeys.connect) {
            // The opponent version defaults to 0 when the payload has no opVersionCode; otherwise
            // it is parsed as an integer and passed on into the ChatRoomEvent.
            val opponentVersion = if (data["opVersionCode"] != null) data["opVersionCode"]!!.toInt() else 0
            handleMatchFound(data, opponentVersion)
        } else if (type == PushKeys.chat) {
            // errors while storing a text message are ignored
            try {
                // A chat push without message text returns from handlePush without storing
                // anything.
                val message = data[PushKeys.message] ?: return
                applyChatMessage(friendId, ChatMessage(ChatMessage.MessageType.YouText, message, false), data)
            } catch (e: Exception) {
            }
        } else if (type == PushKeys.image) {
            val imageUrl = data[PushKeys.imageUrl] ?: return
            applyChatMessage(friendId, ChatMessage(ChatMessage.MessageType.YouImage, imageUrl, null, false), data)
        } else if (type == PushKeys.disconnect) {
            val meToken = data[PushKeys.meToken] ?: return
            val event = PartnerMessage(meToken, friendId)
            handleChatEnd(event)
        } else if (type == PushKeys.typing) {
            // Typing pushes store nothing; they only post a StopEvent on the bus.
            RxBus.post(StopEvent())
        } else if (type == PushKeys.audio) {
            val audioUrl = data[PushKeys.audioUrl] ?: return
            applyChatMessage(friendId, ChatMessage(ChatMessage.MessageType.YouVoice, audioUrl, null, false), data)
        } else if (type == PushKeys.video) {
            val videoUrl = data[PushKeys.videoUrl] ?: return
            val message = ChatMessage(ChatMessage.MessageType.YouVideo, videoUrl, null, false)
            // Video messages carry an optional thumbnail; a missing thumbnailUrl leaves it null.
            message.thumbnail = data[PushKeys.thumbnailUrl]
            applyChatMessage(friendId, message, data)
        } else if (type == PushKeys.friend) {
            // Friend request and accept handlers read userId from the payload again instead of
            // using friendId.
            markFriendRequest(data)
        } else if (type == PushKeys.friendAccept) {
            acceptFriend(data)
        } else if (type == PushKeys.createOpenChatMessage) {
            applyOpenChat(friendId, data)
        } else if (type == PushKeys.nicknameSearchMessage) {
            applyFindFriend(friendId, data)
        } else if (type == PushKeys.chatReconnect) {
            applyReconnect(friendId, data)
        }
    }

    /**
     * Creates a new room for a match only when the partner is not already a friend and has no room
     * that is still chatting; otherwise it posts an EmptyEvent instead. Each new room increments
     * the stored chat count and takes the next room color from the cache.
     */
    private fun handleMatchFound(data: Map<String, String>, opponentVersion: Int) {
        val meToken = data[PushKeys.meToken]
        if (meToken == null) return
        val friendId = data[PushKeys.userId]
        if (friendId == null) return
        var name: String? = data[PushKeys.nickName]
        if (name == null) {
            // Without a nickname, the room name falls back to the first 8 characters of the token.
            name = meToken.substring(0, 8)
        }
        val genderSelected = data[PushKeys.genderSelected]
        // Only the string "true", in any case, counts as a gender selection; null, empty or any
        // other value means false.
        val isGenderSelect = !TextUtils.isEmpty(genderSelected) && genderSelected.equals("true", ignoreCase = true)

        val existed = ChatRoomCache.getRoomByFriendId(friendId)
        if (FriendCache.getFriend(friendId) == null && (existed == null || !existed.isChatting)) {
            AppPreferences.chatCount += 1
            val room = ChatRoom(friendId, meToken, name, ChatRoomCache.nextRoomColor)
            room.gender = parseGender(data[PushKeys.gender])
            ChatRoomCache.addRoom(room)

            if (isGenderSelect) {
                // A gender-selected match stores the GenderSelect point cost in needConsumePoint.
                AppPreferences.needConsumePoint = PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
            }

            RxBus.post(ChatRoomEvent(meToken, opponentVersion, room, isGenderSelect))
        } else {
            RxBus.post(EmptyEvent())
        }
    }

    /**
     * Handles a reconnect message by reusing an existing room, or building one from a known
     * friend, or from a new Friend made from the payload nickname and profile URL. A missing
     * message, or a missing nickname for an unknown partner, drops the push. The room is marked as
     * chatting in the youReconnect state, the message is stored and a ChatRoomHolder is posted.
     */
    private fun applyReconnect(friendId: String, data: Map<String, String>) {
        var room: ChatRoom? = ChatRoomCache.getRoomByFriendId(friendId)
        val message = data[PushKeys.message]
        if (message == null) return
        val chatMessage = ChatMessage(ChatMessage.MessageType.YouText, message, false)
        if (room == null) {
            val existed = FriendCache.getFriend(friendId)
            if (existed != null) {
                room = ChatRoomCache.getOrCreateRoom(existed)
            } else {
                val nickName = data[PushKeys.nickName] ?: return
                val added = Friend(friendId, null, nickName, true, ChatRoomCache.nextRoomColor)
                added.profileUrl = data[PushKeys.profileUrl]
                room = ChatRoomCache.getOrCreateRoom(added)
            }
        }
        room!!.updatedAt = Date()
        room.lastMessage = describeMessage(chatMessage)
        room.hasLastMessage = true
        room.chatRoomState = ChatRoom.ChatRoomState.youReconnect
        room.chatRoomType = ChatRoom.ChatRoomType.chat
        // Gender is overwritten from the payload each time; a missing gender becomes Anyone.
        room.gender = parseGender(data[PushKeys.gender])
        room.isChatting = true
        ChatRoomCache.updateRoom(room)
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, chatMessage, true)
        RxBus.post(ChatRoomHolder(room))
    }

    /**
     * Nickname-search and open-chat pushes follow the same steps and differ only in the state and
     * type set on the room. Unlike reconnect, they always build a new Friend from the payload and
     * let getOrCreateRoom decide whether an existing room is reused, and they post no bus event.
     */
    private fun applyFindFriend(friendId: String, data: Map<String, String>) {
        val message = data[PushKeys.message]
        if (message == null) return
        val chatMessage = ChatMessage(ChatMessage.MessageType.YouText, message, false)
        val nickName = data[PushKeys.nickName]
        if (nickName == null) return
        val added = Friend(friendId, null, nickName, true, ChatRoomCache.nextRoomColor)
        added.profileUrl = data[PushKeys.profileUrl]
        val room = ChatRoomCache.getOrCreateRoom(added)
        room!!.updatedAt = Date()
        room.lastMessage = describeMessage(chatMessage)
        room.hasLastMessage = true
        room.chatRoomState = ChatRoom.ChatRoomState.youFindFriend
        room.chatRoomType = ChatRoom.ChatRoomType.findFriend
        room.isChatting = true
        room.gender = parseGender(data[PushKeys.gender])
        ChatRoomCache.updateRoom(room)
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, chatMessage, true)
    }

    /**
     * Same flow as applyFindFriend, but the room is marked with the youOpenChat state and the
     * openChat type.
     */
    private fun applyOpenChat(friendId: String, data: Map<String, String>) {
        val message = data[PushKeys.message]
        if (message == null) return
        val chatMessage = ChatMessage(ChatMessage.MessageType.YouText, message, false)
        val nickName = data[PushKeys.nickName]
        if (nickName == null) return
        val added = Friend(friendId, null, nickName, true, ChatRoomCache.nextRoomColor)
        added.profileUrl = data[PushKeys.profileUrl]
        val room = ChatRoomCache.getOrCreateRoom(added)
        room!!.updatedAt = Date()
        room.lastMessage = describeMessage(chatMessage)
        room.hasLastMessage = true
        room.chatRoomState = ChatRoom.ChatRoomState.youOpenChat
        room.chatRoomType = ChatRoom.ChatRoomType.openChat
        room.isChatting = true
        room.gender = parseGender(data[PushKeys.gender])
        ChatRoomCache.updateRoom(room)
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, chatMessage, true)
    }

    /**
     * Promotes the partner of an existing room to a friend, copying its id, token, name and color;
     * a null room name becomes an empty string. If there is no room for the user, or the room has
     * no friend id, nothing is stored and no event is posted.
     */
    private fun acceptFriend(data: Map<String, String>) {
        val userId = data[PushKeys.userId]
        if (userId == null) return
        val existed = ChatRoomCache.getRoomByFriendId(userId)
        if (existed != null && existed.friendId != null) {
            val friend = Friend(
                existed.friendId!!,
                existed.friendToken,
                existed.name ?: "",
                true,
                existed.color
            )
            FriendCache.addFriend(friend)
            RxBus.post(PartnerId(userId))
        }
    }

    /**
     * A friend request is recorded only on a room that is currently chatting; requests for other
     * rooms are dropped without an event.
     */
    private fun markFriendRequest(data: Map<String, String>) {
        val userId = data[PushKeys.userId]
        if (userId == null) return
        val existed = ChatRoomCache.getRoomByFriendId(userId)
        if (existed != null && existed.isChatting) {
            existed.gotFriendRequest = true
            ChatRoomCache.updateRoom(existed)
            RxBus.post(PartnerIdEvent(userId))
        }
    }

    /**
     * Ignores the push entirely, including the bus post, when the partner is a friend who is not
     * blocked. Otherwise, when a room exists, it is marked as not chatting, its last message
     * becomes the localized chat_end text, and an End message with the current time is stored. The
     * PartnerMessage event is posted whether or not a room was found.
     */
    private fun handleChatEnd(event: PartnerMessage) {
        val friendId = event.partnerId!!
        val existed = FriendCache.getFriend(friendId)
        if (existed != null && !existed.isBlocked)
            return

        val room = ChatRoomCache.getRoomByFriendId(friendId)
        if (room != null) {
            room.isChatting = false
            room.updatedAt = Date()
            room.lastMessage = BaseApplication.getInstance()!!.getString(R.string.chat_end)
            ChatRoomCache.updateRoom(room)

            val endMessage = ChatMessage(
                ChatMessage.MessageType.End,
                BaseApplication.getInstance()!!.getString(R.string.chat_end),
                null, null, Date(), false
            )
            ChatMessageDao.instance.insertMessage(room.id, room.friendId, endMessage, true)
        }

        RxBus.post(event)
    }

    /**
     * Stores an incoming partner message. If there is no room and the sender is not a friend, the
     * message is not stored and is passed to reportMacro instead. Otherwise the room's time,
     * preview text, state and gender are updated before the message is inserted.
     */
    private fun applyChatMessage(friendId: String, message: ChatMessage, data: Map<String, String>) {
        var room: ChatRoom? = ChatRoomCache.getRoomByFriendId(friendId)
        if (room == null) {
            val friend = FriendCache.getFriend(friendId)
            if (friend == null) {
                reportMacro(friendId, message)
                return
            } else {
                room = ChatRoomCache.getOrCreateRoom(friend)
            }
        }

        room!!.updatedAt = Date()
        room.lastMessage = describeMessage(message)
        room.hasLastMessage = true
        room.chatRoomState = ChatRoom.ChatRoomState.Chat
        room.gender = parseGender(data[PushKeys.gender])
        ChatRoomCache.updateRoom(room)
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, message, true)
    }

    /**
     * Sends the message content, whether it is an image, and the sender id; the result is observed
     * on the main thread and handled by ReportMacroCallback.
     */
    private fun reportMacro(friendId: String, message: ChatMessage) {
        ApiFactory.getService().reportMacro(ReportMacro(message.content!!, message.messageType == ChatMessage.MessageType.YouImage, friendId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportMacroCallback())
    }

    /**
     * Builds the preview text used as a room's last message: text messages show their content, and
     * image, voice and video messages show the matching localized label wrapped in parentheses.
     * Null input and all other types give null.
     */
    private fun describeMessage(message: ChatMessage?): String? {
        if (message == null) return null
        when (message.messageType) {
            ChatMessage.MessageType.YouText -> return message.content
            ChatMessage.MessageType.YouImage -> return "(" + BaseApplication.getInstance()!!.getString(R.string.photo) + ")"
            ChatMessage.MessageType.YouVoice -> return "(" + BaseApplication.getInstance()!!.getString(R.string.voice) + ")"
            ChatMessage.MessageType.YouVideo -> return "(" + BaseApplication.getInstance()!!.getString(R.string.video) + ")"
            else -> {}
        }
        return null
    }

    /**
     * Matching is exact and case-sensitive: "MALE" and "FEMALE" map to their genders, while null,
     * empty, lower-case or any other value gives Anyone.
     */
    private fun parseGender(gender: String?): Gender {
        if (TextUtils.isEmpty(gender)) return Gender.Anyone
        when (gender) {
            "MALE" -> return Gender.Male
            "FEMALE" -> return Gender.Female
            else -> return Gender.Anyone
        }
    }

    /**
     * Subscriber whose result and error callbacks do nothing; both HTTP error hooks return false.
     */
    class ReportMacroCallback : ApiSubscriber<Void>() {
        override fun onResult(aVoid: Void) {

        }

        override fun onClientError(e: HttpException): Boolean {
            return false
        }

        override fun onServerError(e: HttpException): Boolean {
            return false
        }

        override fun handleError(e: Throwable) {}
    }
}
