/*
 * Base for table DAOs: hands out the helper's databases under a lock and offers fire-and-forget
 * insert, update and delete calls. Each write subscribes to a one-item Observable on the io
 * scheduler, so the call returns at once and the statement runs later on a background thread. A
 * failing statement goes to one of the logger objects, which wraps it in DAOException and reports
 * it to Crashlytics. Update and delete match rows on the column each subclass returns from
 * getKeyColumn.
 */
package com.solravan.common.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.crashlytics.android.Crashlytics
import com.solravan.common.BaseApplication
import com.solravan.common.exception.DAOException
import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.Callable

abstract class BaseDao {
    private var database: SQLiteDatabase? = null
    /**
     * Resolved when the DAO is constructed, so the application instance must already exist; a null
     * instance throws at the !! before any query.
     */
    private val dbHelper: DbHelper = DbHelper.get(BaseApplication.getInstance()!!)


    /**
     * Stateless error handler for insert, like the other logger objects here, so one instance
     * serves every call.
     */
    object InsertErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    object UpdateByIdErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    object UpdateByLongIdErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    object DeleteByIdErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    object DeleteByFriendIdErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Crashlytics.logException(DAOException(throwable))
        }
    }

    /**
     * Locks on this DAO object, so threads sharing one DAO fetch the database one at a time; other
     * DAO objects hold their own lock.
     */
    @Synchronized
    fun getWritableDatabase(): SQLiteDatabase {
        database = dbHelper.writableDatabase
        return dbHelper.writableDatabase
    }

    @Synchronized
    fun getReadableDatabase(): SQLiteDatabase {
        database = dbHelper.readableDatabase
        return dbHelper.readableDatabase
    }

    @Synchronized
    fun refreshWritableDatabase(): SQLiteDatabase {
        database = dbHelper.writableDatabase
        return dbHelper.writableDatabase
    }

    /**
     * Null values make this a no-op. Otherwise it returns before the row is written, and the row
     * id is not returned; failures only reach InsertErrorLogger.
     */
    fun insert(tableName: String, values: ContentValues?) {
        if (values == null) {
            return
        }

        // a single dummy item runs the write on the scheduler's thread
        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                getWritableDatabase().insert(tableName, null, values)
            }
        }, InsertErrorLogger)
    }

    /**
     * Updates rows whose key column equals id: with a key column of "_id" and id "7", the clause
     * "_id=?" is bound to "7".
     */
    fun updateById(tableName: String, values: ContentValues?, id: String) {
        if (values == null) {
            return
        }

        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val whereClause = getKeyColumn() +"=?"
                getWritableDatabase().update(tableName, values, whereClause, arrayOf(id))
            }
        }, UpdateByIdErrorLogger)
    }

    /**
     * Same as updateById, with the number bound as its decimal string, so 42 becomes "42".
     */
    fun updateByLongId(tableName: String, values: ContentValues?, id: Long) {
        if (values == null) {
            return
        }

        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val whereClause = getKeyColumn() +"=?"
                getWritableDatabase().update(tableName, values, whereClause, arrayOf(id.toString()))
            }
        }, UpdateByLongIdErrorLogger)
    }

    /**
     * Deletes every row whose key column equals id, so a key column shared by many rows removes
     * all of them at once.
     */
    fun deleteById(tableName: String, id: Long) {
        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val whereClause = getKeyColumn() +"=?"
                getWritableDatabase().delete(tableName, whereClause, arrayOf(id.toString()))
            }
        }, DeleteByIdErrorLogger)
    }

    fun deleteByFriendId(tableName: String, friendId: String) {
        Observable.just("1").subscribeOn(Schedulers.io()).subscribe(object : Action1<String> {
            override fun call(s: String) {
                val whereClause = getKeyColumn() +"=?"
                getWritableDatabase().delete(tableName, whereClause, arrayOf(friendId))
            }
        }, DeleteByFriendIdErrorLogger)
    }

    /**
     * Each subscription runs func anew, on the subscribing thread unless a scheduler is set;
     * nothing is cached between subscribers.
     */
    fun <T> makeObservable(func: Callable<T>): Observable<T> {
        return Observable.create(CallableOnSubscribe(func))
    }

    private class CallableOnSubscribe<T>(private val callable: Callable<T>) : Observable.OnSubscribe<T> {
        /**
         * The result is followed by onCompleted; a failing call reaches the subscriber's onError.
         */
        override fun call(subscriber: Subscriber<in T>) {
            try {
                subscriber.onNext(callable.call())
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }

        }
    }

    /**
     * Column the update and delete helpers match against; a non-unique column makes them act on
     * groups of rows.
     */
    abstract fun getKeyColumn(): String
}
