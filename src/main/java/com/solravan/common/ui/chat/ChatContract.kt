package com.solravan.common.ui.chat

import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.solravan.common.model.Chat
import com.solravan.common.model.Disconnect
import com.solravan.common.model.Report
import com.solravan.common.model.SaveMessage
import com.solravan.common.model.Typing
import com.solravan.common.ui.mvp.MvpPresenter
import okhttp3.MultipartBody

/**
 * Contract for the chat screen: the view is the message view of MessageContract, and the
 * presenter sends text, typing and media to the partner, reports and ends the chat.
 */
interface ChatContract {

    interface ChatView : MessageContract.MessageView

    /**
     * token and key are the partner's user id and token, sent as the partnerUserId and
     * partnerToken parts. id is the adapter position of the pending media message.
     */
    interface ChatPresenter<V : ChatView> : MvpPresenter<V> {
        fun saveMessage(saveMessage: SaveMessage)

        fun disconnect(disconnect: Disconnect)

        fun sendChat(chat: Chat)

        fun sendTyping(typing: Typing)

        fun reportPartner(activity: RxAppCompatActivity, report: Report)

        fun sendImage(id: Int, token: String?, key: String?, image: MultipartBody.Part)

        fun sendVoice(id: Int, token: String?, key: String?, voice: MultipartBody.Part)

        fun sendVideo(id: Int, token: String?, key: String?, video: MultipartBody.Part, thumbnail: MultipartBody.Part)
    }
}
