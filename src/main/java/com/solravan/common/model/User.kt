package com.solravan.common.model

/**
 * The signed-in user as the server returns it. AppPreferences keeps it as Gson JSON; point is the
 * only field the app changes locally.
 */
class User {
    val userId: String? = null
    val nickName: String? = null
    val gender: Gender? = null
    val locale: String? = null
    var point: Int = 0
    val profileUrl: String? = null

    /**
     * Number of reports against this user; compared with the Properties report limits.
     */
    val blockCount: Int = 0
    val blocked: Boolean = false
    val chatListMaxCount: Int = 0

    /**
     * false hides the user from nickname search.
     */
    val exposure: Boolean = true

    /**
     * Epoch millis; the friend search pages by the last value it got.
     */
    val lastAccessAt: Long = 0
}
