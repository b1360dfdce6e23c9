/*
 * Extends the shared splash screen with this app's branding. It also requests a Firebase instance
 * ID token and starts Crashlytics through Fabric. The base class provides binding and decides when
 * to call openMainScreen. This subclass supplies the images, backgrounds and button colours, and
 * routes to MainActivity.
 */
package com.solravan.talkchat.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.click.setVisible
import com.solravan.common.ui.splash.SplashActivity as SplashBaseActivity
import com.solravan.talkchat.R
import io.fabric.sdk.android.Fabric

class SplashActivity : SplashBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val firebaseInstance = FirebaseInstanceId.getInstance()
        // The returned token is discarded; the call is made only for its side effect on the
        // Firebase instance.
        firebaseInstance.getToken()

        setupViews()

        Fabric.with(this, Crashlytics())
    }

    private fun setupViews() {
        // binding is inherited from the base class and is already inflated once super.onCreate
        // returns.
        binding.background.setBackgroundResource(R.drawable.splash_img)
        binding.logo.setImageResource(R.mipmap.ic_launcher)

        binding.splashFirst.setBackgroundResource(R.drawable.bg_box_gray_a40_corner)
        binding.welcomeWrapper.setBackgroundResource(R.drawable.bg_box_gray_a40_corner)

        binding.start.setBackgroundResource(R.drawable.btn_navi_900)
        binding.start.setTextColor(ContextCompat.getColor(this, R.color.text_navi_button))

        binding.backgroundImage.setVisible(true)
        binding.backgroundImage.setBackgroundResource(R.drawable.background)
    }

    /**
     * The base class calls this hook; finishing here keeps the splash screen out of the back
     * stack.
     */
    override fun openMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
