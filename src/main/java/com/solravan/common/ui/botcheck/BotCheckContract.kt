/*
 * Defines the bot-check screen's view and presenter contract: the view shows disconnect results,
 * random-code visibility and a progress indicator.
 */
package com.solravan.common.ui.botcheck

import com.solravan.common.ui.mvp.MvpPresenter
import com.solravan.common.ui.mvp.MvpView

interface BotCheckContract {

    interface BotCheckView : MvpView {

        fun setDisconnected(response: Boolean)

        fun showRandomCode()

        fun hideRandomCode()

        fun showProgress()

        fun hideProgress()

    }

    interface BotCheckPresenter<V : BotCheckView> : MvpPresenter<V>

}
