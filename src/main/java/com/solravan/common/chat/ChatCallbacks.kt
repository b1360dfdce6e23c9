/*
 * Declares the handlers for chat interactions: long-pressed text, message retries, image, voice
 * and image-URL clicks, and reconnects.
 */
package com.solravan.common.chat

import android.net.Uri
import com.solravan.common.model.ChatMessage

interface ChatCallbacks {
    fun onTextLongClicked(message: ChatMessage)

    fun onMessageRetried(message: ChatMessage)

    fun onImageUriClicked(imageUri: Uri)

    fun onVoiceClicked(url: String)

    fun onImageUrlClicked(url: String)

    fun onReconnectClicked()
}
