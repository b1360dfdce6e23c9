package com.solravan.common.helper

import java.util.UUID

object StringHelper {

  /**
   * The stamp sent with an upload: the current time in milliseconds and a random UUID, so no two
   * uploads share one.
   */
  fun createString(): String {
    return System.currentTimeMillis().toString() + "-" + UUID.randomUUID().toString()
  }
}
