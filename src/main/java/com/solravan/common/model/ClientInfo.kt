package com.solravan.common.model

/**
 * The query values of GET /v1/properties.
 */
class ClientInfo(val clientType: Int, val locale: String)
