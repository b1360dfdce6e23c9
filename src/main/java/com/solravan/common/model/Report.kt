package com.solravan.common.model

/**
 * Body of /v1/report. reportReasonType is the code of the chosen reason, message its text.
 */
class Report(val reportUserId: String?,
             val reportReasonType: Int,
             val message: String,
             val language: String)
