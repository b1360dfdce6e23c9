/*
 * Serves as the base subscriber for API streams: subclasses implement onResult, which receives
 * each item, and may override the error hooks. onError ignores errors after unsubscription and
 * sends non-HTTP failures to handleError. It routes HTTP failures by status to onClientError or
 * onServerError and logs any that the hook does not claim.
 */
package com.solravan.common.api

import android.app.Activity

import com.crashlytics.android.Crashlytics
import com.solravan.common.R
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.ToastHelper

import java.net.ConnectException
import java.net.UnknownHostException

import retrofit2.adapter.rxjava.HttpException

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

abstract class ApiSubscriber<T: Any>: Subscriber<T> {

    private var activity: Activity? = null

    constructor(): super()

    constructor(activity: Activity) : super() {
        this.activity = activity
    }

    abstract fun onResult(obj: T)

    override fun onCompleted() { }

    override fun onNext(obj: T) {
        onResult(obj)
    }

    override fun onError(e: Throwable) {
        if (isUnsubscribed)
            return

        if (e !is HttpException) {
            handleError(e)
            return
        }

        var handled = false

        // A status outside 400–599, such as 302, matches neither branch, so handled stays false
        // and the error is only logged. A 404 goes to onClientError, which returns false by
        // default, so it is logged too.
        if (isClientError(e)) {
            handled = onClientError(e)
        } else if (isServerError(e)) {
            handled = onServerError(e)
        }

        if (!handled) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Return true to mark the error as dealt with and skip the crash log.
     */
    open fun onClientError(e: HttpException): Boolean {
        return false
    }

    open fun onServerError(e: HttpException): Boolean {
        return false
    }

    open fun handleError(e: Throwable) {
        // Unknown-host and refused-connection failures get the no-network toast and anything else
        // gets the generic one. The toast is posted to the main thread because onError may run on
        // the io thread.
        when(e) {
            is UnknownHostException, is ConnectException -> {
                AndroidSchedulers.mainThread().createWorker().schedule { ToastHelper.showToastRes(R.string.error_no_network_guide) }
            }
            else -> {
                AndroidSchedulers.mainThread().createWorker().schedule { ToastHelper.showToastRes(R.string.error_message) }
            }
        }
        Crashlytics.logException(FindBackPressureException(e))
    }

    private fun isClientError(e: HttpException): Boolean {
        return (e.code() >= 400 && e.code() < 500)
    }

    private fun isServerError(e: HttpException): Boolean {
        return (e.code() >= 500 && e.code() < 600)
    }
}
