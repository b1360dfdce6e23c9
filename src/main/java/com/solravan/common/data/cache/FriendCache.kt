/*
 * Keeps friends from FriendRepository in memory: a map by id, plus one list of blocked and one of
 * added friends. Creating the object starts a background load that fills the map and lists, then
 * sets initialized on the main thread. Each add, update or remove writes to the repository first,
 * then changes the map and calls notifyChange. notifyChange rebuilds both lists, sorted by name,
 * under a lock on the object and posts an EventWrapper on RxBus. Deleting a friend first asks the
 * server through ApiFactory, and removes locally only when that call completes.
 */
package com.solravan.common.data.cache

import com.crashlytics.android.Crashlytics
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.dao.FriendRepository
import com.solravan.common.event.EventWrapper
import com.solravan.common.event.EventWrapper.EventChangeKind
import com.solravan.common.event.RxBus
import com.solravan.common.exception.DAOException
import com.solravan.common.model.Friend
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

object FriendCache {

    /**
     * Filled with putIfAbsent, so the first instance seen for an id stays; only the update methods
     * swap one in.
     */
    private val friendsById = ConcurrentHashMap<String, Friend>()

    /**
     * Guarded by a lock on FriendCache in the loader, notifyChange, clear and the list getters.
     */
    private val addedFriends = ArrayList<Friend>()

    private val blockedFriends = ArrayList<Friend>()

    /**
     * Set on the main thread once a load succeeds. After that, getFriend trusts the map and
     * checkBlocked answers at once.
     */
    private var initialized: Boolean = false

    init {
        load(null)
    }

    fun getInitialized(): Boolean {
        return initialized
    }

    /**
     * Same flow as the room cache: the repository read and list filling run on an io thread, then
     * initialized and the callback run on the main thread. If the load fails the callback is never
     * called.
     */
    fun load(callback: (() -> Unit)?) {
        val loader = Observable.just("1")

        loader.map(FriendLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendLoadCallback(callback), FriendErrorLogger)
    }

    fun addedFriendList(): List<Friend> {
        // Returns a copy taken under the lock, so the caller never holds the list while it is
        // being refilled.
        synchronized(this) { return ArrayList(addedFriends) }
    }

    fun blockedFriendsList(): List<Friend> {
        synchronized(this) { return ArrayList(blockedFriends) }
    }

    fun checkBlocked(friendId: String, listener: (Boolean) -> Unit) {

        // Before a load has succeeded, a new load is started and the answer waits for it. If that
        // load fails the listener is never called.
        when (initialized) {
            true -> checkBlockedLocal(friendId, listener)
            false -> load { checkBlockedLocal(friendId, listener) }
        }
    }

    private fun checkBlockedLocal(id: String, listener: (Boolean) -> Unit) {

        // Stops at the first match, so the listener is called exactly once, with true or false.
        blockedFriends.forEach {
            if (it.id == id) {
                listener.invoke(true)
                return
            }
        }
        listener.invoke(false)
    }

    fun getFriend(id: String?): Friend? {

        if (id == null) {
            return null
        }

        // As in the room cache, the map is trusted only after loading. Any miss reads the
        // repository and caches a friend it finds.
        if (initialized) {
            if (friendsById.containsKey(id)) {
                return friendsById[id]
            }
        }

        val friend = FriendRepository.instance.getFriendById(id)
        if (friend != null) {
            friendsById.putIfAbsent(id, friend)
        }

        return friend
    }

    fun addFriend(friend: Friend) {
        // A friend already known to the cache or repository causes no insert and no event.
        if (getFriend(friend.id) != null) {
            return
        }

        FriendRepository.instance.insertFriend(friend)

        friendsById.putIfAbsent(friend.id, friend)

        notifyChange(EventChangeKind.Insert)
    }

    fun addFriends(friends: List<Friend>?) {
        if (friends == null || friends.isEmpty()) {
            return
        }

        // For example, three friends of which one is known give two inserts and a single Insert
        // event. The event is posted even when every friend is skipped.
        for (friend in friends) {
            if (getFriend(friend.id) != null) {
                continue
            }

            FriendRepository.instance.insertFriend(friend)
            friendsById.putIfAbsent(friend.id, friend)
        }

        notifyChange(EventChangeKind.Insert)
    }

