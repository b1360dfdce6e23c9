/*
 * Shows a screen shown when there is no network, with a retry button that checks connectivity
 * before going to MainActivity. createIntent gives callers an Intent that clears the existing
 * task, so this screen becomes its only activity. The retry handler reads network state through
 * NetworkHelper with the application instance as context.
 */
package com.solravan.talkchat.activity

import com.solravan.common.helper.ToastHelper
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.solravan.common.base.BaseActivity
import com.solravan.common.click.onThrottledClick
import com.solravan.common.helper.NetworkHelper
import com.solravan.talkchat.R
import com.solravan.talkchat.RCApplication
import com.solravan.talkchat.databinding.NoNetworkBinding

class NoNetworkActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            // NEW_TASK with CLEAR_TASK removes every activity already in the task, so back from
            // here cannot return to a screen that needed the network.
            return Intent(context, NoNetworkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    private lateinit var binding: NoNetworkBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.no_network_activity, null, false)
        setContentView(binding.root)

        binding.retryButton.onThrottledClick {
            // If the check fails, the user stays here and sees a toast; MainActivity starts only
            // when the helper reports a network, and this screen then finishes.
            if (NetworkHelper.isNetworkAvailable(RCApplication.instance)) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                ToastHelper.showToastRes(R.string.no_network_check)
            }
        }
    }

}
