/*
 * Hosts the gender-selection and connecting steps by swapping GenderFragment and
 * ConnectingFragment inside R.id.content, driven by a GenderPresenter that calls back through
 * GenderContract.View. onCreate shows GenderFragment first and only then creates, attaches and
 * lifecycle-binds the presenter. Callbacks that need the presenter check isInitialized and either
 * ignore the call or close the screen. showStep ends the screen with the step as its result code.
 * When Properties enables ads, an AdlibManager follows the activity's resume, pause and destroy,
 * and the banner becomes visible only after an ad arrives.
 */
package com.solravan.talkchat.activity

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.View
import com.mocoplex.adlib.AdlibManager
import com.solravan.common.base.BaseActivity
import com.solravan.common.helper.Logger
import com.solravan.common.model.Gender
import com.solravan.common.model.Properties
import com.solravan.common.ui.match.GenderContract
import com.solravan.common.ui.match.GenderPresenter
import com.solravan.common.ui.profile.SelectPartnerBaseFragment
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.LoadingActivityBinding
import com.solravan.talkchat.adlib.AdConfig
import com.solravan.talkchat.base.ConnectingFragment
import com.solravan.talkchat.base.GenderFragment
import com.solravan.common.helper.ToastHelper

class LoadingActivity : BaseActivity(), GenderContract.View, SelectPartnerBaseFragment.SelectPartnerListener, ConnectingFragment.Listener {

    companion object {
        fun createIntent(context : Context) : Intent {
            return Intent(context, LoadingActivity::class.java)
        }
    }
    private lateinit var binding : LoadingActivityBinding
    /**
     * Set in onCreate after the first fragment is committed. The isInitialized checks below guard
     * callbacks that arrive before that assignment.
     */
    private lateinit var presenter : GenderContract.Presenter<GenderContract.View>
    private var adsManager : AdlibManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.loading_activity)

        replaceFragment(GenderFragment.newInstance())
        presenter = GenderPresenter(this)
        presenter.attachView(this)
        presenter.bindLifecycle(this)
        setupAds()
    }

    override fun onResume() {
        adsManager?.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        adsManager?.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        // The view is detached before ads are torn down, so presenter callbacks stop reaching this
        // destroyed activity.
        presenter.detachView()
        adsManager?.onDestroy(this)
        super.onDestroy()
    }

    private fun replaceFragment(fragment : Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
    }

    override fun showGender(selectGender: Gender, status: Boolean) {
        if (!status) {
            ToastHelper.showToastRes(R.string.error_message)
        }
    }

    override fun showConnecting(autoConnect: Boolean, connect: Boolean) {
        // Without a presenter nothing can track the auto-connect flag, so the screen simply
        // closes.
        if (!::presenter.isInitialized) {
            finish()
            return
        }

        presenter.setAutoConnect(autoConnect)
        // With autoConnect the connecting screen receives the connect flag; otherwise the flow
        // returns to gender selection.
        val fragment = if (autoConnect) ConnectingFragment.newInstance(connect) else GenderFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
        // commitAllowingStateLoss lets the replace proceed even after the activity state has been
        // saved, at the cost that the change can be lost on restore.
        transaction.replace(R.id.content, fragment).commitAllowingStateLoss()
    }

    override fun showStep(step: Int) {
        // Only step 0 starts sendLeave. Every step is then returned as the result code and the
        // screen closes.
        if (step == 0 && ::presenter.isInitialized) {
            presenter.sendLeave()
        }
        setResult(step)
        finish()
    }

    override fun onLeave() {
        if (!::presenter.isInitialized) {
            return
        }
        presenter.leave()
    }

    override fun showConnected() {
        ToastHelper.showToastRes(R.string.fail_to_connect)
    }

    override fun notifyGenderSelected(selectedGender: Gender) {
        if (!::presenter.isInitialized) {
            return
        }
        presenter.selectGender(selectedGender)
    }

    override fun onBackPressed() {
        // Lets the presenter react before the default back handling runs.
        if (::presenter.isInitialized) {
            presenter.onResume()
        }
        super.onBackPressed()
    }

    private fun setupAds() {
        // With ads disabled adsManager stays null, which makes the ?. calls in onResume, onPause
        // and onDestroy no-ops.
        if (!Properties.instance.showAds) {
            return
        }
        adsManager = AdlibManager(AdConfig.getAppKey())
        adsManager!!.onCreate(this)
        // Only message code 1 makes the banner visible, and every other code only logs or is
        // ignored. Any exception is swallowed; for code 1 the banner is shown before the String
        // cast, so a non-String obj still leaves it visible.
        adsManager!!.setAdsHandler(object : Handler() {
            override fun handleMessage(message: Message) {
                try {
                    when (message.what) {
                        -1// 배너 광고 실패
                            -> {
                            Logger.log("ADLIBr", "[Banner] onFailedToReceiveAd " + message.obj as String)
                        }

                        1// 배너 광고 성공
                            -> {
                            binding.banner.visibility = View.VISIBLE
                            Logger.log("ADLIBr", "[Banner] onReceiveAd " + message.obj as String)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
        // Names the view that receives the banner, which is the same view the handler makes
        // visible.
        adsManager!!.setAdsContainer(R.id.banner)
    }
}
