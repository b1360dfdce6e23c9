/*
 * Carries a single read-only Boolean flag as an event payload.
 */
package com.solravan.common.event

class FlagEvent(val flag: Boolean) {

}
