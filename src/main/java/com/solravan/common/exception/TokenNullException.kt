/*
 * Runtime exception with no message or cause, identified only by its class.
 */
package com.solravan.common.exception

class TokenNullException() : RuntimeException() {

}
