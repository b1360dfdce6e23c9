package com.solravan.common.dao

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.solravan.common.model.Friend
import java.util.ArrayList

/**
 * A friend is stored whole as Gson JSON, plus columns for its id, token, name and flags. BaseDao
 * helpers match on friend_id. Writes run on the io scheduler; reads run on the calling thread.
 */
class FriendRepository : BaseDao() {

    companion object {
        val instance = FriendRepository()
        var friendIdColumn = "friend_id"
            private set
        var tokenColumn = "token"
            private set
        var nameColumn = "name"
            private set
        var addedColumn = "is_added"
            private set
        var blockedColumn = "is_blocked"
            private set
        var jsonColumn = "json"
            private set
    }

    override fun getKeyColumn(): String {
        return friendIdColumn
    }

    private fun toContentValues(friend: Friend): ContentValues {
        val values = ContentValues()
        values.put(friendIdColumn, friend.id)
        values.put(tokenColumn, friend.token)
        values.put(nameColumn, friend.name)
        values.put(addedColumn, if (friend.added) 1 else 0)
        values.put(blockedColumn, if (friend.isBlocked) 1 else 0)
        values.put(jsonColumn, Gson().toJson(friend))
        return values
    }

    /**
     * Null when no row has this id or the row does not parse.
     */
    fun getFriendById(id: String): Friend? {
        var friend: Friend? = null
        getReadableDatabase().query(DbHelper.getFriendTable(), null, "$friendIdColumn=?", arrayOf(id), null, null, null).use {
            if (it.moveToFirst()) {
                try {
                    friend = cursorToFriend(it)
                } catch (e: Exception) {
                    // an unreadable row yields null
                }
            }
        }
        return friend
    }

    /**
     * Every stored friend by name, as FriendCache lists them; rows that do not parse left out.
     */
    fun getAllFriends(): List<Friend> {
        val result = ArrayList<Friend>()
        getReadableDatabase().query(DbHelper.getFriendTable(), null, null, null, null, null, nameColumn).use {
            while (it.moveToNext()) {
                try {
                    result.add(cursorToFriend(it))
                } catch (e: Exception) {
                    // an unreadable row is skipped
                }
            }
        }
        return result
    }

    fun insertFriend(friend: Friend) {
        insert(DbHelper.getFriendTable(), toContentValues(friend))
    }

    /**
     * The row is matched on friend.id.
     */
    fun updateFriend(friend: Friend) {
        updateById(DbHelper.getFriendTable(), toContentValues(friend), friend.id)
    }

    fun deleteFriend(friendId: String) {
        deleteByFriendId(DbHelper.getFriendTable(), friendId)
    }

    fun deleteFriends(friendIds: List<String>) {
        for (id in friendIds) {
            deleteByFriendId(DbHelper.getFriendTable(), id)
        }
    }

    /**
     * Runs synchronously on the calling thread.
     */
    fun deleteAll() {
        getWritableDatabase().delete(DbHelper.getFriendTable(), null, null)
    }

    private fun cursorToFriend(c: Cursor): Friend {
        return Gson().fromJson(c.getString(c.getColumnIndex(jsonColumn)), Friend::class.java)
    }
}
