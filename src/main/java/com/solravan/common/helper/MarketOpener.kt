package com.solravan.common.helper

import android.content.Intent
import android.net.Uri
import com.solravan.common.R
import com.solravan.common.BaseApplication

object MarketOpener {

  fun openMarket(appName: String) {
    try {
      val uri = Uri.parse("market://details?id=" + BaseApplication.getInstance()!!.packageName)
      val intent = Intent(Intent.ACTION_VIEW, uri)
      // Needed because the activity is started from the application context rather than from an
      // activity.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      BaseApplication.getInstance()!!.startActivity(intent)
    } catch (e: Exception) {
      val format = BaseApplication.getInstance()!!.getString(R.string.fail_open_market)
      val toastMessage = String.format(format, appName)
      ToastHelper.showToast(toastMessage)
    }
  }

  val version: Int
    get() = 2050699
}
