package com.solravan.talkchat.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solravan.common.helper.NotificationHelper
import com.solravan.common.messages.PushHandler
import com.solravan.common.messages.PushKeys
import com.solravan.talkchat.activity.MainActivity

/**
 * The app's push entry point: each message updates the chats and, with the app in the background,
 * posts a notification that opens the main screen.
 */
class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        PushHandler.handlePush(data)

        val intent = MainActivity.createIntent(data[PushKeys.userId] ?: "")
        // A notice is shown again on the main screen when its notification is tapped.
        if (data[PushKeys.pushType] == PushKeys.notice) {
            intent.putExtra("noti_msg", data[PushKeys.message])
        }
        NotificationHelper.handlePushData(data, intent)
    }
}
