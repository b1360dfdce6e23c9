package com.solravan.common.model

/**
 * The first message last sent in a new chat and how many times in a row it was sent.
 */
class SaveFirstMessage(val message: String, var count: Int)
