package com.solravan.common.chat

import android.net.Uri
import com.solravan.common.model.ChatMessage

interface ChatCallbacks {
    fun onMessageSent(message: ChatMessage)

    fun onMessageRetried(message: ChatMessage)

    fun onImagePicked(imageUri: Uri)

    fun onTextEdited(text: String)

    fun onTextSent(text: String)

    fun onAttachClicked()
}
