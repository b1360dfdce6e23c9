package com.solravan.common.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonFactory {

  /**
   * Dates are written with milliseconds and zone offset, so a java.util.Date reads back equal.
   */
  private val gson: Gson = GsonBuilder()
      .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
      .create()

  fun get(): Gson {
    return gson
  }
}
