package com.solravan.common.model

/**
 * point is the user's balance after the purchase.
 */
class CountryPurchaseResponse {
    val point: Int = 0
}
