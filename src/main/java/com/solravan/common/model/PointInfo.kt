package com.solravan.common.model

/**
 * Body of /v1/point/save: points earned, and type, where they came from (one of the constants).
 */
class PointInfo(val point: Int, val type: String) {

    companion object {
        const val ALL = "ALL"
        const val UNITY = "UNITY"
        const val TNK = "TNK"
        const val TAPJOY = "TAPJOY"
    }
}
