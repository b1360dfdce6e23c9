/*
 * Holds HTTP status constants in a companion named StatusCodes. Every one is private except
 * forbiddenCode, which any code can read but only the companion can change.
 */
package com.solravan.common.api

interface HttpStatus {

    companion object StatusCodes {
        private val HTTP_OK = 200
        private val HTTP_ACCEPTED = 202
        private val HTTP_BAD_REQUEST = 400
        private val HTTP_UNAUTHORIZED = 401
        var forbiddenCode = 403
            private set
        private val HTTP_NOT_FOUND = 404
        private val HTTP_PRECONDITION_FAILED = 412
        private val HTTP_UPGRADE_REQUIRED = 426
        private val HTTP_PRECONDITION_REQUIRED = 428
        private val HTTP_INTERNAL_ERROR = 500
        private val HTTP_BAD_GATEWAY = 502
        private val HTTP_UNAVAILABLE = 503
    }
}
