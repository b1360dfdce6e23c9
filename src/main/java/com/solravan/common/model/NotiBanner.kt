package com.solravan.common.model

/**
 * A notice banner of the home screen; link opens on a tap and id is reported as an ad click.
 */
class NotiBanner {
    val id: Long = 0
    val type: BannerType? = null
    val contents: String? = null
    val link: String? = null

    enum class BannerType {
        Text,
        Image
    }
}
