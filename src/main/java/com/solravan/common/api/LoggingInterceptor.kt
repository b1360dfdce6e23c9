/*
 * Writes a Crashlytics log line for each request before it is sent and another with the status
 * after the response returns, and if the call throws, only the first line is written. For GET
 * /v1/users/me it logs "--> GET /v1/users/me" and then, for example, "<-- 200 /v1/users/me",
 * without the host.
 */
package com.solravan.common.api

import android.util.Log

import com.crashlytics.android.Crashlytics

import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor(private val tag: String): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val url = StringBuilder(request.url().encodedPath());
        if (!request.url().query().isNullOrEmpty()) {
            url.append('?')
            url.append(request.url().query())
        }

        Crashlytics.log(Log.DEBUG, tag, "--> ${request.method()} $url")

        val response = chain.proceed(request)

        Crashlytics.log(Log.DEBUG, tag, "<-- ${response.code()} $url")

        return response
    }

}
