/*
 * Adds an installer header holding the string form of DeviceInfo.getInstaller(), computed anew for
 * every request before the request continues down the chain.
 */
package com.solravan.common.api

import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object InstallerInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header(AppConfig.INSTALLER_HEADER, DeviceInfo.getInstaller().toString() + "")
                .build()

        return chain.proceed(request)
    }
}
