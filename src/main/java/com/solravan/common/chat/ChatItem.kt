package com.solravan.common.chat

interface ChatItem {
    fun getViewType(): Int

    /**
     * The id, name and avatar URL may all be null.
     */
    fun getId(): String?

    fun getName(): String?

    fun getAvatarUrl(): String?
}
