/*
 * Runs the first-launch flow: it shows term and privacy links, fades in a gender picker, a
 * nickname field and a start button, and sends the choice to a RejoinPresenter. The fields gender,
 * genderDialog and openMainSubscription carry state between the click handlers and onDestroy.
 * showIntro and onAgreementResult are contract callbacks that this class never calls itself. On a
 * successful result the splash fades out and a welcome view fades in, and then the abstract
 * openMainScreen runs. onDestroy dismisses the dialog and cancels any pending openMainScreen call.
 */
package com.solravan.common.ui.splash

import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.crashlytics.android.Crashlytics
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.R
import com.solravan.common.base.AppConfig
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.GenderSelectBinding
import com.solravan.common.binding.SplashBaseBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.KeyboardHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Gender
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import java.util.concurrent.TimeUnit

abstract class SplashActivity : BaseActivity(), SplashContract.View {

    protected lateinit var binding: SplashBaseBinding

    /**
     * Created and attached in onCreate, and detached (not cleared) in onDestroy.
     */
    private var presenter: RejoinPresenter<SplashContract.View>? = null
    /**
     * Stays null until the user taps a choice in the gender dialog, and the start handler refuses
     * to continue while it is null.
     */
    private var gender: Gender? = null
    /**
     * Holds the most recent dialog so that onDestroy can dismiss it if it is still showing.
     */
    private var genderDialog: BottomSheetDialog? = null
    /**
     * Set only when the welcome fade ends, so it stays null if the activity is destroyed before
     * that.
     */
    private var openMainSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(layoutInflater, R.layout.splash_activity, null, false)
        setContentView(binding.root)
        presenter = RejoinPresenter()
        presenter!!.attachView(this)
        // onResume is called on the presenter directly here, right after attachView, whatever the
        // activity lifecycle does.
        presenter!!.onResume()

        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.getToken()
    }

    override fun onDestroy() {
        if (genderDialog != null) {
            genderDialog!!.dismiss()
        }
        // Cancelling here stops a pending openMainScreen from starting a screen after this
        // activity is gone.
        openMainSubscription?.unsubscribe()
        super.onDestroy()
        presenter!!.detachView()
    }

    override fun showIntro() {
        showTermsAndPrivacy()

        // bindUntilEvent(DESTROY) ends the subscription if the activity is destroyed before the
        // 500 ms timer fires, so the views are never touched after teardown.
        Observable.timer(
                500L,
                TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Long> {
                    // One AlphaAnimation instance is shared by all four views so they fade in
                    // together over 1000 ms.
                    val animation = AlphaAnimation(0f, 1f)
                    animation.setDuration(1000L)
                    binding.gender.visibility = View.VISIBLE
                    binding.gender.animation = animation
                    binding.agreeCheck.visibility = View.VISIBLE
                    binding.agreeCheck.animation = animation
                    binding.nickName.visibility = View.VISIBLE
                    binding.nickName.animation = animation
                    binding.start.visibility = View.VISIBLE
                    binding.start.animation = animation
                }, BackPressureErrorLogger)

        binding.gender.onThrottledClick {
            KeyboardHelper.hideKeyboard(binding.nickName)
            showGenderDialog()
        }

        binding.start.onThrottledClick {
            // The field is copied into a local so the null check and the rejoin call see the same
            // value.
            val selectedGender = gender
            if (presenter == null) {
                return@onThrottledClick
            }

            if (selectedGender == null) {
                ToastHelper.showToastRes(R.string.select_gender)
            } else {
                val srcText: String = binding.nickName.text.toString()
                // Strips every character whose code is at or below a space, both leading and
                // trailing, so "\t Kim \n" becomes "Kim".
                val nickName: String = srcText.trim { it <= ' ' }
                KeyboardHelper.hideKeyboard(binding.nickName)

                // A nickname made only of whitespace trims to empty, so the two-argument rejoin is
                // used.
                if (android.text.TextUtils.isEmpty(nickName)) {
                    presenter!!.rejoin(this, selectedGender)
                } else {
                    presenter!!.rejoin(this, selectedGender, nickName)
                }
            }
        }
    }

    private fun showTermsAndPrivacy() {
        val term = getString(R.string.term)

        val termSpan = Link(term)
                .setTextColor(ContextCompat.getColor(this, R.color.gray_500))
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(text: String) {
                        // The Korean locale opens EULA_URL, and every other locale opens
                        // EULA_EN_URL.
                        val eulaUrl = if (DeviceInfo.isKoreanLocale()) AppConfig.EULA_URL else AppConfig.EULA_EN_URL
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(eulaUrl))
                        startActivity(webIntent)
                    }
                })

        val privacy = getString(R.string.privacy)

        val privacySpan = Link(privacy)
                .setTextColor(ContextCompat.getColor(this, R.color.gray_500))
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(text: String) {
                        val privacyUrl = if (DeviceInfo.isKoreanLocale()) AppConfig.POLICY_URL else AppConfig.POLICY_EN_URL
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl))
                        startActivity(webIntent)
                    }
                })
        // The library styles the matching term and privacy substrings inside agreeCheck's text, so
        // that text must contain both strings for the links to appear.
        LinkBuilder.on(binding.agreeCheck)
                .addLink(termSpan)
                .addLink(privacySpan)
                .build()
    }

    /**
     * Builds a fresh dialog and binding on every call and replaces the genderDialog reference.
     */
    fun showGenderDialog() {
        genderDialog = BottomSheetDialog(this)
        val genderBinding =
                DataBindingUtil.inflate<GenderSelectBinding>(LayoutInflater.from(this),
                        R.layout.gender_select_dialog,
                        null,
                        false)
        // Picking a gender records it, shows its label on the gender button, enables start and
        // closes the sheet.
        genderBinding.male.onThrottledClick {
            gender = Gender.Male
            binding.gender.text = getString(R.string.male)
            binding.start.isEnabled = true
            genderDialog!!.dismiss()
        }

        genderBinding.female.onThrottledClick {
            gender = Gender.Female
            binding.gender.text = getString(R.string.female)
            binding.start.isEnabled = true
            genderDialog!!.dismiss()
        }
        genderDialog!!.setContentView(genderBinding.root)
        // Unbinds the dialog's binding once the sheet closes, however it was closed.
        genderDialog!!.setOnDismissListener(GenderDismissListener(genderBinding))
        genderDialog!!.show()
    }

    /**
     * On failure only an error toast is shown, and the form stays up for another try.
     */
    override fun onAgreementResult(success: Boolean) {
        if (success) {
            hideSplashFirst()
            animateWelcome()
        } else {
            ToastHelper.showToastRes(R.string.error_message)
        }
    }

    private fun animateWelcome() {
        Observable.timer(
                500L,
                TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Long> {
                    // Timeline after success: a 500 ms wait, a 500 ms fade, then another 500 ms,
                    // so openMainScreen runs about 1.5 s after onAgreementResult(true).
                    val animation = AlphaAnimation(0f, 1f)
                    animation.duration = 500L
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        // openMainScreen runs on the main thread 500 ms after the fade-in ends, unless
                        // onDestroy cancels it first.
                        override fun onAnimationEnd(animation: Animation) {
                            val scheduler = AndroidSchedulers.mainThread()
                            openMainSubscription = scheduler.createWorker().schedule(
                                    Action0 { openMainScreen() },
                                    500L,
                                    TimeUnit.MILLISECONDS)
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    binding.welcomeWrapper.visibility = View.VISIBLE
                    binding.welcomeWrapper.startAnimation(animation)
                }, WelcomeErrorLogger)
    }

    override fun showToast(text: String) {
        ToastHelper.showToast(text)
    }

    private fun hideSplashFirst() {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 500L
        // The fade-out animation is attached before the view is set to GONE.
        binding.splashFirst.setAnimation(animation)
        binding.splashFirst.visibility = View.GONE
    }

    /**
     * Subclasses decide which screen comes after the welcome animation.
     */
    abstract override fun openMainScreen()

    /**
     * A static nested class, so it keeps only the dialog binding and not the activity.
     */
    private class GenderDismissListener(private val genderBinding: GenderSelectBinding)
        : DialogInterface.OnDismissListener {

        override fun onDismiss(di: DialogInterface) {
            genderBinding.unbind()
        }
    }

    /**
     * Reports failures of the intro timer to Crashlytics, wrapped in FindBackPressureException.
     */
    private object BackPressureErrorLogger : Action1<Throwable> {

        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }
    }

    /**
     * Behaves the same as BackPressureErrorLogger but is used for the welcome timer, and it also
     * wraps errors in FindBackPressureException.
     */
    private object WelcomeErrorLogger : Action1<Throwable> {

        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }
    }
}
