/*
 * Sets the client-type header on every request to MatchApiClient.clientType, which is read again
 * for each call and falls back to "0".
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object ClientTypeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .header(AppConfig.CLIENT_TYPE_HEADER, MatchApiClient.clientType)
                .build())
    }
}
