/*
 * Receives the alarms set by AlarmScheduler, reads back their extras, and turns each one into a
 * ChatSignal posted on RxBus. After posting, it schedules the next step for the same friend. A
 * first chat leads to a typing alarm, which leads to a non-first chat, which leads to a possible
 * disconnect. One connect therefore drives a chain of at most four alarms. Chat text is drawn at
 * random from string array resources.
 */
package com.solravan.talkchat.bot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solravan.common.BaseApplication
import com.solravan.common.event.ChatSignal
import com.solravan.common.event.RxBus
import com.solravan.common.messages.PushKeys
import com.solravan.talkchat.R
import java.util.Random

class BadAlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action ?: return
        // Broadcasts with any other action are ignored; the comparison does not depend on letter
        // case.
        if (!action.equals(alarmAction, ignoreCase = true)) return

        val type = intent.getStringExtra(AlarmScheduler.keyType)
        val friendId = intent.getStringExtra(AlarmScheduler.keyFriendId)
        val nickName = intent.getStringExtra(AlarmScheduler.keyFriendName)
        val token = intent.getStringExtra(AlarmScheduler.keyFriendToken)
        // Defaults to false when the extra is absent, as it is on typing and disconnect alarms.
        val isFirst = intent.getBooleanExtra(AlarmScheduler.keyIsFirst, false)

        dispatch(type, friendId, nickName, token, isFirst)
    }

    /**
     * Routes by push type; an unrecognised type does nothing.
     */
    private fun dispatch(type: String, friendId: String, name: String, token: String, isFirst: Boolean) {
        if (type == PushKeys.chat) {
            postChatEvent(friendId, name, token, isFirst)
        } else if (type == PushKeys.typing) {
            postTypingEvent(friendId, name, token)
        } else if (type == PushKeys.disconnect) {
            postDisconnectEvent(friendId, name, token)
        }
    }

    private fun postTypingEvent(friendId: String, name: String, token: String) {

        val signal = ChatSignal(ChatSignal.SignalType.Type, friendId, token, name, "")
        RxBus.post(signal)

        // Passing false makes the follow-up chat a closing message, due 10 to 39 seconds later.
        AlarmScheduler.scheduleChatAlarm(friendId, name, token, false)
    }

    private fun postDisconnectEvent(friendId: String, name: String, token: String) {

        val signal = ChatSignal(ChatSignal.SignalType.Disconnect, friendId, token, name, "")
        RxBus.post(signal)
    }

    private fun postChatEvent(friendId: String, name: String, token: String, isFirst: Boolean) {

        val signalType = ChatSignal.SignalType.Chat
        val chatMessage = pickRandomMessage(isFirst)

        // flag carries isFirst on the signal so listeners can tell an opening message from a later
        // one.
        val signal = ChatSignal(signalType, friendId, token, name, chatMessage).apply { this.flag = isFirst }
        RxBus.post(signal)

        // Only a first message leads on to typing and another chat; a later one can only be
        // followed by a disconnect, which ends the chain.
        if (isFirst) {
            AlarmScheduler.scheduleShortAlarm(friendId, name, token)

        } else {
            AlarmScheduler.scheduleDisconnectAlarm(friendId, name, token)
        }
    }

    private fun pickRandomMessage(isFirst: Boolean): String {

        return if (isFirst) {
            pickFirstChat()
        } else {
            pickLastChat()
        }
    }

    private fun pickLastChat(): String {

        val resources = BaseApplication.getInstance()!!.resources
        val chatList = resources.getStringArray(R.array.bad_last_chat_list)
        val size = chatList.size
        // Uniform pick; nextInt throws if the resource array is empty.
        val idx = Random().nextInt(size)

        return chatList[idx]
    }

    private fun pickFirstChat(): String {

        val resources = BaseApplication.getInstance()!!.resources
        val chatList = resources.getStringArray(R.array.bad_first_chat_list)
        val size = chatList.size
        val idx = Random().nextInt(size)

        return chatList[idx]
    }

    companion object {

        /**
         * Set as the action of every intent AlarmScheduler builds and checked in onReceive.
         */
        val alarmAction = "com.solravan.talkchat.alarm.intent.action.WAIT_NOTIFICATION_ALARM"
    }
}
