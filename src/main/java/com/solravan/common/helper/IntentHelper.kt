package com.solravan.common.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solravan.common.R

object IntentHelper {

  /**
   * Opens a mail app with title as the subject. index is the title's place in the list the user
   * chose it from.
   */
  fun sendTo(activity: Activity, title: String, index: Int) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_SUBJECT, title)
    startChooser(activity, intent, title)
  }

  /**
   * Shares the store link of packageName as plain text.
   */
  fun shareApp(activity: Activity, packageName: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
    startChooser(activity, intent, activity.getString(R.string.app_name))
  }

  private fun startChooser(activity: Activity, intent: Intent, title: CharSequence) {
    activity.startActivity(Intent.createChooser(intent, title))
  }
}
