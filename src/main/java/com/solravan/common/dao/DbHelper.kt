/*
 * Creates and hands out the app's SQLite database of chat rooms, messages and friends. Callers
 * share one helper through get, which builds it lazily with double-checked locking.
 * SQLiteOpenHelper calls onCreate when the database is first created, to make the three tables and
 * the message index. Column names come from the DAO companions, so the schema and the DAOs use one
 * spelling.
 */
package com.solravan.common.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app database: chat rooms, their messages and friends. Each row keeps the whole object as
 * Gson JSON next to the columns the DAOs filter and sort on.
 */
class DbHelper private constructor(context: Context) :
        SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

    companion object {
        private const val databaseName = "chat.db"
        /**
         * SQLiteOpenHelper compares this with the version stored in the file; raising it sends
         * existing installs to onUpgrade, not onCreate.
         */
        private const val databaseVersion = 1

        private const val chatRoomTable = "chat_rooms"
        private const val chatMessageTable = "messages"
        private const val friendTable = "friends"

        /**
         * Volatile, so the unlocked first read in get sees a helper fully built by another thread.
         */
        @Volatile
        private var instance: DbHelper? = null

        /**
         * One helper per process, opened on the application context.
         */
        fun get(context: Context): DbHelper {
            return instance ?: synchronized(DbHelper::class.java) {
                // Checked again inside the lock, so two threads racing past the first check build
                // only one helper. The application context keeps no activity alive.
                instance ?: DbHelper(context.applicationContext).also { instance = it }
            }
        }

        fun getChatMessageTable(): String {
            return chatMessageTable
        }

        fun getFriendTable(): String {
            return friendTable
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Booleans are stored as INTEGER 0 or 1. A new room defaults to having no last message and
        // to alarms on.
        db.execSQL("CREATE TABLE $chatRoomTable (" +
                "${ChatRoomDao.idColumn} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${ChatRoomDao.friendIdColumn} TEXT, " +
                "${ChatRoomDao.friendTokenColumn} TEXT, " +
                "${ChatRoomDao.updatedAtColumn} INTEGER, " +
                "${ChatRoomDao.lastCreatedAtColumn} INTEGER, " +
                "${ChatRoomDao.lastMessageColumn} TEXT, " +
                "${ChatRoomDao.hasLastMessageColumn} INTEGER NOT NULL DEFAULT 0, " +
                "${ChatRoomDao.alarmEnabledColumn} INTEGER NOT NULL DEFAULT 1, " +
                "${ChatRoomDao.colorColumn} INTEGER, " +
                "${ChatRoomDao.imageColumn} TEXT, " +
                "${ChatRoomDao.chatJsonColumn} TEXT)")
        db.execSQL("CREATE TABLE $chatMessageTable (" +
                "${ChatMessageDao.idColumn} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${ChatMessageDao.roomIdColumn} INTEGER, " +
                "${ChatMessageDao.friendIdColumn} TEXT, " +
                "${ChatMessageDao.createdAtColumn} INTEGER, " +
                "${ChatMessageDao.isEndColumn} INTEGER NOT NULL DEFAULT 0, " +
                "${ChatMessageDao.jsonColumn} TEXT)")
        // Indexes the room id, so lookups by room need not scan the whole table.
        db.execSQL("CREATE INDEX ${chatMessageTable}_room ON $chatMessageTable (${ChatMessageDao.roomIdColumn})")
        // The friend id is the text primary key, so SQLite rejects a second row with the same id.
        db.execSQL("CREATE TABLE $friendTable (" +
                "${FriendRepository.friendIdColumn} TEXT PRIMARY KEY, " +
                "${FriendRepository.tokenColumn} TEXT, " +
                "${FriendRepository.nameColumn} TEXT, " +
                "${FriendRepository.addedColumn} INTEGER NOT NULL DEFAULT 0, " +
                "${FriendRepository.blockedColumn} INTEGER NOT NULL DEFAULT 0, " +
                "${FriendRepository.jsonColumn} TEXT)")
    }

    /**
     * Version 1 is the only schema so far, so there is nothing to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
