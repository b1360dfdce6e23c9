package com.solravan.common.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A chat with one partner. ChatRoomDao keeps it as Gson JSON plus columns; Parcelable so
 * ChatActivity takes it as an Intent extra. id is the row id, set on insert.
 */
class ChatRoom(var friendId: String? = null,
               var friendToken: String? = null,
               friendName: String? = null,
               var createdAt: Date? = null,
               var updatedAt: Date? = null,
               var lastMessage: String? = null,
               var syncWithServer: Boolean = false,
               var isCurrent: Boolean = false,
               var isEnabled: Boolean = true,
               roomAvatar: String? = null,
               roomColor: Int = 0) : Parcelable {

    var id: Long = 0
    var name: String? = friendName

    /**
     * Profile image URL of the room; when empty the list shows the icon tinted with color.
     */
    var image: String? = roomAvatar
    var color: Int = roomColor

    /**
     * Set while a message is unread.
     */
    var hasLastMessage: Boolean = false

    /**
     * Set while the partner is still connected.
     */
    var isChatting: Boolean = false
    var gotFriendRequest: Boolean = false
    var gender: Gender? = null
    var chatRoomState: ChatRoomState? = null
    var chatRoomType: ChatRoomType? = null

    /**
     * A room for a newly matched partner: created now and chatting.
     */
    constructor(friendId: String?, friendToken: String?, friendName: String?, roomColor: Int)
            : this(friendId = friendId,
                   friendToken = friendToken,
                   friendName = friendName,
                   createdAt = Date(),
                   updatedAt = Date(),
                   roomColor = roomColor) {
        isChatting = true
        chatRoomType = ChatRoomType.chat
    }

    private constructor(parcel: Parcel) : this(
            friendId = parcel.readString(),
            friendToken = parcel.readString(),
            friendName = parcel.readString(),
            createdAt = readDate(parcel),
            updatedAt = readDate(parcel),
            lastMessage = parcel.readString(),
            syncWithServer = parcel.readInt() != 0,
            isCurrent = parcel.readInt() != 0,
            isEnabled = parcel.readInt() != 0,
            roomAvatar = parcel.readString(),
            roomColor = parcel.readInt()) {
        id = parcel.readLong()
        hasLastMessage = parcel.readInt() != 0
        isChatting = parcel.readInt() != 0
        gotFriendRequest = parcel.readInt() != 0
        gender = parcel.readString()?.let { Gender.valueOf(it) }
        chatRoomState = parcel.readString()?.let { ChatRoomState.valueOf(it) }
        chatRoomType = parcel.readString()?.let { ChatRoomType.valueOf(it) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(friendId)
        dest.writeString(friendToken)
        dest.writeString(name)
        writeDate(dest, createdAt)
        writeDate(dest, updatedAt)
        dest.writeString(lastMessage)
        dest.writeInt(if (syncWithServer) 1 else 0)
        dest.writeInt(if (isCurrent) 1 else 0)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeString(image)
        dest.writeInt(color)
        dest.writeLong(id)
        dest.writeInt(if (hasLastMessage) 1 else 0)
        dest.writeInt(if (isChatting) 1 else 0)
        dest.writeInt(if (gotFriendRequest) 1 else 0)
        dest.writeString(gender?.name)
        dest.writeString(chatRoomState?.name)
        dest.writeString(chatRoomType?.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * How the chat came about: me or you (the partner) started it, and by which route.
     */
    enum class ChatRoomState {
        Chat,
        youReconnect,
        youFindFriend,
        youOpenChat,
        meFindFriend
    }

    /**
     * A random match (chat), a chat from an open chat, or one from the nickname search.
     */
    enum class ChatRoomType {
        chat,
        openChat,
        findFriend
    }

    companion object {
        /**
         * A null date is written as -1.
         */
        private fun writeDate(dest: Parcel, date: Date?) {
            dest.writeLong(date?.time ?: -1L)
        }

        private fun readDate(parcel: Parcel): Date? {
            val time = parcel.readLong()
            return if (time == -1L) null else Date(time)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ChatRoom> = object : Parcelable.Creator<ChatRoom> {
            override fun createFromParcel(source: Parcel): ChatRoom {
                return ChatRoom(source)
            }

            override fun newArray(size: Int): Array<ChatRoom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
