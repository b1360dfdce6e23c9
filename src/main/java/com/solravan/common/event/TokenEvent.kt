/*
 * Carries one non-null token string as a read-only event value.
 */
package com.solravan.common.event

class TokenEvent(val token: String) {

}
