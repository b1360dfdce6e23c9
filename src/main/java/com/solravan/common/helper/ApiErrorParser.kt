package com.solravan.common.helper

import retrofit2.adapter.rxjava.HttpException

object ApiErrorParser {

  /**
   * Reads the error body of e as JSON of type type. Null when there is no body or it does not
   * parse. The body can be read only once.
   */
  fun <T> parseError(e: HttpException, type: Class<T>): T? {
    return try {
      val body = e.response()?.errorBody() ?: return null
      GsonFactory.get().fromJson(body.string(), type)
    } catch (error: Exception) {
      null
    }
  }
}