    fun deleteFriend(friendId: String) {
        // Local removal waits for the server call to complete; on an error nothing is removed.
        ApiFactory.getService().deleteFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendDeleteCallback(friendId))
    }

    fun removeFriend(friendId: String) {

        // Posts Remove whether or not the map held the id.
        FriendRepository.instance.deleteFriend(friendId)
        friendsById.remove(friendId)

        notifyChange(EventChangeKind.Remove)
    }

    fun removeFriends(friendIds: List<String>?) {
        if (friendIds == null || friendIds.isEmpty()) {
            return
        }

        // One repository call deletes all ids, then each is dropped from the map and a single
        // event follows.
        FriendRepository.instance.deleteFriends(friendIds)
        for (id in friendIds) {
            friendsById.remove(id)
        }

        notifyChange(EventChangeKind.Remove)
    }

    fun updateFriend(friend: Friend) {
        // A friend that neither the cache nor the repository knows is ignored, with no write and
        // no event.
        if (getFriend(friend.id) == null) {
            return
        }

        FriendRepository.instance.updateFriend(friend)
        friendsById.replace(friend.id, friend)

        notifyChange(EventChangeKind.Update)
    }

    fun updateFriends(friends: List<Friend>?) {
        if (friends == null || friends.isEmpty()) {
            return
        }

        for (friend in friends) {
            // Unknown friends are skipped, but one Update event is still posted at the end.
            if (getFriend(friend.id) == null) {
                continue
            }

            FriendRepository.instance.updateFriend(friend)
            friendsById.replace(friend.id, friend)
        }

        notifyChange(EventChangeKind.Update)
    }

    fun setFriendBlocked(friend: Friend, blocked: Boolean) {
        // The flag is set on the passed object even when updateFriend then ignores it as unknown.
        friend.isBlocked = blocked
        updateFriend(friend)
    }

    /**
     * Both lists are rebuilt from the map on every change, under the same lock as the loader's
     * thread. Blocked takes priority over added, and friends that are neither stay only in the map.
     */
    private fun notifyChange(kind: EventChangeKind) {

        // Copying and sorting the map happen outside the lock; only the refill of the lists holds
        // it.
        val friendsByName = ArrayList(friendsById.values)
        Collections.sort(friendsByName, FriendNameComparator())

        synchronized(this) {
            clearLists()

            for (friend in friendsByName) {
                if (friend.isBlocked) {
                    blockedFriends.add(friend)
                } else if (friend.added) {
                    addedFriends.add(friend)
                }
            }
        }

        // The event goes out after the lock is released.
        RxBus.post(EventWrapper(kind))
    }

    private fun clearLists() {
        addedFriends.clear()
        blockedFriends.clear()
    }

    fun clear() {
        // Empties the repository, map and lists without posting an event, and leaves initialized
        // as it was.
        FriendRepository.instance.deleteAll()
        friendsById.clear()
        synchronized(this) {
            addedFriends.clear()
            blockedFriends.clear()
        }
    }

    class FriendNameComparator : Comparator<Friend> {

        override fun compare(f1: Friend?, f2: Friend?): Int {
            return compareByName(f1, f2)
        }

        fun compareByName(f1: Friend?, f2: Friend?): Int {
            val name1: String? = f1?.name
            val name2: String? = f2?.name

            // A missing name compares equal. Otherwise String.compareTo is case-sensitive: "Bob"
            // sorts before "alice" because upper-case letters come first.
            if (name1 == null || name2 == null) {
                return 0
            }

            return name1.compareTo(name2)
        }
    }

    private class FriendDeleteCallback(val friendId: String) : ApiSubscriber<Void>() {
        /**
         * The result is not used; removal happens in onCompleted.
         */
        override fun onResult(result: Void) {
        }

        override fun onCompleted() {
            removeFriend(friendId)
        }

        /**
         * Errors are dropped, so the friend stays in the repository and the cache.
         */
        override fun handleError(throwable: Throwable) {
        }
    }

    private object FriendLoader : Func1<String, List<Friend>> {

        override fun call(str: String): List<Friend> {
            return loadFriends(str)
        }

        private fun loadFriends(str: String): List<Friend> {
            // The repository read runs outside the lock; only merging into the map and lists holds
            // it.
            val friends = FriendRepository.instance.getAllFriends()
            synchronized(FriendCache) {
                for (friend in friends) {

                    // Entries already cached by earlier lookups keep their instance, and one that
                    // a list already holds is not appended again.
                    val cached = friendsById.putIfAbsent(friend.id, friend) ?: friend
                    if (addedFriends.contains(cached) || blockedFriends.contains(cached)) {
                        continue
                    }

                    // Lists filled here keep repository order until the next notifyChange sorts
                    // them by name.
                    if (cached.isBlocked) {
                        blockedFriends.add(cached)
                    } else if (cached.added) {
                        addedFriends.add(cached)
                    }
                }
            }
            // Returns the repository's instances, which may differ from those kept in the map.
            return friends
        }
    }

    private class FriendLoadCallback(val callback: (() -> Unit)?) : Action1<List<Friend>> {

        override fun call(f: List<Friend>) = onFriendsLoaded(f)

        private fun onFriendsLoaded(friends: List<Friend>) {
            // Set only after a successful load. The callback, such as a pending blocked check,
            // runs after it.
            initialized = true
            callback?.invoke()
        }
    }

    private object FriendErrorLogger : Action1<Throwable> {

        override fun call(throwable: Throwable) = logError(throwable)

        private fun logError(throwable: Throwable) {
            // The error is wrapped in DAOException and reported to Crashlytics; the callback is
            // not run.
            Crashlytics.logException(DAOException(throwable))
        }
    }
}
