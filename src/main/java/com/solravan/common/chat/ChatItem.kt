package com.solravan.common.chat

interface ChatItem {
    fun getClientType(): Int

    /**
     * The device id and both server URLs may all be null.
     */
    fun getDeviceId(): String?

    fun getBaseUrl(): String?

    fun getMatchUrl(): String?
}
