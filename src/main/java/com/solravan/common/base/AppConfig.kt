/*
 * Holds process-wide settings: server base URLs, the header names and values the API interceptors
 * send, and legal document URLs. Most members have private setters, so other code can read them
 * but cannot change them.
 */
package com.solravan.common.base

import android.os.Build

object AppConfig {

    val DEBUG = false

    var retryCount = 1
        private set
    var timeoutSeconds = 10
        private set

    /**
     * Both URLs are read from system properties once, when the object is first initialised, and
     * use the given defaults when the property is unset.
     */
    var baseUrl: String = System.getProperty("talkchat.baseUrl", "https://api.service-a.example/")
        private set
    var matchUrl: String = System.getProperty("talkchat.matchUrl", "https://match.service-a.example/")
        private set
    private const val OLD_BASE_URL = "https://api.service-b.example/"
    private const val OLD_MATCH_URL = "http://match.service-b.example/"

    /**
     * http header
     */
    var USER_AGENT_HEADER = "User-Agent"
        private set
    /**
     * Built from the running device's Android release, SDK level and model, so it differs between
     * devices and stays fixed for the life of the process.
     */
    val APP_USER_AGENT = "App/2.5.6/2050699 Android/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + " " + Build.MODEL
    private const val VERSION_CODE_HEADER = "Version-Code"

    var UUID_HEADER = "uuid"
        private set
    var LANGUAGE_HEADER = "language"
        private set
    var CLIENT_TYPE_HEADER = "client-type"
        private set
    var TOKEN_HEADER = "token"
        private set
    var USER_ID_HEADER = "user-id"
        private set
    var APP_VERSION_HEADER = "app-version"
        private set
    var INSTALLER_HEADER = "installer"
        private set
    var IS_ROOTED_HEADER = "is_rooted"
        private set
    var DEVICE_TYPE_HEADER = "device_type"
        private set
    val APP_BUILD_CODE = 2050699.toString()

    var EULA_URL = "https://s3.ap-northeast-2.amazonaws.com/example-bucket/eula.html"
        private set
    var EULA_EN_URL = "https://s3.ap-northeast-2.amazonaws.com/example-bucket/eula_en.html"
        private set
    var POLICY_URL = "https://s3.ap-northeast-2.amazonaws.com/example-bucket/policy.html"
        private set
    var POLICY_EN_URL = "https://s3.ap-northeast-2.amazonaws.com/example-bucket/policy_en.html"
        private set
}
