/*
 * Tags each request with a device-type header that is "emulator" when AppPreferences.isEmulator is
 * true and "android" otherwise; the flag is read per request, so a later change applies at once.
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import com.solravan.common.prefs.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object DeviceTypeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header(AppConfig.DEVICE_TYPE_HEADER, if (AppPreferences.isEmulator) "emulator" else "android")
                .build()

        return chain.proceed(request)
    }
}
