/*
 * Groups a message view and its presenter under one contract; the presenter is an MvpPresenter
 * bound to MessageView, so it attaches and later detaches that view.
 */
package com.solravan.common.ui.chat

import com.solravan.common.model.SimpleMessage
import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface MessageContract {

    interface MessageView : MvpView {

        fun showMessage(message: SimpleMessage)

        fun showMessageWithFlag(message: SimpleMessage, isNew: Boolean)

        fun setLoadingVisible(visibility: Boolean)

        fun setRefreshing(isRefreshing: Boolean)

        fun hideLoading()
    }

    interface MessagePresenter : MvpPresenter<MessageView>
}
