/*
 * Pairs a view and a presenter for searching users by nickname and messaging one of them; the
 * presenter runs paged searches and sends messages, and the view shows loading, results, a limit
 * notice or errors.
 */
package com.solravan.common.ui.findfriend

import com.solravan.common.model.User
import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface FindFriendContract {
    interface View : MvpView {
        fun showSearchResults(nickName: String, userList: List<User>, hasMore: Boolean, isRefresh: Boolean)

        fun showLoading()

        fun hideLoading()

        fun showSearchLimitReached()

        fun showSearchError()
    }

    interface Presenter<V : MvpView> : MvpPresenter<V> {
        fun searchUser(nickName: String, lastAccessAt: Long, isRefresh: Boolean)

        fun sendMessage(user: User, message: String)
    }
}
