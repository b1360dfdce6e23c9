/*
 * Unchecked exception that can be built with or without a wrapped cause.
 */
package com.solravan.common.exception

class ValidationFailException : RuntimeException {

    constructor(throwable: Throwable) : super(throwable)
    constructor() : super()

}
