package com.solravan.common.model

/**
 * Whether the random code check must be shown before a new chat.
 */
class RandomCodeResponse {
    val showRandomCode: Boolean? = null
}
