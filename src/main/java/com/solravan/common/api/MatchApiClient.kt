/*
 * Builds the single Retrofit service for the match API on first use and supplies the per-request
 * values its header interceptors read. createService chains ten header interceptors and a logging
 * one into one OkHttpClient, chooses the base URL and wires in Gson and RxJava. The interceptors
 * call uuid, clientType, token and currentUserId on every request, so those values follow the
 * current component and preferences rather than those at creation time.
 */
package com.solravan.common.api

import com.google.gson.GsonBuilder
import com.solravan.common.BaseApplication
import com.solravan.common.base.AppConfig
import com.solravan.common.prefs.AppPreferences
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers

object MatchApiClient {
    private const val MULTIPART_FORM_DATA = "multipart/form-data"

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

    private var service: MatchAPIService? = null

    /**
     * Synchronized so that concurrent first callers build only one service; once set, the service
     * is never rebuilt, so a later change to the component's match URL has no effect.
     */
    @get:Synchronized
    val apiService: MatchAPIService
        get() {
            if (service == null) {
                createService()
            }

            return service!!
        }

    internal val uuid: String?
        get() = BaseApplication.getComponent()?.getDeviceId()

    /**
     * Yields "0" when BaseApplication has no component, so the header value is never null.
     */
    internal val clientType: String
        get() {
            val component = BaseApplication.getComponent()
            return (component?.getClientType() ?: 0).toString()
        }

    /**
     * Returns null whenever the component is missing, even if a token is stored in AppPreferences.
     */
    internal val token: String?
        get() {
            val component = BaseApplication.getComponent()
            return if (component != null) {
                AppPreferences.token
            } else {
                null
            }
        }

    /**
     * Gives an empty string, not null, when no user is stored; a stored user's id is passed
     * through as it is.
     */
    internal val currentUserId: String?
        get() {
            val user = AppPreferences.currentUser
            return if (user != null) {
                user.userId
            } else {
                ""
            }
        }

    private fun createService() {
        // Interceptors run in the order they are added, and each sees the headers set by earlier
        // ones; LoggingInterceptor comes last, so it receives the request with all headers
        // applied.
        val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(clientTypeInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(uuidInterceptor)
                .addInterceptor(userIdInterceptor)
                .addInterceptor(appVersionInterceptor)
                .addInterceptor(installerInterceptor)
                .addInterceptor(rootedInterceptor)
                .addInterceptor(deviceTypeInterceptor)
                .addInterceptor(languageInterceptor)
                .addInterceptor(LoggingInterceptor("API"))

        // A match URL from the app component replaces the default one
        var baseUrl = AppConfig.matchUrl
        val componentUrl = BaseApplication.getComponent()?.getMatchUrl()
        if (componentUrl != null) {
            baseUrl = componentUrl
        }

        // Lenient parsing lets Gson accept slightly malformed JSON responses instead of throwing.
        val gson = GsonBuilder()
                .setLenient()
                .create()

        // Calls adapted by RxJava are subscribed on the io scheduler, so callers need not add
        // subscribeOn themselves.
        service = Retrofit.Builder()
                .client(clientBuilder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create<MatchAPIService>(MatchAPIService::class.java)
    }

}
