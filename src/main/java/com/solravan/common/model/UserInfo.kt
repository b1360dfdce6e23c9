package com.solravan.common.model

/**
 * Body of the match server's connect and leave calls. gender is the user's own, selectGender the
 * partner gender asked for.
 */
class UserInfo(val uuid: String,
               val osType: Int,
               val versionCode: Int,
               val deviceModel: String?,
               val gender: Gender,
               val selectGender: Gender)
