/*
 * Sends the chat screen's actions to a remote service through Rx observables and reports each
 * outcome to the attached view, the local friend cache or stored preferences. Every request
 * switches its callbacks to the Android main thread before subscribing, so the view, toasts and
 * caches are touched there; only the three media uploads also pin the request to the IO scheduler.
 * Each call builds its own subscriber, usually an anonymous ApiSubscriber or a small private one,
 * and the shared state is the nullable mvpView, FriendCache and AppPreferences. Reconnecting a
 * partner starts a chain of point consumption and then a user refresh, and handleFirstMessage
 * counts repeats of the same first message across calls through a stored value.
 */
package com.solravan.common.ui.chat

import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.solravan.common.R
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.api.MatchApiClient
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.StringHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Chat
import com.solravan.common.model.Disconnect
import com.solravan.common.model.Friend
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Report
import com.solravan.common.model.SaveFirstMessage
import com.solravan.common.model.SaveMessage
import com.solravan.common.model.SimpleMessage
import com.solravan.common.model.Typing
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.BasePresenter
import okhttp3.MultipartBody
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * V is bounded by ChatContract.ChatView, so every mvpView call here uses that contract; mvpView
 * comes from BasePresenter and is reached with safe calls, so a missing view makes the UI updates
 * no-ops while cache and preference updates still run.
 */
class ChatPresenter<V : ChatContract.ChatView> : BasePresenter<V>(), ChatContract.ChatPresenter<V> {

    /**
     * Goes through MatchApiClient.apiService rather than ApiFactory, and the response is discarded
     * by SaveMessageSubscriber.
     */
    override fun saveMessage(saveMessage: SaveMessage) {
        MatchApiClient.apiService.saveMessage(saveMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveMessageSubscriber())
    }

