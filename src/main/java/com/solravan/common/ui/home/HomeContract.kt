/*
 * Declares the home screen's presenter and view contract: the presenter adds nothing to
 * MvpPresenter beyond being typed to a HomeView, and the view offers one callback for each outcome
 * the presenter reports, from user and properties results to login, update, review and popup
 * prompts.
 */
package com.solravan.common.ui.home

import com.solravan.common.model.AttendanceEvent
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface HomeContract {
    interface HomePresenter<in V : HomeView> : MvpPresenter<V>

    interface HomeView : MvpView {
        fun showAttendance(attendanceEvent: AttendanceEvent)

        fun showUserUpdated()

        fun showBanners()

        fun showPropertiesResult(success: Boolean)

        fun showChatRoom(chatRoom: ChatRoom?)

        fun showVersionUpdate()

        fun showReviewPrompt()

        fun showNotification(message: String)

        fun showLogin()

        fun showPopup(popupUrl: String)

        fun showUser(user: User?, success: Boolean)
    }
}
