/*
 * Holds a user id in memory, and clearAll wipes local data: preferences, the room and friend
 * caches, and every stored chat message.
 */
package com.solravan.common.data.cache

import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.prefs.AppPreferences

object CacheManager {
    private var userId: String? = null

    fun getUserId(): String? {
        return userId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun clearAll() {
        AppPreferences.clearAll()
        ChatRoomCache.clear()
        FriendCache.clear()
        ChatMessageDao.instance.deleteAll()
    }

}
