/*
 * Sets the user-id header from MatchApiClient.currentUserId and sends an empty value when no user
 * is stored or the user has no id.
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object UserIdInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .header(AppConfig.USER_ID_HEADER, MatchApiClient.currentUserId ?: "")
                .build())
    }
}
