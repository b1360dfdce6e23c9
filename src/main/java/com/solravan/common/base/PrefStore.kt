/*
 * Wraps one SharedPreferences file per name and keeps a single PrefStore for each file name in a
 * process-wide map. Reads go straight to SharedPreferences. Each put or clear goes through the
 * instance's one shared editor and is committed with apply(), which updates memory at once and
 * writes to disk in the background.
 */
package com.solravan.common.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class PrefStore private constructor(context: Context, private val fileName: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val editor = preferences.edit()

    fun clear() {
        editor.clear()
        editor.apply()
    }

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString defines.
     */
    fun putString(key: String, value: String?) {
        editor.putString(key, value)
        editor.apply()
    }

    fun putStringSet(key: String, value: Set<String>) {
        editor.putStringSet(key, value)
        editor.apply()
    }

    /**
     * Returns an empty set when the key is missing, never null.
     */
    fun getStringSet(key: String): Set<String> {
        return preferences.getStringSet(key, LinkedHashSet())
    }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Produces the file name, a slash, then each entry as key:value followed by a comma and a
     * space, e.g. "prefs/a:1, b:true, " for two entries.
     */
    override fun toString(): String {
        val sb = StringBuilder(fileName)
        sb.append('/')
        val map = preferences.all
        for ((key, value) in map) {
            sb.append(key)
            sb.append(":")
            sb.append(value)
            sb.append(", ")
        }
        return sb.toString()
    }

    companion object {
        private val instances = ConcurrentHashMap<String, PrefStore>()

        fun getInstance(context: Context, prefFileName: String): PrefStore {
            // Double-checked: the check without the lock serves the common case, and the second
            // check inside the lock stops two threads from creating two stores for one file name.
            if (!instances.containsKey(prefFileName)) {
                synchronized(PrefStore::class.java) {
                    if (!instances.containsKey(prefFileName)) {
                        // The application context is stored, so a cached store never holds on to
                        // the caller's activity.
                        val appContext = context.applicationContext
                        instances[prefFileName] = PrefStore(appContext, prefFileName)
                    }
                }
            }

            return instances[prefFileName]!!
        }
    }
}
