package com.solravan.common.model

/**
 * An in-app product on sale; productId is its billing sku.
 */
class Product {
    val productId: String = ""
}
