package com.solravan.common.ui.webview

import android.databinding.DataBindingUtil
import android.os.Bundle
import com.solravan.common.R
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.WebDialogBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.prefs.AppPreferences
import java.util.Date

/**
 * Shows the event page whose URL is the intent data. The close button finishes the screen; "don't
 * show again" also keeps this page hidden for the rest of the day.
 */
class EventWebViewActivity : BaseActivity() {

    private var binding: WebDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.event_web_view_activity, null, false)
        setContentView(binding!!.root)

        binding!!.closeButton.onThrottledClick { finish() }
        binding!!.doNotShowAgainButton.onThrottledClick {
            intent.data?.let { AppPreferences.saveEventPopup(it.toString(), Date(), true) }
            finish()
        }
        // Without intent data the page stays blank.
        intent.data?.let { binding!!.webView.loadUrl(it.toString()) }
    }
}
