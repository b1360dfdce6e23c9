/*
 * Shows an upgrade screen in a fresh task and sends the user to a store through StoreLauncher when
 * the update button is clicked. onCreate inflates the layout with data binding, wires the
 * throttled click and then calls checkUpgrade. checkUpgrade requests upgrade info on an IO thread
 * and handles the reply on the main thread. The reply may fill updateUrl and the message text, so
 * a click before it arrives passes a null URL. The subscription is bound to the DESTROY event, so
 * its callbacks stop once the activity is destroyed.
 */
package com.solravan.talkchat.activity

import com.trello.rxlifecycle.android.ActivityEvent
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.click.onThrottledClick
import com.solravan.common.model.UpgradeResponse
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.UpgradeRequiredBinding
import com.solravan.talkchat.util.StoreLauncher
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UpgradeRequiredActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            // CLEAR_TASK combined with NEW_TASK removes every activity already in the task before
            // this one starts, so back cannot return to an earlier screen.
            return Intent(context, UpgradeRequiredActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    private var binding: UpgradeRequiredBinding? = null
    /**
     * Stays null until a LINK_MODIFY or USE_SEVER_MESSAGE reply arrives, and the click handler
     * passes it on unchanged.
     */
    private var updateUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates with a null parent and without attaching, then setContentView installs the root
        // of the binding.
        binding = DataBindingUtil.inflate<UpgradeRequiredBinding>(layoutInflater, R.layout.upgrade_required_activity, null, false)
        setContentView(binding!!.root)
        binding!!.updateButton.onThrottledClick {
            StoreLauncher.launchStore(getString(R.string.app_name),updateUrl)
        }
        checkUpgrade()
    }

    private fun checkUpgrade() {
        ApiFactory.getService().getUpgrade()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<UpgradeResponse>() {
                    override fun onClientError(exception: HttpException): Boolean {
                        return true
                    }

                    override fun onServerError(exception: HttpException): Boolean {
                        return true
                    }

                    override fun handleError(exception: Throwable) {
                        super.handleError(exception)
                    }

                    override fun onResult(data: UpgradeResponse) {
                        // Exact string match: any other value, including NORMAL_FORCE_UPDATE,
                        // leaves updateUrl and the message as they were.
                        when (data.forceUpdateType) {
                            "LINK_MODIFY" -> {
                                updateUrl = data.url
                            }
                            "USE_SEVER_MESSAGE" -> {
                                updateUrl = data.url
                                // Only this type replaces the layout's message text with the
                                // server's.
                                binding!!.message.text = data.message
                            }
                            "NORMAL_FORCE_UPDATE" -> {
                            }
                        }
                    }
                })
    }

}
