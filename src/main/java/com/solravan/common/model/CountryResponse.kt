package com.solravan.common.model

/**
 * list holds every chat language, me the ones this user may use; purchased lets the user pick any
 * of list.
 */
class CountryResponse {
    val list: List<String>? = null
    val me: List<String>? = null
    val defaultLanguage: String = ""
    val purchased: Boolean = false
}
