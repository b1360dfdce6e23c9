package com.solravan.common.model

/**
 * Body of the match server's disconnect call, which ends a chat with a partner.
 */
class Disconnect(val partnerUserId: Long,
                 val uuid: String,
                 val versionCode: Int)
