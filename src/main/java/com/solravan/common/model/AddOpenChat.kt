package com.solravan.common.model

/**
 * Body of /v1/openchat/create. picture is the index of the chosen profile image; imageUrl, when
 * set, is used instead.
 */
class AddOpenChat(val title: String,
                  val locale: String,
                  val imageUrl: String?,
                  val picture: Int,
                  val deviceCode: String?)
