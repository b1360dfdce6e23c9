/*
 * Copies each outgoing request with the app-version header set to AppConfig.APP_BUILD_CODE,
 * replacing any earlier value of that header, then passes it down the chain.
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object AppVersionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header(AppConfig.APP_VERSION_HEADER, AppConfig.APP_BUILD_CODE)
                .build()

        return chain.proceed(request)
    }
}
