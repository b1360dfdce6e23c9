/*
 * Holds one non-null partner id string that can be read but not reassigned.
 */
package com.solravan.common.event

class PartnerId(val partnerId: String) {

}
