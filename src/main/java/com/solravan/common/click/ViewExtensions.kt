/*
 * Extension helpers for views and contexts: click and long-click listeners built on RxBinding
 * observables, a toast shortcut that takes a string resource, and a visibility toggle.
 */
package com.solravan.common.click

import com.jakewharton.rxbinding.view.RxView
import android.content.Context
import android.support.annotation.StringRes
import android.view.View
import android.widget.Toast
import rx.functions.Action1
import java.util.concurrent.TimeUnit

// Repeated clicks within the interval are dropped
inline fun View.onThrottledClick(interval: Long = 500, crossinline listener: () -> Unit) {
    // throttleFirst passes the first click and drops further clicks until interval milliseconds
    // have passed, so with the default 500 two taps 200 ms apart run the listener once.
    RxView.clicks(this)
        .throttleFirst(interval, TimeUnit.MILLISECONDS)
        .subscribe(object : Action1<Void> {
            override fun call(void: Void?) {
                listener()
            }
        })
}

fun Context.showToast(@StringRes messageRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, messageRes, duration).show()
}

inline fun View.onLongClick(crossinline listener: () -> Unit) {
    RxView.longClicks(this)
        .subscribe(object : Action1<Void> {
            override fun call(void: Void?) {
                listener()
            }
        })
}

/**
 * Hidden views use GONE, so they also give up their layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
