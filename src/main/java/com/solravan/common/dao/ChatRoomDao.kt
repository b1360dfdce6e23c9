/*
 * Keeps one row per chat room in "chat_rooms": the whole room as JSON, plus copies of fields used
 * for sorting and lookup. Reads rebuild the room from the JSON, then overwrite updatedAt,
 * lastMessage and id from their columns. Inserts and lookups run on the caller's thread. Update
 * and delete go through BaseDao's io-scheduler helpers, keyed on "_id".
 */
package com.solravan.common.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.solravan.common.model.ChatRoom
import java.util.ArrayList
import java.util.Date

class ChatRoomDao : BaseDao() {

    companion object {
        val instance = ChatRoomDao()
        var idColumn = "_id"
            private set
        var friendIdColumn = "friend_id"
            private set
        var friendTokenColumn = "friend_token"
            private set
        var updatedAtColumn = "last_updated_at"
            private set
        var lastCreatedAtColumn = "last_created_at"
            private set
        var lastMessageColumn = "last_message"
            private set
        var hasLastMessageColumn = "has_last_message"
            private set
        var alarmEnabledColumn = "is_alarm_enabled"
            private set
        var colorColumn = "color"
            private set
        var imageColumn = "image"
            private set
        var chatJsonColumn = "chat_json"
            private set
    }

    override fun getKeyColumn(): String {
        return idColumn
    }

    /**
     * Rooms come back most recently updated first; an empty table gives an empty list.
     */
    fun getAllChatRooms(): List<ChatRoom> {
        val result = ArrayList<ChatRoom>()
        var c: Cursor? = null
        try {
            c = getReadableDatabase().query(
                    "chat_rooms",
                    null,
                    null, null, null, null
                    , "$updatedAtColumn DESC")
            if (c == null || c.count == 0 && !c.isClosed) {
                return result
            }
            c.moveToFirst()

            do {
                val room = cursorToChatRoom(c)
                result.add(room)
            } while (c.moveToNext())
        } catch (e: Exception) {
            // a failed read returns what was loaded so far
        } finally {
            if (c != null && !c.isClosed) c.close()
        }
        return result
    }

    /**
     * Null for a null room or an empty friendId, and updateChatRoom then does nothing;
     * hasLastMessage is stored as 1 or 0.
     */
    private fun toContentValues(room: ChatRoom?): ContentValues? {
        if (room == null || TextUtils.isEmpty(room.friendId)) {
            return null
        }
        val values = ContentValues()
        values.put(friendTokenColumn, room.friendToken)
        values.put(friendIdColumn, room.friendId)
        values.put(chatJsonColumn, Gson().toJson(room))
        values.put(updatedAtColumn, room.updatedAt?.time)
        values.put(lastCreatedAtColumn, room.createdAt?.time)
        values.put(lastMessageColumn, room.lastMessage)
        values.put(hasLastMessageColumn, if (room.hasLastMessage) 1 else 0)
        values.put(imageColumn, room.image)
        values.put(colorColumn, room.color)
        return values
    }

    /**
     * Runs on the calling thread and returns the new row id, which SQLiteDatabase.insert gives as
     * -1 on failure.
     */
    public fun insertChatRoom(chatRoom: ChatRoom): Long {
        return getWritableDatabase().insert("chat_rooms", null,
                toContentValues(chatRoom))
    }

    fun deleteChatRoom(chatRoom: ChatRoom) {
        deleteById("chat_rooms", chatRoom.id)
    }

    /**
     * Rewrites the stored columns of the row whose "_id" equals chatRoom.id, later on the io
     * thread.
     */
    fun updateChatRoom(chatRoom: ChatRoom) {
        updateByLongId("chat_rooms", toContentValues(chatRoom), chatRoom.id)
    }

    /**
     * use closes the cursor; only the first matching row is read, and no match gives null.
     */
    fun getChatRoomById(id: Long): ChatRoom? {
        var room: ChatRoom? = null
        getReadableDatabase().query("chat_rooms", null, "$idColumn=?", arrayOf(id.toString()), null, null, null).use {
            if (it != null && it?.count != 0) {
                it.moveToFirst()
                try {
                    room = cursorToChatRoom(it)
                } catch (e: Exception) {
                    // an unreadable row yields null
                }
            }
        }
        return room
    }

    /**
     * Matched on friend_id; if several rooms share the friend, the cursor's first row wins.
     */
    fun getChatRoomByFriendId(friendId: String?): ChatRoom? {
        var room: ChatRoom? = null
        getReadableDatabase().query("chat_rooms", null, "$friendIdColumn=?", arrayOf(friendId), null, null, null).use {
            if (it != null && it?.count != 0) {
                it.moveToFirst()
                try {
                    room = cursorToChatRoom(it)
                } catch (e: Exception) {
                    // an unreadable row yields null
                }
            }
        }
        return room
    }

    fun deleteAll() {
        getWritableDatabase()?.delete("chat_rooms", null, null)
    }

    /**
     * A missing or unparsable json value throws here, which the lookups turn into null and
     * getAllChatRooms into a shortened list.
     */
    private fun cursorToChatRoom(c: Cursor): ChatRoom {
        val room = Gson().fromJson(c.getString(c.getColumnIndex(chatJsonColumn)), ChatRoom::class.java)
        room.updatedAt = Date(c.getLong(c.getColumnIndex(updatedAtColumn)))
        room.lastMessage = c.getString(c.getColumnIndex(lastMessageColumn))
        room.id = c.getLong(c.getColumnIndex(idColumn))
        return room
    }
}
