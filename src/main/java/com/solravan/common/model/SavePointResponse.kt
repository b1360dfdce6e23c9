package com.solravan.common.model

/**
 * point is the user's balance after the save.
 */
class SavePointResponse {
    val point: Int = 0
}
