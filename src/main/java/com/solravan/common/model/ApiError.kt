package com.solravan.common.model

/**
 * Error body of a failed request.
 */
class ApiError {
    val code: Int = 0
    val message: String? = null
}
