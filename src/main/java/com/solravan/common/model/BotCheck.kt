package com.solravan.common.model

/**
 * Body of /v1/bot-check: whether the random code was typed right. gender is Gender.value.
 */
class BotCheck(val gender: String?,
               val result: Boolean)
