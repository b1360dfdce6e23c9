/*
 * Adds the is_rooted header, holding the string form of DeviceInfo.isRooted(), to each request;
 * the check runs again for every request rather than being cached here.
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object RootedInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header(AppConfig.IS_ROOTED_HEADER, DeviceInfo.isRooted().toString() + "")
                .build()

        return chain.proceed(request)
    }
}
