/*
 * A reply body carrying a single key, which may be null.
 */
package com.solravan.common.model

class SecureResponse {
    val key: String? = null
}
