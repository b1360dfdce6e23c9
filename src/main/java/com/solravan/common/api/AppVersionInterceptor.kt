package com.solravan.common.api

import com.solravan.common.base.AppConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object AppVersionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header(AppConfig.APP_VERSION_HEADER, 2050699.toString())
                .build()

        return chain.proceed(request)
    }
}
