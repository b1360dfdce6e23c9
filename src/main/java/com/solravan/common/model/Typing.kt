package com.solravan.common.model

/**
 * Body of /v1/typing: tells the partner that this user is typing.
 */
class Typing(val partnerUserId: String?,
             val partnerToken: String?)
