package com.solravan.common.event

/**
 * partnerId may be null; partnerToken is private and cannot be read.
 */
class PartnerMessage(private val partnerToken: String, val partnerId: String?) {

}
