package com.solravan.common.model

/**
 * An open chat as the server returns it. deletedCount is how many of the user's open chats were
 * deleted on reports; above 0 the user is warned.
 */
class OpenChat {
    val deletedCount: Int = 0
}
