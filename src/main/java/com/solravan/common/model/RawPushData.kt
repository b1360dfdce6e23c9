package com.solravan.common.model

/**
 * A push message as its key/value map, posted on RxBus; the keys are those of PushKeys.
 */
class RawPushData(val data: Map<String, String>)
