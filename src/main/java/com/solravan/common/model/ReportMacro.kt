package com.solravan.common.model

/**
 * Body of /v1/report/macro: a message from a sender with neither a room nor a friend entry.
 */
class ReportMacro(val message: String,
                  val isImage: Boolean,
                  val reportUserId: String)
