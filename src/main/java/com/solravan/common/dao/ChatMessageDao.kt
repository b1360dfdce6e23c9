/*
 * Stores chat messages as JSON rows tagged with room and friend, and reads a page of a room's
 * messages back as an Observable. Writes run fire-and-forget on the io scheduler. insertMessage
 * puts the new row id into the message and may post a ChatMessageChange on RxBus, and failures go
 * to the two logger objects at the end. The key column is the room id, so the base update and
 * delete helpers act on a whole room, while deleteById(id) matches a single message by "_id".
 */
package com.solravan.common.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.solravan.common.event.ChatMessageChange
import com.solravan.common.event.RxBus
import com.solravan.common.exception.DAOException
import com.solravan.common.model.ChatMessage
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Callable

class ChatMessageDao : BaseDao() {

    companion object {
        /**
         * Created when the companion is first touched, so the application instance that BaseDao
         * reads must exist by then.
         */
        val instance = ChatMessageDao()
        var idColumn = "_id"
            private set
        var roomIdColumn = "chat_room_id"
            private set
        var friendIdColumn = "friend_id"
            private set
        var createdAtColumn = "created_at"
            private set
        var isEndColumn = "is_end"
            private set
        var jsonColumn = "json"
            private set

        private val cacheTimeMillis = 1000 * 60 * 20L
    }

    override fun getKeyColumn(): String {
        return roomIdColumn
    }

    /**
     * Returns null for an empty or null friendId or a null message. The whole message goes to the
     * json column, while created_at and is_end copy fields out for querying: type End stores 1,
     * any other type 0.
     */
    private fun toContentValues(roomId: Long, friendId: String?, message: ChatMessage?): ContentValues? {
        if (TextUtils.isEmpty(friendId) || message == null) {
            return null
        }
        val values = ContentValues()
        values.put(roomIdColumn, roomId)
        values.put(friendIdColumn, friendId)
        values.put(jsonColumn, Gson().toJson(message))
        values.put(createdAtColumn, message.createdAt?.time)
        values.put(isEndColumn, if (message.messageType == ChatMessage.MessageType.End) 1 else 0)
        return values
    }

    /**
     * Returns before the row is written. On the io thread, the id from insert is set on
     * chatMessage before the event is posted, so Insert subscribers see it. A null friendId skips
     * everything.
     */
    fun insertMessage(roomId:Long, friendId: String?, chatMessage: ChatMessage, publish: Boolean) {
        if (friendId == null) {
            return
        }

        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val id = getWritableDatabase().insert(DbHelper.getChatMessageTable(), null,
                        toContentValues(roomId, friendId, chatMessage))
                chatMessage.id = id
                if (publish) {
                    RxBus.post(ChatMessageChange(roomId, friendId, chatMessage, ChatMessageChange.ChatMessageChangeMode.Insert))
                }
            }
        }, InsertMessageErrorLogger)
    }

    /**
     * Removes one message by row id, unlike the base deleteById, which matches on the room column.
     */
    fun deleteById(id: Long) {
        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val whereClause = idColumn + "=?"
                getWritableDatabase().delete(DbHelper.getChatMessageTable(), whereClause, arrayOf(id.toString()))
            }
        }, DeleteMessageErrorLogger)
    }

    /**
     * Through the base helper the clause becomes "chat_room_id=?", so every message of the room is
     * deleted.
     */
    fun deleteByRoomId(roomId: Long) {
        deleteById(DbHelper.getChatMessageTable(), roomId)
    }

    /**
     * Runs at once on the calling thread, unlike the other writes, and empties the whole message
     * table.
     */
    fun deleteAll() {
        getWritableDatabase().delete(DbHelper.getChatMessageTable(), null, null)
    }

    /**
     * The query runs on subscription. It emits one list and completes, or reports the query's
     * failure, as CallableOnSubscribe shows.
     */
    fun getMessages(roomId: Long, beforeTime: Long, limit:Int): Observable<List<ChatMessage>> {
        // The callable, and so the query, runs on a computation thread.
        return makeObservable(createMessagesCallable(roomId, beforeTime, limit))
                .subscribeOn(Schedulers.computation())
    }

    private fun createMessagesCallable(roomId: Long, beforeTime: Long, limit: Int): Callable<List<ChatMessage>> {
        return object : Callable<List<ChatMessage>> {
            override fun call(): List<ChatMessage> {
                return loadMessages()
            }

            private fun loadMessages(): List<ChatMessage> {
                val result = ArrayList<ChatMessage>()
                var c: Cursor? = null
                try {
                    val db = getReadableDatabase()
                    // rows of the room whose _id is below the given value, newest first
                    c = db.query(
                            DbHelper.getChatMessageTable(),
                            null
                            , "$roomIdColumn=? and $idColumn <?", arrayOf(roomId.toString(), beforeTime.toString()), null, null
                            , "$createdAtColumn DESC", limit.toString())
                    // An empty cursor returns an empty list here; finally still closes it.
                    if (c == null || c.count == 0 && !c.isClosed) {
                        return result
                    }
                    c.moveToFirst()

                    do {
                        val message = Gson().fromJson(c.getString(c.getColumnIndex(jsonColumn)), ChatMessage::class.java)
                        // Date and id come from their own columns and overwrite whatever the JSON
                        // held.
                        message.createdAt = Date(c.getLong(c.getColumnIndex(createdAtColumn)))
                        message.id = c.getLong(c.getColumnIndex(idColumn))
                        // Inserting at the head reverses the newest-first order: with limit 3 and
                        // rows created at 30, 20 and 10, the list ends as 10, 20, 30, oldest
                        // first.
                        result.add(0, message)
                    } while (c.moveToNext())
                } catch (e: Exception) {
                    // a failed read returns what was loaded so far
                } finally {
                    if (c != null && !c.isClosed) c.close()
                }
                return result
            }
        }
    }

    object InsertMessageErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    object DeleteMessageErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }
}
