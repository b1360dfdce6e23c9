package com.solravan.common.ui.language

/**
 * Receives the path of a recorded voice file.
 */
interface LanguageCallback {
    fun onRecorded(path: String)
}
