package com.solravan.common.helper

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.BaseApplication
import com.solravan.common.prefs.AppPreferences
import java.io.File
import java.util.Locale
import java.util.UUID

object DeviceInfo {

  private const val uuidPrefName = "device_info"
  private const val uuidKey = "key_device_uuid"

  /**
   * The ANDROID_ID of this device, or a random UUID kept in its own preference file when there is
   * none. Stays the same across calls and app starts; synchronized so that two first calls on
   * different threads keep one UUID.
   */
  @Synchronized
  fun getDeviceId(context: Context = BaseApplication.getInstance()!!): String {
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    if (!androidId.isNullOrEmpty()) {
      return androidId
    }
    val prefs = context.getSharedPreferences(uuidPrefName, Context.MODE_PRIVATE)
    var uuid = prefs.getString(uuidKey, null)
    if (uuid == null) {
      uuid = UUID.randomUUID().toString()
      prefs.edit().putString(uuidKey, uuid).apply()
    }
    return uuid
  }

  /**
   * The push token of this install; null while none is available.
   */
  fun getDeviceToken(context: Context): String? {
    return FirebaseInstanceId.getInstance().token
  }

  /**
   * The chat language: the one chosen in the settings, else the language of the current locale.
   */
  fun getLanguage(): String {
    return AppPreferences.language ?: Locale.getDefault().language
  }

  /**
   * The current locale, e.g. "ko_KR".
   */
  fun getLocale(): String {
    return Locale.getDefault().toString()
  }

  /**
   * The locale sent with the properties request, the same value as getLocale.
   */
  fun getDeviceDetail(): String {
    return getLocale()
  }

  fun isKoreanLocale(): Boolean {
    return Locale.getDefault().language == "ko"
  }

  /**
   * The entry of languages that equals the chat language, ignoring case; defaultLanguage's entry
   * when the list lacks it.
   */
  fun findLanguage(languages: List<String>, defaultLanguage: String): String {
    return languages.firstOrNull { it.equals(getLanguage(), ignoreCase = true) }
        ?: matchLanguage(languages, defaultLanguage)
  }

  /**
   * The entry of languages that equals language, ignoring case, or language itself when none does.
   */
  fun matchLanguage(languages: List<String>, language: String): String {
    return languages.firstOrNull { it.equals(language, ignoreCase = true) } ?: language
  }

  /**
   * The package of the store that installed this app; null when it was installed another way.
   */
  fun getInstaller(): String? {
    val app = BaseApplication.getInstance()!!
    return try {
      app.packageManager.getInstallerPackageName(app.packageName)
    } catch (e: Exception) {
      null
    }
  }

  /**
   * True when the system is built with test keys or an su binary is found in a usual place.
   */
  fun isRooted(): Boolean {
    val tags = Build.TAGS
    if (tags != null && tags.contains("test-keys")) {
      return true
    }
    val paths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su")
    return paths.any { File(it).exists() }
  }

  fun getDeviceModel(): String {
    return Build.MODEL
  }

  /**
   * The device code name, e.g. "flame".
   */
  fun getDeviceCode(): String {
    return Build.DEVICE
  }

  /**
   * Runtime permissions are asked from Marshmallow (API 23) on.
   */
  fun needsPermissionCheck(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
  }
}
