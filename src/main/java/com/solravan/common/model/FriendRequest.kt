package com.solravan.common.model

/**
 * One entry of GET /v1/friends/list.
 */
class FriendRequest {
    val friendUserId: Long = 0
    val nickName: String? = null
    val profileUrl: String? = null
    val isSignOut: Boolean = false
}
