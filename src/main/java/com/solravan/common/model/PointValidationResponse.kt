package com.solravan.common.model

/**
 * point is the user's balance after the purchase was validated.
 */
class PointValidationResponse {
    val point: Int = 0
}
