package com.solravan.common.ui.language

/**
 * Receives the chosen language as a plain string.
 */
interface LanguageCallback {
    fun onLanguage(lang: String)
}
