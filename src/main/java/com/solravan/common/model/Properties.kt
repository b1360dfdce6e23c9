package com.solravan.common.model

/**
 * App settings from GET /v1/properties. instance holds the last fetched copy.
 */
class Properties {
    val minAppVersion: Int = 0
    val showAds: Boolean = false

    /**
     * Minutes between two rewarded videos.
     */
    val unityAdInterval: Int = 0

    /**
     * A user with this many reports may not start a chat.
     */
    val reportInterceptCount: Int = Int.MAX_VALUE

    /**
     * A user with this many reports is warned once.
     */
    val reportAlertCount: Int = Int.MAX_VALUE

    /**
     * Every this many searches the random code check is shown.
     */
    val randomCodeCount: Int = Int.MAX_VALUE
    val popupUrl: String? = null
    val banners: List<NotiBanner>? = null
    val events: List<Event?>? = null

    companion object {
        var instance = Properties()
    }
}
