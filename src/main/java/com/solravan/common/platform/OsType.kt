/*
 * Platform kinds with fixed numbers: Android 1, iOS 2.
 */
package com.solravan.common.platform

enum class OsType(private val value: Int) {
    Android(1),
    iOS(2);

    fun getValue(): Int {
        return value
    }
}
