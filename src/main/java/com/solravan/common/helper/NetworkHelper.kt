/*
 * Tells whether the device has a network by asking the connectivity service for its active
 * network; a link still being set up also counts.
 */
package com.solravan.common.helper

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

  /**
   * True when a network is connected or connecting.
   */
  fun isNetworkAvailable(context: Context): Boolean {
    // A missing service is treated as no network.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val info = manager?.activeNetworkInfo
    return info != null && info.isConnectedOrConnecting
  }
}
