/*
 * Turns ChatSignal events into maps keyed by PushKeys, posts each one as RawPushData on RxBus, and
 * shows a system notification when the app is not in the foreground. A Connect signal creates a
 * new partner with a time-based id, a random nickname and a random token, then starts the alarm
 * chain with a first chat alarm. Later Chat, Type and Disconnect signals, posted by
 * BadAlarmBroadcastReceiver, bring that partner's id, name and token back here. Every handled type
 * ends in dispatchPush.
 */
package com.solravan.talkchat.bot

import com.solravan.common.BaseApplication
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.event.ChatSignal
import com.solravan.common.event.RxBus
import com.solravan.common.helper.NotificationHelper
import com.solravan.common.messages.PushKeys
import com.solravan.common.model.Gender
import com.solravan.common.model.RawPushData
import com.solravan.talkchat.R
import com.solravan.talkchat.activity.MainActivity
import java.util.Random

object BotMessageHandler {

    private fun pickNickName(): String {

        val resources = BaseApplication.getInstance()!!.resources
        val nickNameList = resources.getStringArray(R.array.bad_nick_name_list)
        // Uniform pick; an empty nickname array makes nextInt throw.
        val idx = Random().nextInt(nickNameList.size)

        return nickNameList[idx]
    }

    fun handleEvent(event: ChatSignal) {

        // Signal types without a branch are ignored.
        when (event.type) {

            ChatSignal.SignalType.Connect -> pushConnect()
            ChatSignal.SignalType.Disconnect -> pushDisconnect(event)
            ChatSignal.SignalType.Chat -> pushChat(event)
            ChatSignal.SignalType.Type -> pushTyping(event)
            else -> {
            }
        }
    }

    /**
     * The typing map carries no gender or message. Each event field must be non-null, or the !!
     * throws before anything is posted.
     */
    private fun pushTyping(event: ChatSignal) {

        val body = HashMap<String, String>()

        body[PushKeys.userId] = event.friendId!!
        body[PushKeys.nickName] = event.nickName!!
        body[PushKeys.meToken] = event.token!!
        body[PushKeys.pushType] = PushKeys.typing

        dispatchPush(body)
    }

    private fun pushConnect() {

        // Current milliseconds become the friend id, and through hashCode also the alarm request
        // code. Two connects in the same millisecond would therefore share one alarm slot.
        val friendId = System.currentTimeMillis().toString()
        val nickName = pickNickName()
        val token = randomSessionId()

        val body = HashMap<String, String>()

        body[PushKeys.gender] = Gender.Male.value
        body[PushKeys.userId] = friendId
        body[PushKeys.nickName] = nickName
        body[PushKeys.meToken] = token
        body[PushKeys.pushType] = PushKeys.connect

        dispatchPush(body)
        // The push is dispatched before the alarm is scheduled, so listeners see the connect
        // before the first chat can arrive.
        AlarmScheduler.scheduleChatAlarm(friendId, nickName, token, true)
    }

    private fun pushChat(event: ChatSignal) {

        val body = HashMap<String, String>()

        body[PushKeys.gender] = Gender.Male.value
        body[PushKeys.userId] = event.friendId!!
        body[PushKeys.nickName] = event.nickName!!
        body[PushKeys.meToken] = event.token!!
        body[PushKeys.message] = event.chatMessage!!
        body[PushKeys.pushType] = PushKeys.chat

        dispatchPush(body)
    }

    private fun pushDisconnect(event: ChatSignal) {

        val body = HashMap<String, String>()

        body[PushKeys.userId] = event.friendId!!
        body[PushKeys.nickName] = event.nickName!!
        body[PushKeys.meToken] = event.token!!
        body[PushKeys.pushType] = PushKeys.disconnect

        dispatchPush(body)
    }

    private fun dispatchPush(body: Map<String, String>) {

        val rawPushData = RawPushData(body)
        // In-app listeners get the raw data first, whatever the screen state.
        RxBus.post(rawPushData)

        notifyIfBackground(body)
    }

    private fun notifyIfBackground(body: Map<String, String>) {

        val app = BaseApplication.getInstance()!!
        // While the app is in the foreground, the RxBus post alone delivers the event and no
        // notification is shown.
        if (app.getScreenState() == BaseApplication.ScreenState.APP_ON_FG) return

        val type = body[PushKeys.pushType]
        // A map without a user id cannot build the MainActivity intent, so no notification is
        // shown.
        val userId = body[PushKeys.userId] ?: return

        // No branch handles typing.
        if (type == PushKeys.connect) {

            val message = app.getString(R.string.chat_with_new_partner)
            showNotification(message, userId)

        } else if (type == PushKeys.chat) {

            try {
                val message = body[PushKeys.message] ?: return
                showNotification(message, userId)
            } catch (ignored: Exception) {
            }

        } else if (type == PushKeys.image) {

            // Media types show a bracketed label instead of content, e.g. "(" + the photo string +
            // ")".
            var message = "("
            message += app.getString(R.string.photo)
            message += ")"

            showNotification(message, userId)
        } else if (type == PushKeys.disconnect) {

            val message = app.getString(R.string.chat_end)
            showNotification(message, userId)

        } else if (type == PushKeys.audio) {

            var message = "("
            message += app.getString(R.string.voice)
            message += ")"

            showNotification(message, userId)

        } else if (type == PushKeys.video) {

            var message = "("
            message += app.getString(R.string.video)
            message += ")"

            showNotification(message, userId)
        }
    }

    private fun showNotification(message: String, userId: String) {

        // Respects the user's notification setting, read from AppPreferences on each call.
        if (!AppPreferences.notiEnable) return
        NotificationHelper.showNotification(message, MainActivity.createIntent(userId))
    }

    /**
     * Builds 60 characters, each with code 32 + nextInt(96), so codes span 32..127; e.g. nextInt =
     * 33 gives 65, "A".
     */
    private fun randomSessionId(): String {

        val seed = Random()

        val numberOfItem = 60
        val start = 32
        val size = 96

        val randomStringBuilder = StringBuilder()

        for (j in 0 until numberOfItem) {

            val ch = start + seed.nextInt(size)
            randomStringBuilder.append(ch.toChar())
        }

        return randomStringBuilder.toString()
    }
}
