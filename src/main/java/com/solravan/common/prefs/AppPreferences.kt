/*
 * Keeps app settings, counters, the current user, a token, report ids and purchase records in one
 * named key-value store. Each property reads its key with a fixed default, and each setter calls
 * the matching put. Objects are stored as Gson JSON text, and string sets are copied, changed and
 * written back whole. Only the user is cached in memory after the first good read, which is why
 * clearAll resets that cache as well as the store. Most JSON readers swallow parse failures and
 * return null or skip the entry.
 */
package com.solravan.common.prefs

import android.content.Context
import com.anjlab.android.iab.v3.PurchaseData
import com.solravan.common.BaseApplication
import com.solravan.common.base.PrefStore
import com.solravan.common.helper.GsonFactory
import com.solravan.common.model.EventPopupInfo
import com.solravan.common.model.SaveFirstMessage
import com.solravan.common.model.User
import java.util.Date

object AppPreferences {
    /**
     * The store opens on first use of AppPreferences. clearAll wipes every key in this file.
     */
    private val prefs = PrefStore.getInstance(BaseApplication.getInstance()!!, "lete.common.pref")

    private val local = "local"
    private val uuidKey = "key_uuid"
    private val tnkIdKey = "key_tnk_id"
    private val reportOpenChatListKey = "key_report_open_chat_list"
    private val createOpenChatTimeKey = "key_create_open_chat_time"
    private val noMoreShowFindFriendWarnKey = "key_no_more_show_find_friend_warn"
    private val invalidProductsKey = "key_invalid_products"
    private val preventShowEventKey = "key_prevent_show_event"
    private val isEmulatorKey = "key_is_emulator"

    /**
     * Values are found only through these exact key strings, so changing one leaves anything saved
     * under the old text unreachable.
     */
    private val chatCountKey = "key_chat_count"
    private val searchCountKey = "key_search_count"
    private val enterAppCountKey = "key_enter_app_count"
    private val hadBeenToReviewKey = "key_had_been_to_review"
    private val showReviewTimeKey = "key_show_review_time"
    private val blockSearchApiTimeKey = "key_block_search_api_time"

    private val pointKey = "key_point"
    private val pointTimeKey = "key_get_point_time"

    private val userKey = "key_user"
    private val firstMessageKey = "key_save_first_message"

    /**
     * The type is inferred as Long from getLong, and an unset key reads as 0.
     */
    var chatCount
        get() = prefs.getLong(chatCountKey, 0)
        set(value) {
            prefs.putLong(chatCountKey, value)
        }

    var searchCount
        get() = prefs.getLong(searchCountKey, 0)
        set(value) {
            prefs.putLong(searchCountKey, value)
        }

    /**
     * Stored as an Int rather than a Long, with 0 when nothing has been saved.
     */
    var enterAppCount
        get() = prefs.getInt(enterAppCountKey, 0)
        set(value) {
            prefs.putInt(enterAppCountKey, value)
        }

    var hadBeenToReview
        get() = prefs.getBoolean(hadBeenToReviewKey, false)
        set(value) {
            prefs.putBoolean(hadBeenToReviewKey, value)
        }

    var isEmulator
        get() = prefs.getBoolean(isEmulatorKey, false)
        set(value) {
            prefs.putBoolean(isEmulatorKey, value)
        }

    /**
     * Returns 0 when no time has been saved yet, so callers comparing against it see the earliest
     * possible value.
     */
    var showReviewTime
        get() = prefs.getLong(showReviewTimeKey, 0)
        set(value) {
            prefs.putLong(showReviewTimeKey, value)
        }

    var blockSearchApiTime
        get() = prefs.getLong(blockSearchApiTimeKey, 0)
        set(value) {
            prefs.putLong(blockSearchApiTimeKey, value)
        }

    var point
        get() = prefs.getInt(pointKey, 0)
        set(value) {
            prefs.putInt(pointKey, value)
        }

    // 컨슘해야되는 포인트
    var needConsumePoint
        get() = prefs.getInt(needConsumePointKey, 0)
        set(value) {
            // needConsumePointKey is declared further down the object. That works because this
            // accessor reads it only when called, after the object has finished initializing.
            prefs.putInt(needConsumePointKey, value)
        }

    // 포인트 받은 시간
    var pointTime
        get() = prefs.getLong(pointTimeKey, 0)
        set(value) {
            prefs.putLong(pointTimeKey, value)
        }

    fun setCreateOpenChatTime(value: Long) {
        prefs.putLong(createOpenChatTimeKey, value)
    }

    var noMoreShowFindFriendWarn
        get() = prefs.getBoolean(noMoreShowFindFriendWarnKey, false)
        set(value) {
            prefs.putBoolean(noMoreShowFindFriendWarnKey, value)
        }

    fun clearAll() {
        // The setter first writes the JSON text null under userKey, and then clear removes every
        // key. The next currentUser read finds no string and yields null, so the cache and the
        // store agree.
        currentUser = null
        prefs.clear()
    }

    var currentUser: User? = null
        get() {
            // The store is read only while the cache is empty. Once a user has been parsed, later
            // reads return the cached object and ignore any other change to the stored JSON.
            if (field == null) {
                var s = prefs.getString(userKey, null)
                try {
                    // A missing key gives s = null, which Gson turns into null. Malformed JSON is
                    // caught and leaves the cache null, so the next read tries again.
                    field = GsonFactory.get().fromJson(s, User::class.java)
                } catch (e: Exception) {
                }
            }
            return field
        }
        set(value) {
            field = value
            // Setting null stores the JSON text null, which Gson parses back to null on the next
            // empty-cache read.
            prefs.putString(userKey, GsonFactory.get().toJson(field))
        }

