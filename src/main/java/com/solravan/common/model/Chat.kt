package com.solravan.common.model

/**
 * Body of /v2/message/send. The ids are the same values the media uploads send as the
 * partnerUserId, partnerToken and stamp parts.
 */
class Chat(val partnerUserId: String?,
           val partnerToken: String?,
           val chatMessage: String,
           val stamp: String)
