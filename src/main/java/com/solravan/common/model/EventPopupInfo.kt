package com.solravan.common.model

import com.solravan.common.prefs.AppPreferences
import java.util.Calendar
import java.util.Date

/**
 * The user's choice on an event popup, kept by AppPreferences.saveEventPopup. enabled means
 * "don't show again today" was ticked on date for the popup at url.
 */
class EventPopupInfo(val url: String, val date: Date, val enabled: Boolean) {

    companion object {
        /**
         * The popup at url is shown unless the saved choice hides this same url on the current day.
         */
        fun isNeedToShowEvent(url: String): Boolean {
            val saved = AppPreferences.eventPopupInfo
            if (saved == null || !saved.enabled || saved.url != url) {
                return true
            }
            val today = Calendar.getInstance()
            val savedDay = Calendar.getInstance()
            savedDay.time = saved.date
            return today.get(Calendar.YEAR) != savedDay.get(Calendar.YEAR)
                    || today.get(Calendar.DAY_OF_YEAR) != savedDay.get(Calendar.DAY_OF_YEAR)
        }
    }
}
