/*
 * Keeps chat rooms from ChatRoomDao in memory, as a map by id for lookups and a list for display.
 * Creating the object starts a background load that fills both, then sets initialized on the main
 * thread. Before that, id lookups always query the DAO. Adding, creating, updating or deleting a
 * room writes to the DAO and changes the map. notifyChange then rebuilds the list from the map,
 * newest update first, and posts an ItemChange on RxBus. Lookups that miss go to the DAO and put
 * what they find into the map only.
 */
package com.solravan.common.data.cache

import android.support.v4.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.dao.ChatRoomDao
import com.solravan.common.event.ItemChange
import com.solravan.common.event.ItemChange.ItemChangeKind
import com.solravan.common.event.RxBus
import com.solravan.common.exception.DAOException
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object ChatRoomCache {

    /**
     * Entries go in with putIfAbsent, so a lookup or load never replaces an instance already held.
     * Only updateRoom swaps one out, and only deleteRoom and clear take one out.
     */
    private val chatRoomsById: ConcurrentHashMap<Long, ChatRoom> = ConcurrentHashMap()

    /**
     * Replaced whole by the loader and by notifyChange. After the load it is in DAO order, and
     * rooms that lookups put into the map join it only at the next notifyChange.
     */
    private var chatRoomList: MutableList<ChatRoom> = ArrayList()

    private var initialized: Boolean = false

    /**
     * Callers get a copy, so sorting or editing it leaves the cache untouched.
     */
    val chatRooms: MutableList<ChatRoom>
        get() = ArrayList(chatRoomList)

    init {
        // Runs on first use of the object, so the first caller starts the load without waiting for
        // it.
        load(null)
    }

    fun load(runnable: Runnable?) {
        // The emitted value only triggers the map step; the loader never reads it.
        val loader = Observable.just("1")

        // The DAO read and the filling of map and list run on an io thread. The callback then sets
        // initialized and runs runnable on the main thread. On an error the runnable is not run
        // and initialized keeps its value.
        loader.map(ChatRoomLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatRoomLoadCallback(runnable), ChatRoomErrorLogger)
    }

    fun getRoomById(id: Long): ChatRoom? {
        // Until a load has succeeded the map is not trusted and every call reads the DAO. A miss
        // after that also reads it and caches any room it finds.
        if (initialized) {
            if (chatRoomsById.containsKey(id)) {
                return chatRoomsById[id]
            }
        }

        val room = ChatRoomDao.instance.getChatRoomById(id)

        if (room != null) {
            chatRoomsById.putIfAbsent(id, room)
        }

        return room
    }

    fun getRoomByFriendId(friendId: String?): ChatRoom? {
        // A push without a user id, such as a notice, has no room.
        if (friendId == null) {
            return null
        }

        // Only the list is searched, so a room present just in the map is fetched from the DAO
        // again. putIfAbsent then keeps the instance already mapped, while this call returns the
        // new one.
        for (room in chatRoomList) {
            if (room.friendId == friendId) {
                return room
            }
        }

        val room = ChatRoomDao.instance.getChatRoomByFriendId(friendId)

        if (room != null) {
            chatRoomsById.putIfAbsent(room.id, room)
        }

        return room
    }

    fun getOrCreateRoom(friend: Friend): ChatRoom? {
        // Uses -1 as the room id, so unless a room carries that id the search falls through to
        // matching the friend's id.
        return getOrCreateRoom(-1L, friend)
    }

    fun getOrCreateRoom(id: Long, friend: Friend?): ChatRoom? {
        val room = getRoomById(id)

        if (room != null) {
            return room
        }

        // Catches a room already listed for this friend when the id finds nothing, so one friend
        // does not get a second room.
        chatRoomList.firstOrNull { it.id == id || (friend != null && it.friendId == friend.id) }?.let { return it }

        // create a room from a friend
        if (friend != null) {
            // A new room copies the friend's id, token, name and color, and starts unsynced with
            // the server.
            val newRoom = ChatRoom(
                    friendId = friend.id,
                    friendToken = friend.token,
                    friendName = friend.name,
                    createdAt = Date(),
                    updatedAt = Date(),
                    lastMessage = null,
                    syncWithServer = false,
                    isCurrent = true,
                    isEnabled = true,
                    roomAvatar = null,
                    roomColor = friend.color)

            // The DAO insert returns the stored id. It must be set before caching because the map
            // is keyed by it.
            newRoom.id = ChatRoomDao.instance.insertChatRoom(newRoom)
            cacheRoom(newRoom)
            return newRoom
        }

        return null
    }

    private fun cacheRoom(room: ChatRoom) {
        chatRoomsById.putIfAbsent(room.id, room)
        notifyChange(ItemChangeKind.Insert, room.id)
    }


    fun addRoom(chatRoom: ChatRoom) {
        // A room whose id is found in the cache or the DAO is neither inserted again nor
        // announced.
        if (this.getRoomById(chatRoom.id) != null) {
            return
        }

        val id = ChatRoomDao.instance.insertChatRoom(chatRoom)
        chatRoom.id = id
        chatRoomsById.putIfAbsent(id, chatRoom)
        notifyChange(ItemChangeKind.Insert, chatRoom.id)
    }

    fun deleteRoom(chatRoom: ChatRoom) {
        // Deletes the room row and then its messages. The Remove event is posted even if the map
        // did not hold the room.
        ChatRoomDao.instance.deleteChatRoom(chatRoom)
        ChatMessageDao.instance.deleteByRoomId(chatRoom.id)
        chatRoomsById.remove(chatRoom.id)

        notifyChange(ItemChangeKind.Remove, chatRoom.id)
    }

    fun updateRoom(chatRoom: ChatRoom) {
        // A room that neither the cache nor the DAO knows is ignored, with no write and no event.
        getRoomById(chatRoom.id) ?: return

        ChatRoomDao.instance.updateChatRoom(chatRoom)
        // The lookup above leaves the id mapped, so replace swaps in the passed instance.
        chatRoomsById.replace(chatRoom.id, chatRoom)
        notifyChange(ItemChangeKind.Update, chatRoom.id)
    }

    private fun notifyChange(kind: ItemChangeKind, id: Long) {

        // rebuild the room list ordered by the latest update first
        val roomsByUpdate = ArrayList(chatRoomsById.values)
        // For example, rooms updated at 9:00 and 10:00 come out as 10:00 then 9:00. The list is
        // built from every map value, so rooms added by lookups appear too.
        Collections.sort(roomsByUpdate, ChatRoomUpdateComparator())

        // reset the chatRoomList
        chatRoomList = roomsByUpdate

        // notify change
        RxBus.post(ItemChange(kind, id))
    }

    fun clear() {
        // Empties the DAO rows, map and list without posting an event, and leaves initialized as
        // it was.
        ChatRoomDao.instance.deleteAll()
        chatRoomsById.clear()
        chatRoomList.clear()
    }

    // Cycles through ten colors, so the first ten chatrooms created get different colors
    val nextRoomColor: Int
        get() {
            val roomColors = ArrayList<Int>()
            val colorArray = intArrayOf(R.color.profile_color_0, R.color.profile_color_1, R.color.profile_color_2, R.color.profile_color_3, R.color.profile_color_4, R.color.profile_color_5,
                    R.color.profile_color_6, R.color.profile_color_7, R.color.profile_color_8, R.color.profile_color_9)

            for (colorRes in colorArray) {
                roomColors.add(ContextCompat.getColor(BaseApplication.getInstance()!!, colorRes))
            }

            var color = 0

            if (!roomColors.isEmpty()) {
                // The index comes from the list, not the map: with 12 rooms listed, 12 % 10 = 2
                // picks the third color.
                color = roomColors[chatRooms.size % roomColors.size]
            }

            return color
        }

    class ChatRoomUpdateComparator : Comparator<ChatRoom> {

        override fun compare(chatRoom: ChatRoom?, chatRoom2: ChatRoom?): Int {
            return compareByUpdate(chatRoom, chatRoom2)
        }

        fun compareByUpdate(chatRoom: ChatRoom?, chatRoom2: ChatRoom?): Int {
            val chatRoomUpdated = chatRoom?.updatedAt
            val otherChatRoomUpdated = chatRoom2?.updatedAt

            // A null room, or a room with no update time, compares equal to any other.
            if (chatRoom == null || chatRoom2 == null || chatRoomUpdated == null || otherChatRoomUpdated == null) {
                return 0
            }

            if (chatRoomUpdated.time > otherChatRoomUpdated.time) {
                return -1
            } else if (chatRoomUpdated.time < otherChatRoomUpdated.time) {
                return 1
            }

            return 0
        }
    }

    private object ChatRoomLoader : Func1<String, List<ChatRoom>> {

        override fun call(str: String): List<ChatRoom> {
            return loadRooms(str)
        }

        private fun loadRooms(str: String): List<ChatRoom> {
            val chatRoomList = ArrayList(ChatRoomDao.instance.getAllChatRooms())
            // Runs on the io thread and replaces the list with the DAO's rooms in DAO order.
            ChatRoomCache.chatRoomList = chatRoomList
            ChatRoomCache.chatRoomList.forEach({ room -> chatRoomsById.putIfAbsent(room.id, room) })
            return ChatRoomCache.chatRoomList
        }
    }

    private class ChatRoomLoadCallback(val runnable: Runnable?) : Action1<List<ChatRoom>> {

        override fun call(rooms: List<ChatRoom>) = onRoomsLoaded(rooms)

        private fun onRoomsLoaded(rooms: List<ChatRoom>) {
            // Set only here, after a successful load; from now on lookups trust the map.
            initialized = true
            runnable?.run()
        }
    }

    private object ChatRoomErrorLogger : Action1<Throwable> {

        override fun call(throwable: Throwable) = logError(throwable)

        private fun logError(throwable: Throwable) {
            // The error is wrapped in DAOException before being reported to Crashlytics.
            Crashlytics.logException(DAOException(throwable))
        }
    }
}
