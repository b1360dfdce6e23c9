/*
 * Builds and caches the single Retrofit implementation of APIService and makes file parts for its
 * multipart uploads. getService creates the service on its first call under a lock. createService
 * assembles an OkHttp client whose interceptors run in the order they are added, picks the base
 * URL, and attaches a lenient Gson converter and an RxJava adapter bound to the io scheduler.
 * createFilePart produces the MultipartBody.Part arguments for APIService's image, video and audio
 * uploads.
 */
package com.solravan.common.api

import com.google.gson.GsonBuilder
import com.solravan.common.BaseApplication
import com.solravan.common.base.AppConfig
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.DeviceInfo

import java.io.File

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

object ApiFactory {

    /**
     * Built once and then reused. The base URL is read only when it is built, so a later change to
     * the component's base URL does not reach this instance.
     */
    private var service: APIService? = null
    private var multipartType = "multipart/form-data"

    private val userAgentInterceptor: Interceptor = UserAgentInterceptor
    private val uuidInterceptor: Interceptor = UuidInterceptor
    private val clientTypeInterceptor: Interceptor = ClientTypeInterceptor
    private val tokenInterceptor: Interceptor = TokenInterceptor
    private val userIdInterceptor: Interceptor = UserIdInterceptor
    private val appVersionInterceptor: Interceptor = AppVersionInterceptor
    private val installerInterceptor: Interceptor = InstallerInterceptor
    private val rootedInterceptor: Interceptor = RootedInterceptor
    private val deviceTypeInterceptor: Interceptor = DeviceTypeInterceptor
    private val languageInterceptor: Interceptor = LanguageInterceptor

    /**
     * Synchronized so that two threads calling before the first build cannot create two services.
     * If createService throws, service stays null and the next call tries again.
     */
    @Synchronized
    fun getService(): APIService {
        if (service == null) {
            createService()
        }
        return service!!
    }

    private fun createService() {
        // OkHttp runs application interceptors in the order added on the way out and in reverse on
        // the way back, so LoggingInterceptor, added last, logs the request after every earlier
        // interceptor has run and sees the response first.
        val okHttpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(uuidInterceptor)
                .addInterceptor(clientTypeInterceptor)
                .addInterceptor(userIdInterceptor)
                .addInterceptor(appVersionInterceptor)
                .addInterceptor(installerInterceptor)
                .addInterceptor(rootedInterceptor)
                .addInterceptor(deviceTypeInterceptor)
                .addInterceptor(languageInterceptor)
                .addInterceptor(LoggingInterceptor("API"))

        // The session's server URL overrides the default one when present
        var baseUrl: String? = AppConfig.baseUrl
        if (BaseApplication.getComponent() != null && BaseApplication.getComponent()!!.getBaseUrl() != null) {
            baseUrl = BaseApplication.getComponent()!!.getBaseUrl()
        }

        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names.
        val gson = GsonBuilder().setLenient().create()
        service = Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(APIService::class.java)
    }

    /**
     * The file is read only when the request body is written, so it must still exist when the call
     * runs. Every file is labelled multipart/form-data rather than its own type, and its name on
     * disk becomes the part's filename.
     */
    fun createFilePart(partName: String, file: File): MultipartBody.Part {
        val requestFile = RequestBody.create(MediaType.parse(multipartType), file)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }
}