    var firstMessage: SaveFirstMessage?
        get() {
            // Parsed again on every read with no cache. A missing key or malformed text yields
            // null.
            var s = prefs.getString(firstMessageKey, null)
            try {
                return GsonFactory.get().fromJson(s, SaveFirstMessage::class.java)
            } catch (e: Exception) {
                return null
            }
        }
        set(value) {
            if (value == null) {
                // Null is passed straight to putString instead of being serialized to the JSON
                // text null.
                prefs.putString(firstMessageKey, null)
            } else {
                prefs.putString(firstMessageKey, GsonFactory.get().toJson(value))
            }
        }

    private val tokenKey = "key_token"
    /**
     * Stored as plain text rather than JSON, and null when never saved.
     */
    var token: String?
        get() = prefs.getString(tokenKey, null)
        set(value) {
            prefs.putString(tokenKey, value)
        }

    private val reportListKey = "key_report_list"
    /**
     * Copies the stored set, adds to the copy, then writes the whole collection back. The set
     * SharedPreferences returns must not be changed.
     */
    fun addReportId(id: String) {
        // LinkedHashSet keeps the copy's iteration order. Adding an id already present leaves the
        // set unchanged, so duplicates are never stored twice.
        val list = LinkedHashSet(reportList)
        list.add(id)
        prefs.putStringSet(reportListKey, list)
    }

    val reportList
        get() = prefs.getStringSet(reportListKey)

    private val notiEnableKey = "key_noti_enable"
    /**
     * The four notification switches default to true, while every other Boolean setting in this
     * object defaults to false.
     */
    var notiEnable
        get() = prefs.getBoolean(notiEnableKey, true)
        set(value) {
            prefs.putBoolean(notiEnableKey, value)
        }


    private val notiPopupKey = "key_noti_popup"
    var notiPopup
        get() = prefs.getBoolean(notiPopupKey, true)
        set(value) {
            prefs.putBoolean(notiPopupKey, value)
        }

    private val notiSoundKey = "key_noti_sound"
    var notiSound
        get() = prefs.getBoolean(notiSoundKey, true)
        set(value) {
            prefs.putBoolean(notiSoundKey, value)
        }

    private val notiVibrateKey = "key_noti_vibrate"
    var notiVibrate
        get() = prefs.getBoolean(notiVibrateKey, true)
        set(value) {
            prefs.putBoolean(notiVibrateKey, value)
        }

    private val languageKey = "key_language"
    /**
     * Null until a language has been saved.
     */
    var language
        get() = prefs.getString(languageKey, null)
        set(value) {
            prefs.putString(languageKey, value)
        }

    /**
     * The key text must stay exactly as written, or values already saved under it are no longer
     * found.
     */
    private val showReportAlertKey = "key_show_reprot_alert"
    var showReportAlert
        get() = prefs.getBoolean(showReportAlertKey, false)
        set(value) {
            prefs.putBoolean(showReportAlertKey, value)
        }

    // 소비해야할 포인트
    private val needConsumePointKey = "key_need_consume_point"

    // 쓰기 권한
    private var writePermissionNoAskKey: String = "key_write_permission_no_ask"
    /**
     * This setter and getPermission read and write one Boolean key that reads as false until it is
     * set.
     */
    fun setWritePermissionNoAsk(noAsk: Boolean) {
        prefs.putBoolean(writePermissionNoAskKey, noAsk)
    }

    fun getWritePermissionNoAsk(): Boolean {
        return prefs.getBoolean(writePermissionNoAskKey, false)
    }

    fun addInvalidProduct(product: PurchaseData) {
        // A copy of the stored set, which SharedPreferences does not allow changed. Each product
        // is kept as its Gson JSON text.
        val products = LinkedHashSet(prefs.getStringSet(invalidProductsKey))
        val v = GsonFactory.get().toJson(product)
        // Two products that serialize to identical JSON collapse into one set entry.
        products.add(v)
        prefs.putStringSet(invalidProductsKey, products)

    }

    fun clearInvalidProducts() {
        // Writes an empty set instead of removing the key, so invalidProducts then returns an
        // empty list.
        prefs.putStringSet(invalidProductsKey, LinkedHashSet<String>())
    }

    val invalidProducts: List<PurchaseData>
        get() {
            // Copying into a list lets the loop skip nulls and parse each text on its own. An
            // entry that fails to parse is dropped, so three stored texts with one malformed give
            // a list of two.
            val products: MutableList<String?> = ArrayList<String?>()
            products.addAll(prefs.getStringSet(invalidProductsKey))
            val list: MutableList<PurchaseData> = ArrayList<PurchaseData>()
            for (s in products) {
                if (s == null) continue
                try {
                    val p = GsonFactory.get().fromJson<PurchaseData>(s, PurchaseData::class.java)
                    list.add(p)
                } catch (e: Exception) {
                }
            }
            return list
        }

    fun saveEventPopup(url: String, date: Date, enabled: Boolean) {
        // Each call replaces the earlier record, so only the latest url, date and enabled flag are
        // kept as one JSON text.
        val eventPopupInfo = EventPopupInfo(url, date, enabled)
        prefs.putString(preventShowEventKey, GsonFactory.get().toJson(eventPopupInfo))
    }

    val eventPopupInfo: EventPopupInfo?
        get() {
            val s: String? = prefs.getString(preventShowEventKey, null)
            // A missing key yields null, but unlike the other JSON readers here, malformed text is
            // not caught and the parse exception reaches the caller.
            return GsonFactory.get().fromJson(s, EventPopupInfo::class.java)
        }

}
