/*
 * Schedules wake-up alarms that deliver a broadcast to BadAlarmBroadcastReceiver, carrying a push
 * type (chat, typing or disconnect) and the friend's id, name and token as extras. Each public
 * method builds the intent and wraps it in a PendingIntent keyed by friendId.hashCode(). It then
 * picks a random future wall-clock time and passes both to scheduleAlarm. The action and request
 * code are the same for one friend, so a new alarm for that friend replaces the pending one, and
 * only one step of a friend's sequence waits at a time.
 */
package com.solravan.talkchat.bot

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solravan.common.BaseApplication
import com.solravan.common.messages.PushKeys
import java.util.Random

object AlarmScheduler {

    /**
     * Extra keys shared with BadAlarmBroadcastReceiver, which reads the values back under these
     * same names.
     */
    val keyType = "key_type"
    val keyFriendId = "key_friend_id"
    val keyFriendName = "key_friend_name"
    val keyFriendToken = "key_friend_token"
    val keyIsFirst = "key_is_first"

    /**
     * Returns an absolute time 60 to 119 seconds from now: nextInt(60) yields 0..59, plus 60,
     * times 1000 ms; e.g. 30 gives 90000 ms.
     */
    private fun nextLongDelay(): Long {

        val seed = Random()
        val delay = ((seed.nextInt(60) + 60) * 1000).toLong()
        return System.currentTimeMillis() + delay
    }

    /**
     * Returns an absolute time 5 to 14 seconds from now; e.g. nextInt(10) = 3 gives (3 + 5) * 1000
     * = 8000 ms.
     */
    private fun nextShortDelay(): Long {

        val seed = Random()
        val delay = ((seed.nextInt(10) + 5) * 1000).toLong()
        return System.currentTimeMillis() + delay
    }

    /**
     * Picks the most exact alarm call the SDK level offers. RTC_WAKEUP treats time as wall-clock
     * milliseconds and wakes the device when it passes. On M and above the idle-allowing variant
     * also fires during Doze.
     */
    private fun scheduleAlarm(intent: PendingIntent, time: Long) {

        val context = BaseApplication.getInstance()!!

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent)
        }
    }

    /**
     * isFirst goes into the intent as a Boolean extra and selects the delay range; it must be
     * non-null because computeDelay receives it unwrapped.
     */
    fun scheduleChatAlarm(friendId: String, name: String, token: String, isFirst: Boolean?) {

        val context = BaseApplication.getInstance()!!

        val pushIntent = Intent(context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(keyType, PushKeys.chat)
            .putExtra(keyFriendId, friendId)
            .putExtra(keyFriendName, name)
            .putExtra(keyFriendToken, token)
            .putExtra(keyIsFirst, isFirst)

        // With the same action and the same request code, the PendingIntent matches any earlier
        // one for this friend, and FLAG_UPDATE_CURRENT swaps in the new extras. AlarmManager then
        // replaces the earlier alarm rather than adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, friendId.hashCode(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val time = computeDelay(isFirst!!)

        scheduleAlarm(pendingIntent, time)
    }

    /**
     * The typing alarm fires 5 to 14 seconds out; the receiver follows it with a non-first chat
     * alarm.
     */
    fun scheduleShortAlarm(friendId: String, name: String, token: String) {

        val context = BaseApplication.getInstance()!!

        val pushIntent = Intent(context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(keyType, PushKeys.typing)
            .putExtra(keyFriendId, friendId)
            .putExtra(keyFriendName, name)
            .putExtra(keyFriendToken, token)

        val pendingIntent = PendingIntent.getBroadcast(context, friendId.hashCode(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val time = nextShortDelay()

        scheduleAlarm(pendingIntent, time)
    }

    /**
     * When the coin flip allows it, ends the friend's chat 60 to 119 seconds later.
     */
    fun scheduleDisconnectAlarm(friendId: String, nickName: String, token: String) {

        val context = BaseApplication.getInstance()!!

        // Half the time (nextInt(2) yields 0 or 1) the bot keeps the chat open and schedules nothing
        val seed = Random()
        if (seed.nextInt(2) == 0) return

        val pushIntent = Intent(context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(keyType, PushKeys.disconnect)
            .putExtra(keyFriendId, friendId)
            .putExtra(keyFriendName, nickName)
            .putExtra(keyFriendToken, token)

        val pendingIntent = PendingIntent.getBroadcast(context, friendId.hashCode(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val time = nextLongDelay()

        scheduleAlarm(pendingIntent, time)
    }

    /**
     * A first message is due 5 to 9 seconds out (nextInt(5) + 5), and a later one 10 to 39 seconds
     * out (nextInt(30) + 10); e.g. 20 gives 30000 ms.
     */
    private fun computeDelay(first: Boolean): Long {

        val seed = Random()
        val delay =
                if (first) {
                    ((seed.nextInt(5) + 5) * 1000).toLong()
                } else {
                    ((seed.nextInt(30) + 10) * 1000).toLong()
                }

        return System.currentTimeMillis() + delay
    }
}