    override fun disconnect(disconnect: Disconnect) {
        MatchApiClient.apiService.disconnect(disconnect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    // Completion turns refreshing on, while each failure hook turns it off; the
                    // Unit result carries nothing, so completion is the only success signal used.
                    override fun onCompleted() {
                        mvpView?.setRefreshing(true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.setRefreshing(false)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.setRefreshing(false)
                        return super.onServerError(e)
                    }

                    // The base handling runs first, then the refreshing state is reset, so the
                    // view update follows whatever the base class does with the error.
                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.setRefreshing(false)
                    }

                    override fun onResult(aUnit: Unit) {
                        //Do nothing
                    }
                })
    }

    /**
     * Same shape as disconnect, but drives the loading indicator: completion shows it and every
     * failure hook hides it.
     */
    fun requestFriend(friendId: String) {
        ApiFactory.getService().requestFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onCompleted() {
                        mvpView?.setLoadingVisible(true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.setLoadingVisible(false)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.setLoadingVisible(false)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.setLoadingVisible(false)
                    }

                    override fun onResult(avoid: Unit) {
                        //Do nothing
                    }
                })
    }

    fun acceptFriend(friendId: String?) {
        // A null id returns early, so no request is made and no callback fires.
        friendId ?: return

        ApiFactory.getService().acceptFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AcceptFriendSubscriber())
    }

    /**
     * Each override only defers to ApiSubscriber, so the accept request gets exactly the base
     * error handling and no view update.
     */
    private class AcceptFriendSubscriber : ApiSubscriber<Unit>() {
        override fun onClientError(e: HttpException): Boolean {
            return super.onClientError(e)
        }

        override fun onServerError(e: HttpException): Boolean {
            return super.onServerError(e)
        }

        override fun handleError(e: Throwable) {
            super.handleError(e)
        }

        override fun onResult(avoid: Unit) {
            //Do nothing
        }
    }

    /**
     * When not blocked, the friend is deleted on the server and then dropped from the cache. When
     * blocked, an uncached friend is added to the cache, while a cached friend is deleted on the
     * server and marked blocked locally straight away. The loading indicator hides without waiting
     * for the server delete.
     */
    fun updateFriend(friend: Friend, blocked: Boolean) {
        // In this branch only the local cache entry is removed.
        if (!blocked) {
            FriendCache.deleteFriend(friend.id)
        } else {
            // An uncached friend is stored as passed in; it is not flagged blocked here.
            if (FriendCache.getFriend(friend.id) == null) {
                FriendCache.addFriend(friend)
            } else {
                // The server delete is only started here, and the cache is flagged blocked at once
                // without waiting; FriendDeleteSubscriber sets the same flag again if the delete
                // completes.
                deleteFriend(friend)
                FriendCache.setFriendBlocked(friend, true)
            }
        }

        // Reached on all three paths synchronously, so the indicator is hidden before any server
        // reply.
        mvpView?.hideLoading()
    }

    private fun deleteFriend(friend: Friend) {
        ApiFactory.getService().deleteFriend(friend.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendDeleteSubscriber(friend))
    }

    /**
     * Keeps the Friend so completion can reapply the blocked flag to that same cache entry.
     */
    private class FriendDeleteSubscriber(private val friend: Friend) : ApiSubscriber<Unit>() {
        override fun onCompleted() {
            FriendCache.setFriendBlocked(friend, true)
        }

        /**
         * No super call, so failures skip the base handling entirely; the blocked flag set earlier
         * by updateFriend stays in place.
         */
        override fun handleError(e: Throwable) {
            // Errors are ignored
        }

        override fun onResult(avoid: Unit) {
            //Do nothing
        }
    }

    fun reconnectPartner(partnerId: String?, message: String) {
        // A null partner id means no request, no message echo and no point charge.
        partnerId ?: return

        ApiFactory.getService().reconnectPartner(partnerId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onCompleted() {
                        // The echoed text uses id 0, the same placeholder sendChat uses for local
                        // text messages.
                        val simpleMessage = SimpleMessage(SimpleMessage.ChatMessageType.Text, 0, message)
                        mvpView?.showMessage(simpleMessage)
                        ToastHelper.showToastRes(R.string.send_message_success)
                        // Points are charged only after the reconnect completes, using the
                        // ChatReconnect cost from PointProperties; consumePoint then refreshes the
                        // user, so the chain is reconnect, consume, fetchUser, UserSubscriber.
                        consumePoint(PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect))
                    }

                    // Both HTTP failure hooks show the retry toast and still return the base
                    // result; handleError shows no toast of its own.
                    override fun onClientError(e: HttpException): Boolean {
                        ToastHelper.showToastRes(R.string.retry_send_message)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        ToastHelper.showToastRes(R.string.retry_send_message)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }

                    override fun onResult(aUnit: Unit) {
                        //Do nothing
                    }
                })
    }

    /**
     * Private; only reconnectPartner calls it, after its request has completed.
     */
    private fun consumePoint(point: Int) {
        ApiFactory.getService().consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onCompleted() {
                        // The user is refetched only when the charge completes, so the stored user
                        // reflects the new point balance as returned by the server.
                        fetchUser()
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }

                    override fun onResult(avoid: Unit) {
                        //Do nothing
                    }
                })
    }

    override fun sendChat(chat: Chat) {
        // Built before the request so the same instance reaches the view on success and on
        // failure, letting the view mark that one message.
        val simpleMessage = SimpleMessage(SimpleMessage.ChatMessageType.Text, 0, chat.chatMessage)

        ApiFactory.getService().sendChat(chat)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onCompleted() {
                        // The flag is true on completion and false from every failure hook, so
                        // each send ends in exactly one of the two view states per callback fired.
                        mvpView?.showMessageWithFlag(simpleMessage, true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                    }

                    override fun onResult(avoid: Unit) {
                        //Do nothing
                    }
                })
    }

    /**
     * Results are ignored through TypingSubscriber; only base error handling applies.
     */
    override fun sendTyping(typing: Typing) {
        ApiFactory.getService().typing(typing)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TypingSubscriber())
    }

    /**
     * The outcome is reported by ReportSubscriber alone, which shows the same toast on every path.
     */
    override fun reportPartner(activity: RxAppCompatActivity, report: Report) {
        ApiFactory.getService().reportPartner(report)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReportSubscriber())
    }

    /**
     * Media sends run on the IO scheduler and deliver on the main thread; the message keeps the
     * caller's id and has no text body.
     */
    override fun sendImage(id: Int, token: String?, key: String?, image: MultipartBody.Part) {
        val simpleMessage = SimpleMessage(SimpleMessage.ChatMessageType.Image, id, null)
        // token and key are forwarded unchanged, including null; the third argument is a fresh
        // value from StringHelper.createString() on each call.
        ApiFactory.getService().sendImage(token, key, StringHelper.createString(), image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onResult(t: Unit) {
                        //Do nothing
                    }

                    override fun onCompleted() {
                        mvpView?.showMessageWithFlag(simpleMessage, true)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onServerError(e)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onClientError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                    }
                })
    }

    /**
     * Same flow as sendImage, with an Audio message type and the voice part.
     */
    override fun sendVoice(id: Int, token: String?, key: String?, voice: MultipartBody.Part) {
        val simpleMessage = SimpleMessage(SimpleMessage.ChatMessageType.Audio, id, null)
        ApiFactory.getService().sendVoice(token, key, StringHelper.createString(), voice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onResult(avoid: Unit) {
                        //Do nothing
                    }

                    override fun onCompleted() {
                        mvpView?.showMessageWithFlag(simpleMessage, true)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onServerError(e)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onClientError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                    }
                })
    }

    /**
     * Same flow as sendImage, but the request carries both the video part and its thumbnail part.
     */
    override fun sendVideo(id: Int, token: String?, key: String?, video: MultipartBody.Part, thumbnail: MultipartBody.Part) {
        val simpleMessage = SimpleMessage(SimpleMessage.ChatMessageType.Video, id, null)
        ApiFactory.getService().sendVideo(token, key, StringHelper.createString(), video, thumbnail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Unit>() {
                    override fun onResult(avoid: Unit) {
                        //Do nothing
                    }

                    override fun onCompleted() {
                        mvpView?.showMessageWithFlag(simpleMessage, true)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onServerError(e)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                        return super.onClientError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.showMessageWithFlag(simpleMessage, false)
                    }
                })
    }

    /**
     * Discards the result; errors fall back to the base ApiSubscriber handling.
     */
    private class SaveMessageSubscriber : ApiSubscriber<Unit>() {
        override fun onResult(avoid: Unit) {
            //Do nothing
        }
    }

    private class TypingSubscriber : ApiSubscriber<Unit>() {
        override fun onResult(avoid: Unit) {
            //Do nothing
        }
    }

    /**
     * Shows report_respond whether the report succeeded or failed, so the user gets one message
     * either way.
     */
    private class ReportSubscriber : ApiSubscriber<Unit>() {
        override fun onCompleted() {
            ToastHelper.showToastRes(R.string.report_respond)
        }

        override fun onClientError(e: HttpException): Boolean {
            ToastHelper.showToastRes(R.string.report_respond)
            // Returns true instead of the base result for both HTTP failure hooks.
            return true
        }

        override fun onServerError(e: HttpException): Boolean {
            ToastHelper.showToastRes(R.string.report_respond)
            return true
        }

        override fun handleError(e: Throwable) {
            super.handleError(e)
            ToastHelper.showToastRes(R.string.report_respond)
        }

        override fun onResult(avoid: Unit) {
            //Do nothing
        }
    }

    /**
     * Public, and also called from consumePoint after a point charge.
     */
    fun fetchUser() {
        ApiFactory.getService().getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserSubscriber())
    }

    private class UserSubscriber : ApiSubscriber<User>() {
        override fun onResult(user: User) {
            // Replaces the stored current user with the fetched one; failures leave the previous
            // value in place.
            AppPreferences.currentUser = user
        }

        override fun onClientError(e: HttpException): Boolean {
            return super.onClientError(e)
        }

        override fun onServerError(e: HttpException): Boolean {
            return super.onServerError(e)
        }

        override fun handleError(e: Throwable) {
            super.handleError(e)
        }
    }

    /**
     * A null message is ignored and leaves the stored count unchanged.
     */
    fun handleFirstMessage(first: String?) {
        first ?: return

        var firstMessage: SaveFirstMessage? = AppPreferences.firstMessage
        // Example: nothing stored and "hi" gives ("hi", 1); "hi" again gives count 2, and a third
        // "hi" gives 3, which sends the report; any other text such as "hey" restarts at ("hey",
        // 1).
        firstMessage = when {
            firstMessage == null                    -> SaveFirstMessage(first, 1)
            // apply increments count on the stored object itself, and the next assignment writes
            // that same object back to preferences.
            first == firstMessage.message        -> firstMessage.apply { this.count++ }
            else                                    -> SaveFirstMessage(first, 1)
        }

        // Saved before the check, so the count survives even when no report is sent.
        AppPreferences.firstMessage = firstMessage
        // Only the exact value 3 triggers; if the report does not complete, the stored record
        // stays and later repeats go to 4 and beyond without reporting again.
        if (firstMessage.count == 3) {
            ApiFactory.getService().reportFirstMessage(first)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FirstMessageSubscriber())
        }
    }

    /**
     * Errors are swallowed: both HTTP hooks return false and handleError does nothing, so a failed
     * report leaves the stored record untouched.
     */
    private class FirstMessageSubscriber : ApiSubscriber<Unit>() {
        override fun onResult(avoid: Unit) {
            //Do nothing
        }

        override fun onClientError(e: HttpException): Boolean {
            return false
        }

        override fun onServerError(e: HttpException): Boolean {
            return false
        }

        override fun handleError(e: Throwable) {
            // Errors are ignored
        }

        override fun onCompleted() {
            // Clearing the record after a completed report means the next first message starts a
            // new count at 1.
            AppPreferences.firstMessage = null
        }
    }
}
