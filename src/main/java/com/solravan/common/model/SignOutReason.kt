package com.solravan.common.model

/**
 * One entry of the sign-out reason list. type is sent as reasonType; ETC_TYPE is the free-text
 * reason.
 */
class SignOutReason(val type: Int, val reasonString: String) {

    companion object {
        const val ETC_TYPE = 6
    }
}
