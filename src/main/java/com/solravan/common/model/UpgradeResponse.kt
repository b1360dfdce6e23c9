package com.solravan.common.model

/**
 * forceUpdateType is LINK_MODIFY, USE_SEVER_MESSAGE or NORMAL_FORCE_UPDATE.
 */
class UpgradeResponse {
    val forceUpdateType: String? = null
    val url: String? = null
    val message: String? = null
}
