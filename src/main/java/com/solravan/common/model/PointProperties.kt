package com.solravan.common.model

/**
 * Holds the point costs last fetched from /v1/point/properties.
 */
class PointProperties {

    var pointPropertiesList: List<PointProperty>? = null

    /**
     * The first property with this status, or null before the list is fetched.
     */
    fun getPointProperty(status: PointProperty.Status): PointProperty? {
        return pointPropertiesList?.firstOrNull { it.status == status }
    }

    /**
     * The cost of the action, or 0 when it is not known.
     */
    fun getPoint(status: PointProperty.Status): Int {
        return getPointProperty(status)?.point ?: 0
    }

    companion object {
        val instance = PointProperties()
    }
}
