package com.solravan.common.helper

import android.util.Log

object Logger {

  /**
   * Writes message to the debug log under tag.
   */
  fun log(tag: String, message: String) {
    Log.d(tag, message)
  }
}
