/*
 * Carries one non-null partner id string as a read-only event value.
 */
package com.solravan.common.event

class PartnerIdEvent(val partnerId: String) {

}
