package com.solravan.common.helper

import com.solravan.common.BaseApplication
import com.solravan.common.R
import java.util.Locale

object LanguageFilter {

  private const val global = "GLOBAL"

  /**
   * Keeps GLOBAL and the language codes this device can name; a null list gives an empty one.
   */
  fun filter(languages: List<String>?): List<String> {
    if (languages == null) {
      return emptyList()
    }
    return languages.filter { it.equals(global, ignoreCase = true) || LocaleNames.isKnown(it) }
  }

  object LocaleNames {

    /**
     * The name of a language code in the current locale, e.g. "fr" -> "French"; GLOBAL gets its
     * string resource and null an empty name.
     */
    fun getDisplayName(language: String?): String {
      if (language == null) {
        return ""
      }
      if (language.equals(global, ignoreCase = true)) {
        return BaseApplication.getInstance()!!.getString(R.string.global)
      }
      return Locale(language).displayLanguage
    }

    /**
     * An unknown code is named by itself, so it is known when its name differs from it.
     */
    internal fun isKnown(language: String): Boolean {
      if (language.isBlank()) {
        return false
      }
      return !Locale(language).displayLanguage.equals(language, ignoreCase = true)
    }
  }
}
