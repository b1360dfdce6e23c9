package com.solravan.common.model

/**
 * Body of POST /v1/users, which joins or finds the user of this device. nickName is sent only on
 * a join with a name.
 */
class GetUser(val token: String?,
              val uuid: String?,
              val locale: String?,
              val genderAccept: String,
              val nickName: String?,
              val retryCount: Int) {

    constructor(token: String?, uuid: String?, locale: String?, genderAccept: String, retryCount: Int)
            : this(token, uuid, locale, genderAccept, null, retryCount)
}
