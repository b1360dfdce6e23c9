package com.solravan.common.event

/**
 * message may be null; partnerToken is private and cannot be read.
 */
class PartnerMessage(private val partnerToken: String, val message: String?) {

}
