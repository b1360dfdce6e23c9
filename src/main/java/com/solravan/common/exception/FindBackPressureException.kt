/*
 * Runtime exception that wraps the supplied throwable as its cause.
 */
package com.solravan.common.exception

class FindBackPressureException(throwable: Throwable) : RuntimeException(throwable) {
}
