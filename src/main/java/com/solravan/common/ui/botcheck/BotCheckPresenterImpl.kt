/*
 * Runs the bot-check screen's network calls and passes their outcomes to the attached view. Each
 * method starts one Rx request and delivers its callbacks on the Android main thread. Callbacks
 * read mvpView when they fire, so a detached view simply gets no updates. sendBotCheck ignores its
 * outcome, and disconnect reports success or failure through setDisconnected. requestRandomCode
 * shows progress, asks whether to show the random code, and hides progress when the request ends.
 */
package com.solravan.common.ui.botcheck

import com.trello.rxlifecycle.components.support.RxFragment
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.api.MatchApiClient
import com.solravan.common.model.BotCheck
import com.solravan.common.model.Disconnect
import com.solravan.common.model.RandomCodeResponse
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solravan.common.ui.mvp.BasePresenter

/**
 * Generic over the view type, so any view extending BotCheckView can use this presenter.
 */
class BotCheckPresenterImpl<V : BotCheckContract.BotCheckView> : BasePresenter<V>(), BotCheckContract.BotCheckPresenter<V> {

    /**
     * Fire-and-forget: BotCheckSubscriber discards the result, and the view is never updated.
     */
    fun sendBotCheck(fragment: RxFragment, botCheck: BotCheck) {
        ApiFactory.getService().sendBotCheck(botCheck)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BotCheckSubscriber())
    }

    /**
     * Only onCompleted, which Rx calls after a successful stream, reports true; each overridden
     * error hook reports false.
     */
    fun disconnect(disconnect: Disconnect) {
        MatchApiClient.apiService.disconnect(disconnect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>() {
                    override fun onResult(aVoid: Void) {
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                        mvpView?.setDisconnected(false)
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        mvpView?.setDisconnected(false)
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        mvpView?.setDisconnected(false)
                        return super.onServerError(e)
                    }

                    override fun onCompleted() {
                        mvpView?.setDisconnected(true)
                    }
                })
    }

    /**
     * Ignores outcomes: onResult does nothing, and HTTP client and server errors return true
     * instead of calling the base class, while handleError still goes to the base class.
     */
    private class BotCheckSubscriber : ApiSubscriber<Void>() {
        override fun onResult(aVoid: Void) {}

        public override fun handleError(e: Throwable) {
            super.handleError(e)
        }

        public override fun onClientError(e: HttpException): Boolean {
            return true
        }

        public override fun onServerError(e: HttpException): Boolean {
            return true
        }
    }


    fun requestRandomCode() {
        // With no attached view, no progress is shown and no request is made.
        val view = mvpView ?: return

        view.showProgress()
        // Subscribes on the IO scheduler and delivers on the main thread; doAfterTerminate hides
        // progress after either success or error.
        ApiFactory.getService().getShowRandomCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { onRandomCodeRequestFinished() }
                .subscribe(object : ApiSubscriber<RandomCodeResponse>() {
                    override fun onResult(response: RandomCodeResponse) {
                        // Reads the view again, because it may have detached while the request was
                        // running.
                        val currentView = mvpView ?: return
                        // showRandomCode must be non-null here; !! throws on null.
                        if (response.showRandomCode!!) currentView.showRandomCode() else currentView.hideRandomCode()
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }

                    // Client and server HTTP errors return true, as in BotCheckSubscriber, so the
                    // random-code display is left as it was.
                    public override fun onClientError(e: HttpException): Boolean {
                        return true
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        return true
                    }
                })
    }

    /**
     * Public, so other code can call it too; it does nothing when no view is attached.
     */
    fun onRandomCodeRequestFinished() {
        mvpView?.hideProgress()
    }

}
