/*
 * Base activity that logs lifecycle events to Crashlytics under the activity's class name and
 * reports the foreground state to BaseApplication on resume and pause. It also offers a click
 * debounce that blocks repeated clicks for 300 ms.
 */
package com.solravan.common.base

import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.trello.rxlifecycle.android.ActivityEvent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.solravan.common.BaseApplication
import com.solravan.common.exception.FindBackPressureException
import rx.functions.Action1

open class BaseActivity : RxAppCompatActivity() {
    private val tag: String
    private var clickBlocked: Boolean = false
    private val clickDelayMillis: Long = 300

    // Returns true while a recent click still blocks further clicks
    fun debounceClick(): Boolean {
        if (clickBlocked) {
            return true
        }
        // Example: a call at 0 ms returns false and sets the block; a call at 100 ms returns true;
        // once the 300 ms callback has run, the next call returns false again.
        clickBlocked = true
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the main thread.
        Handler().postDelayed({ clickBlocked = false }, clickDelayMillis)
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        this.lifecycle().subscribe({ lifecycle ->
            Crashlytics.log(Log.DEBUG, "Lifecycle", tag + " " + lifecycle)
            // Only RESUME and PAUSE change the foreground flag; all other events are only logged.
            if (lifecycle == ActivityEvent.RESUME || lifecycle == ActivityEvent.PAUSE) {
                BaseApplication.getInstance()!!.setInForeground(lifecycle == ActivityEvent.RESUME)
            }
        }, BaseActivityErrorLogger)
    }

    init {
        tag = javaClass.simpleName
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
    }

    /**
     * Wraps errors from the lifecycle stream in FindBackPressureException before sending them to
     * Crashlytics as non-fatal reports.
     */
    internal object BaseActivityErrorLogger : Action1<Throwable> {

        fun logThrowable(throwable: Throwable) {
            Crashlytics.logException(FindBackPressureException(throwable))
        }

        override fun call(throwable: Throwable) {
            logThrowable(throwable)
        }
    }
}
