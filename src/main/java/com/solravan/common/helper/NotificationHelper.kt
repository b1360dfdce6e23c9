/*
 * Turns incoming push data into one system notification, gated by the user's notification
 * preferences. handlePushData filters pushes by screen state and sender, picks a message for each
 * push type, and passes it through notifyIfEnabled to showNotification, which makes sure the
 * channel exists and then builds the notification. Every notification uses id 0, so each new one
 * replaces the last, and cancelNotification removes it. Flags in AppPreferences decide the master
 * switch, the priority, the sound and the vibration.
 */
package com.solravan.common.helper

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.solravan.common.R
import com.solravan.common.BaseApplication
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.messages.PushKeys

object NotificationHelper {

  /**
   * Id of the channel created in createChannel and used by every notification built here.
   */
  private var channelId = "DEFAULT"

  // -1 means no defaults are set on the notification
  private val buildDefaults: Int
      get() {
        // -1 has every bit set, so and-ing it with DEFAULT_SOUND gives exactly DEFAULT_SOUND; with
        // sound and vibrate both on, flags goes from -1 to 1, then to 1 or 2 = 3.
        var flags = -1
        if (AppPreferences.notiSound) {
          flags = flags and Notification.DEFAULT_SOUND
        }
        if (AppPreferences.notiVibrate) {
          flags = if (flags == -1) Notification.DEFAULT_VIBRATE else flags or Notification.DEFAULT_VIBRATE
        }
        return flags
      }

  fun cancelNotification() {
    val app = BaseApplication.getInstance()!!
    val notiManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notiManager.cancel(0)
  }

  fun showNotification(message: String, intent: Intent) {
    // On Android O and later, a notification posted to a channel that does not exist is not shown,
    // so the channel is created first.
    createChannel()

    val app = BaseApplication.getInstance()!!
    val builder = NotificationCompat.Builder(app, channelId)
        .setAutoCancel(true)
        .setOngoing(false)
        .setSmallIcon(R.drawable.ic_launcher)
        .setTicker(message)
        .setContentTitle(app.getString(R.string.app_name))
        .setContentText(message)
    // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification replace the extras of the
    // earlier pending intent rather than add a second one.
    val pending = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    builder.setContentIntent(pending)
    if (AppPreferences.notiPopup) {
      // Priority only matters below Android O; on O and later the channel importance decides.
      builder.setPriority(Notification.PRIORITY_HIGH)
    }
    val defaults = buildDefaults
    if (defaults != -1) {
      builder.setDefaults(defaults)
    }

    // Post a notification
    val notiManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notiManager.cancel(0)
    notiManager.notify(0, builder.build())
  }

  @TargetApi(Build.VERSION_CODES.O)
  private fun createChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return
    }

    val manager = BaseApplication.getInstance()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val name = BaseApplication.getInstance()!!.getString(R.string.notification_channel_default)
    val importance = NotificationManager.IMPORTANCE_HIGH
    val channel = NotificationChannel(channelId, name, importance)
    channel.importance = NotificationManager.IMPORTANCE_HIGH
    channel.enableLights(true)
    manager?.createNotificationChannel(channel)
  }

  fun handlePushData(data: Map<String?, String?>, intent: Intent) {
    val app = BaseApplication.getInstance()!!
    if (app.getScreenState() === BaseApplication.ScreenState.APP_ON_FG) {
      // If screen state is app on foreground, don't show as noti.
      return
    }
    val pushType = data[PushKeys.pushType]
    val userId = data[PushKeys.userId]
    val room = ChatRoomCache.getRoomByFriendId(userId)
    val friend = FriendCache.getFriend(userId)
    // Connect, disconnect and notice pushes still pass this check, even from an unknown sender.
    if (room == null && friend == null && (pushType == PushKeys.chat || pushType == PushKeys.image || pushType == PushKeys.audio || pushType == PushKeys.video)) {
      // Drop chat and media pushes from a user with no room who is not a friend
      return
    }
    when {
      pushType == PushKeys.connect -> {
        val message = app.getString(R.string.chat_with_new_partner)
        notifyIfEnabled(message, intent)
      }
      pushType == PushKeys.chat -> {
        try {
          val message = data[PushKeys.message]
          if (message != null) {
            notifyIfEnabled(message, intent)
          }
        } catch (error: Exception) {
          // ignore
        }
      }
      pushType == PushKeys.image -> {
        // Media pushes carry no text to show, so a bracketed localized label such as (photo) is
        // used as the message.
        val message = "(" + app.getString(R.string.photo) + ")"
        notifyIfEnabled(message, intent)
      }
      pushType == PushKeys.disconnect -> {
        val message = app.getString(R.string.chat_end)
        notifyIfEnabled(message, intent)
      }
      pushType == PushKeys.audio -> {
        val message = "(" + app.getString(R.string.voice) + ")"
        notifyIfEnabled(message, intent)
      }
      pushType == PushKeys.video -> {
        val message = "(" + app.getString(R.string.video) + ")"
        notifyIfEnabled(message, intent)
      }
      pushType == PushKeys.notice -> {
        try {
          val message = data[PushKeys.message]
          if (message != null) {
            notifyIfEnabled(message, intent)
          }
        } catch (error: Exception) {
          // ignore
        }
      }
    }
  }

  fun notifyIfEnabled(message: String, intent: Intent) {
    // This is the master switch: when it is off, no push type posts anything.
    if (!AppPreferences.notiEnable) {
      return
    }
    showNotification(message, intent)
  }
}
