/*
 * Unchecked exception built only around a wrapped cause throwable.
 */
package com.solravan.common.exception

class FriendDAOException(throwable: Throwable) : RuntimeException(throwable) {

}
