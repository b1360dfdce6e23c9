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

/**
 * Holds one cached APIService. Every request passes through all the header interceptors below, in
 * the order they are added.
 */
object ApiFactory {

    /**
     * Built once and then reused. The base URL is read only when it is built, so a later change to
     * screenState.serverUrl does not reach this instance.
     */
    private var service: APIService? = null
    private var multipartType = "multipart/form-data"

    private val authInterceptor: Interceptor = AuthInterceptor
    private val sessionInterceptor: Interceptor = SessionInterceptor
    private val tokenInterceptor: Interceptor = TokenInterceptor
    private val deviceInterceptor: Interceptor = DeviceInterceptor
    private val userIdInterceptor: Interceptor = UserIdInterceptor
    private val versionInterceptor: Interceptor = VersionInterceptor
    private val osInterceptor: Interceptor = DeviceIdInterceptor
    private val osVersionInterceptor: Interceptor = OsVersionInterceptor
    private val platformInterceptor: Interceptor = PlatformInterceptor
    private val localeInterceptor: Interceptor = LocaleInterceptor

    /**
     * Synchronized so that concurrent first calls build only one service.
     */
    @Synchronized
    fun getService(): APIService {
        if (service == null) {
            createService()
        }
        return service!!
    }

    private fun createService() {
        // Interceptors run in the order added. Each uses header(), which replaces any earlier
        // value with the same name. Logging runs last, so it sees the request that goes to the
        // network.
        val okHttpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(deviceInterceptor)
                .addInterceptor(sessionInterceptor)
                .addInterceptor(userIdInterceptor)
                .addInterceptor(versionInterceptor)
                .addInterceptor(osInterceptor)
                .addInterceptor(osVersionInterceptor)
                .addInterceptor(platformInterceptor)
                .addInterceptor(localeInterceptor)
                .addInterceptor(LoggingInterceptor("API"))

        // The session's server URL overrides the default one when present
        var baseUrl: String? = AppConfig.getBaseUrl()
        if (BaseApplication.screenState != null && BaseApplication.screenState!!.serverUrl != null) {
            baseUrl = BaseApplication.screenState!!.serverUrl
        }

        // Lenient parsing accepts JSON that strict Gson refuses, such as unquoted names or
        // single-quoted strings.
        val gson = GsonBuilder().setLenient().create()
        // Retrofit rejects a null base URL, and one with a path that does not end in "/". Calls
        // subscribe on the io scheduler, so results arrive off the main thread unless observed
        // elsewhere.
        service = Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(APIService::class.java)
    }

    fun createFilePart(partName: String, file: File): MultipartBody.Part {
        // OkHttp reads the file when the request body is written, not here, so the file must still
        // exist when the call runs.
        val requestFile = RequestBody.create(MediaType.parse(multipartType), file)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    private fun getAccessToken(): String {
        // Empty string when there is no screenState, so the header is still sent.
        return BaseApplication.screenState?.let { it.id } ?: run { "" }
    }

    private fun getAccountId(): String {
        // Falls back to "0" when there is no screenState.
        return BaseApplication.screenState?.let { it.viewType.toString() } ?: run { "0" }
    }

    private fun getCurrentUserId(): String? {
        val user = AppPreferences.getCurrentUser()
        // Returns "" rather than null when no user is stored.
        return if (user != null) user.userId else ""
    }

    private object DeviceIdInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getInstallerHeader(), "${DeviceInfo.getDeviceType()}")
            }.build())
        }
    }

    private object OsVersionInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getIsRootedHeader(), "${DeviceInfo.getOsVersion()}")
            }.build())
        }
    }

    private object VersionInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                // A fixed literal: the header value changes only when this number is edited.
                header(AppConfig.getAppVersionHeader(), 2050699.toString())
            }.build())
        }
    }

    private object LocaleInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getLanguageHeader(), DeviceInfo.getLanguage())
            }.build())
        }
    }

    private object DeviceInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getTokenHeader(), DeviceInfo.getUuid())
            }.build())
        }
    }

    private object TokenInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getClientTypeHeader(), "${getAccountId()}")
            }.build())
        }
    }

    private object PlatformInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getDeviceTypeHeader(), if (AppPreferences.getIsEmulator()) {"emulator"} else {"android"})
            }.build())
        }
    }

    private object AuthInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getUserAgentHeader(), AppConfig.getAppUserAgent())
            }.build())
        }
    }

    private object SessionInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                header(AppConfig.getUuidHeader(), getAccessToken())
            }.build())
        }
    }

    private object UserIdInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().apply {
                // The !! throws inside the interceptor if userId is null, and the call fails
                // before it reaches the network.
                header(AppConfig.getUserIdHeader(), getCurrentUserId()!!)
            }.build())
        }
    }
}
