/*
 * Shows short toasts from any thread and builds a blocking progress dialog. showToast hands the
 * text to an Rx chain that switches to the main thread, where ToastShower cancels the toast held
 * in currentToast and shows a new one. A failure in that chain goes to ErrorReporter, which logs
 * it to Crashlytics.
 */
package com.solravan.common.helper

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.solravan.common.R
import com.solravan.common.BaseApplication
import com.solravan.common.exception.FindBackPressureException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

object ToastHelper {

  /**
   * Shared between calls so a new message replaces the visible one instead of queuing behind it;
   * it is only touched on the main thread.
   */
  private var currentToast: Toast? = null

  fun showToastRes(resId: Int) {
    val message = BaseApplication.getInstance()!!.getString(resId)
    showToast(message)
  }

  fun showToast(message: CharSequence) {
    // Empty text shows nothing.
    if (TextUtils.isEmpty(message)) {
      return
    }

    Observable.just(message)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ToastShower(message), ErrorReporter)
  }

  // Reactive calls - They call only on the UI thread
  private class ToastShower(private val message: CharSequence) : Action1<CharSequence> {
    override fun call(item: CharSequence) {
      // On UI
      show()
    }

    // On UI, shows the message this action was created with
    private fun show() {
      currentToast?.cancel()
      currentToast = Toast.makeText(BaseApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
      currentToast!!.show()
    }
  }

  // Rx error reporter
  private object ErrorReporter : Action1<Throwable> {
    override fun call(error: Throwable) {
      logError(error)
    }

    private fun logError(error: Throwable) {
      Crashlytics.logException(FindBackPressureException(error))
    }
  }

  fun createProgressDialog(context: Context): Dialog {
    val dialog = Dialog(context, R.style.ProgressDialog)
    // The dialog is not cancelable and is shown at once, so the caller owns the returned dialog
    // and must dismiss it.
    dialog.setCancelable(false)

    val progress = ProgressBar(context)
    dialog.addContentView(progress, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ))

    dialog.show()
    return dialog
  }
}
