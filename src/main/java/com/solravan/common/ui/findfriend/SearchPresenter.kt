/*
 * Searches users by nickname page by page and sends a first message to a user it finds, reporting
 * each outcome to the attached view. Searching stops when the page counter reaches its cap, which
 * also stamps a block time in preferences, and stays stopped for an hour after any such stamp. A
 * message that was sent is stored in a local chat room, then points are consumed, and only after
 * that is the current user reloaded, so these calls run in sequence. All callbacks are observed on
 * the main thread.
 */
package com.solravan.common.ui.findfriend

import com.solravan.common.R
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import retrofit2.adapter.rxjava.HttpException

class SearchPresenter<V : FindFriendContract.View> : BasePresenter<V>(), FindFriendContract.Presenter<V> {

    /**
     * Counts successful search responses and is compared with maxSearchAttempts before each
     * search.
     */
    private var pageIndex = 0

    override fun detachView() {
        // The counter is reset before the base detach, so the next view starts from zero, but the
        // hour-long block stored in preferences stays in place.
        pageIndex = 0
        super.detachView()
    }

    override fun searchUser(nickName: String, lastAccessAt: Long, isRefresh: Boolean) {
        // Reaching the cap stamps the current time, which starts the one-hour block checked below.
        // With maxSearchAttempts at 100, the 101st call after 100 successful pages is refused.
        if (mvpView != null && pageIndex >= maxSearchAttempts) {
            AppPreferences.blockSearchApiTime = System.currentTimeMillis()
            mvpView!!.showSearchLimitReached()
            return
        }
        // 60 * 60 * 1000 is one hour in milliseconds, so searches stay refused for that long after
        // the stamp even once pageIndex has been reset.
        if (mvpView != null && System.currentTimeMillis() - AppPreferences.blockSearchApiTime < (60 * 60 * 1000)) {
            mvpView!!.showSearchLimitReached()
            return
        }
        mvpView!!.showLoading()
        ApiFactory.getService().searchUser(nickName, lastAccessAt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<List<User>>() {
                    override fun onResult(userList: List<User>) {
                        // This counts even when no view is attached.
                        pageIndex+=1
                        // A full page means more may follow: with pageSize at 20, a page of 20
                        // users gives hasMore true and a page of 19 gives false.
                        val hasMore = userList.size>= pageSize
                        if (mvpView != null) {
                            mvpView!!.hideLoading()
                            mvpView!!.showSearchResults(nickName, userList, hasMore, isRefresh)
                        }
                    }

                    // HTTP errors show a search error and then return whatever the default
                    // ApiSubscriber handling returns.
                    override fun onClientError(e: HttpException): Boolean {
                        if (mvpView != null) {
                            mvpView!!.hideLoading()
                            mvpView!!.showSearchError()
                        }
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        if (mvpView != null) {
                            mvpView!!.hideLoading()
                            mvpView!!.showSearchError()
                        }
                        return super.onServerError(e)
                    }

                    // Other failures only hide the loading state, and no search error is shown for
                    // them.
                    override fun handleError(e: Throwable) {
                        if (mvpView != null) {
                            mvpView!!.hideLoading()
                        }
                        super.handleError(e)
                    }
                })
    }

    override fun sendMessage(user: User, message: String) {
        val userId = user.userId
        // A user without an id is skipped, so no request, toast or point use happens.
        userId?:return
        ApiFactory.getService().sendMessageByFindFriend(userId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>() {
                    override fun onResult(aVoid: Void) {
                    }

                    // This runs after the send succeeds: the message is saved locally, a success
                    // toast is shown, and the point cost for messaging a new friend is consumed.
                    override fun onCompleted() {
                        saveFriendChatRoom(user, message)
                        ToastHelper.showToastRes(R.string.send_message_success)
                        consumePoint(PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))
                    }

                    // Errors only ask the user to retry, so nothing is stored and no points are
                    // consumed.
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
                })
    }

    /**
     * Requires userId and nickName to be non-null, because the !! operators throw otherwise.
     * Reuses this friend's room or creates one, records the message as its latest, inserts the
     * message through ChatMessageDao and updates the cached room.
     */
    private fun saveFriendChatRoom(user: User, message: String) {
        val userId = user.userId!!
        val nickName = user.nickName!!
        val friend = Friend(userId, null, nickName, true, ChatRoomCache.nextRoomColor)
        friend.profileUrl = user.profileUrl

        // An existing room keeps its state and type, and only a new room is tagged meFindFriend
        // and findFriend.
        var room: ChatRoom? = ChatRoomCache.getRoomByFriendId(friend.id)
        if (room == null) {
            room = ChatRoomCache.getOrCreateRoom(friend)
            room!!.chatRoomState = ChatRoom.ChatRoomState.meFindFriend
            room.chatRoomType = ChatRoom.ChatRoomType.findFriend
        }

        val chatMessage = ChatMessage(ChatMessage.MessageType.MeText, message, false)
        room.lastMessage = chatMessage.content
        room.updatedAt = chatMessage.createdAt
        room.isChatting = true
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, chatMessage, true)
        ChatRoomCache.updateRoom(room)
    }

    /**
     * The user is reloaded only after the consume request completes, so a failed consumption
     * leaves AppPreferences.currentUser unchanged.
     */
    private fun consumePoint(point: Int) {
        ApiFactory.getService().consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>() {
                    override fun onResult(aVoid: Void) {
                    }

                    override fun onCompleted() {
                        loadCurrentUser()
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    fun loadCurrentUser() {
        ApiFactory.getService().getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserLoadCallback())
    }

    class UserLoadCallback : ApiSubscriber<User>() {
        override fun onResult(user: User) {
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

    companion object {
        /**
         * pageSize decides hasMore, and maxSearchAttempts is the number of successful searches
         * allowed before the one-hour block starts.
         */
        private var pageSize = 20
        private var maxSearchAttempts = 100
    }
}
