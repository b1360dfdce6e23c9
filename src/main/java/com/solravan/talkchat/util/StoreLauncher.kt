package com.solravan.talkchat.util

import android.content.Intent
import android.net.Uri
import com.solravan.common.BaseApplication
import com.solravan.common.helper.MarketOpener

object StoreLauncher {

    /**
     * Opens url, the update link the server gave; without one, this app's own store listing.
     */
    fun launchStore(appName: String, url: String?) {
        if (url == null) {
            MarketOpener.openMarket(appName)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Started from the application context, not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.getInstance()!!.startActivity(intent)
    }
}
