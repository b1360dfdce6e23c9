/*
 * Holds one application key in a private field, readable only through getAppKey.
 */
package com.solravan.talkchat.adlib

object AdConfig {

    private var appKey = "YOUR_APP_KEY"

    fun getAppKey() = appKey
}
