package com.solravan.common.model

/**
 * Body of the match server's save_message call: a message left for the partner.
 */
class SaveMessage(val partnerUserId: Long,
                  val uuid: String,
                  val message: String)
