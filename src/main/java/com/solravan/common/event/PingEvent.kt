/*
 * Declares a class with no members, so its type alone carries the meaning.
 */
package com.solravan.common.event

class PingEvent {

}
