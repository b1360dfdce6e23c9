/*
 * Shows the user's point balance and lets them earn points from a rewarded Unity Ads video, the
 * Tnk and Tapjoy offerwalls, or Google Play in-app purchases. Every reward path ends in
 * savePointInfo, and every purchase path ends in validatePurchase. Both post to the server and
 * hand the returned total to updatePointDisplay, which refreshes the label and the cached user in
 * AppPreferences. AppPreferences also holds shared state: the last video watch time, locally
 * pending points, and purchases whose validation failed. onCreate must set binding and create
 * iabHelper before the click handlers and billing callbacks run, because they dereference both
 * with !!. onResume restarts the video countdown, reloads the balance and retries failed
 * validations.
 */
package com.solravan.talkchat.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseData
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.PurchaseEvent
import com.solravan.common.adapter.SkuAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.click.onThrottledClick
import com.solravan.common.click.setVisible
import com.solravan.common.click.showToast
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.exception.FindBackPressureClickException
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.exception.ValidationFailException
import com.solravan.common.exception.ValidationSuccessExeption
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Event
import com.solravan.common.model.PointInfo
import com.solravan.common.model.PointValidationResponse
import com.solravan.common.model.Product
import com.solravan.common.model.Properties
import com.solravan.common.model.SavePointResponse
import com.solravan.common.model.User
import com.solravan.talkchat.AppConfig
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.ActivityPointBinding
import com.solravan.talkchat.view.SpacingItemDecoration
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJSpendCurrencyListener
import com.tapjoy.Tapjoy
import com.tbruyelle.rxpermissions.RxPermissions
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.TnkAdListener
import com.tnkfactory.ad.TnkSession
import com.trello.rxlifecycle.android.ActivityEvent
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Also serves as a Tapjoy balance listener: when a balance arrives, the whole amount is spent and
 * credited as points.
 */
class PointActivity : BaseActivity(), TJGetCurrencyBalanceListener
{
    private var binding: ActivityPointBinding? = null
    // showTapjoyContent shows this placement only when it is non-null and its content is ready;
    // otherwise it shows a load-failure toast.
    private var placement: TJPlacement? = null

    // Handle of the one-second video countdown ticker, so the ticker can be cancelled on pause or
    // before a new countdown starts.
    private var subscription: Subscription? = null
    private var iabHelper: BillingProcessor? = null

    // The countdown's notion of "now": set from the clock once per countdown, then advanced by
    // 1000 on each tick instead of re-reading the clock.
    private var startTime: Long = 0
    // Cooldown between rewarded videos in milliseconds, converted from a value in minutes; 30
    // minutes gives 1,800,000.
    private var unityAdIntervalMs: Long = 0
    // Becomes true only in onBillingInitialized; until then purchaseSku refuses with an error
    // toast.
    private var purchaseEnabled: Boolean = false

    private var adapter: SkuAdapter? = null

    private var errorDialog: Dialog? = null
    private var loadingDialog: Dialog? = null

    private val unityAdsListener = UnityAdsListener()

    private val licenseKey: String = "YOUR_MERCHANT_ID"

    private val payload: String = ""
    // Gate for the video button; the countdown keeps it false while time remains.
    private var videoReady: Boolean = true

    companion object
    {
        // The countdown is a duration, so it is formatted in UTC, free of the zone's offset.
        private val timeFormat: SimpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

        // Points a completely watched rewarded video earns.
        private const val videoRewardPoint = 10

        fun createIntent(context: Context): Intent
        {
            return Intent(context, PointActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // binding must exist before setupViews, which dereferences it with !!.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_point)

        setupViews()
        initInAppBilling()
        // Uploads any points that were kept locally before this screen opened.
        loadPointItems()

        // Safe to compute after setupViews, because the countdown that reads this value first runs
        // from onResume, which follows onCreate.
        unityAdIntervalMs = Properties.instance.unityAdInterval * 60000L

        // The last argument is the test-mode flag, so real ads are requested.
        UnityAds.initialize(this, AppConfig.getAppId(), unityAdsListener, false)
    }

    private fun setupViews()
    {

        // Tapping a product in the list calls purchaseSku with that product's SkuDetails.
        adapter = SkuAdapter(this::purchaseSku, this)

        binding!!.list.addItemDecoration(SpacingItemDecoration(this, 3))

        binding!!.list.adapter = adapter

        // Shows the cached balance right away; loadUserPoint replaces it once the server answers.
        var currentUser: User? = AppPreferences.currentUser

        if (currentUser != null) {
            binding!!.point.text = currentUser.point.toString()
        }


        binding!!.freePointVideo1.onThrottledClick()
        {
            // While the countdown runs, a tap does nothing and no message is shown.
            if (videoReady) {
                if (UnityAds.isReady("rewardedVideo")) {
                    UnityAds.show(this, "rewardedVideo")
                } else {
                    ToastHelper.showToastRes(R.string.ad_not_ready)
                }
            }
        }

        binding!!.close.onThrottledClick()
        {
            finish()
        }

        // Both install buttons are hidden, but their click handlers below stay registered.
        binding!!.freePointInstall1.setVisible(false)
        binding!!.freePointInstall2.setVisible(false)


        binding!!.freePointInstall1.onThrottledClick()
        {
            // When ads are switched off in the remote Properties, the offerwall is not opened and
            // the load-failure toast is shown instead.
            if (!Properties.instance.showAds) {
                ToastHelper.showToastRes(R.string.installation_load_fail)
                return@onThrottledClick
            }

            TnkSession.popupAdList(this@PointActivity, getString(R.string.free_charge), object : TnkAdListener {
                override fun onLoad() {

                }

                override fun onShow()
                {

                }

                // Closing the offerwall triggers a query of the Tnk balance, which then converts
                // that balance into points.
                override fun onClose(i: Int)
                {
                    queryTnkPoint()
                }

                override fun onFailure(i: Int)
                {
                    ToastHelper.showToastRes(R.string.installation_load_fail)
                }
            })
        }


        binding!!.freePointInstall2.onThrottledClick()
        {

            if (!Properties.instance.showAds) {
                ToastHelper.showToastRes(R.string.installation_load_fail)
                return@onThrottledClick
            }

            // showTapjoyContent runs whatever the grant result is; only an error from the
            // permission request skips it, and that error is logged.
            RxPermissions(this)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(Action1 { granted -> showTapjoyContent() }, Action1 { throwable ->
                        Crashlytics.logException(FindBackPressureClickException(throwable))
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // BillingProcessor sees the result first; only results it does not claim reach the default
        // handling.
        if (!iabHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy()
    {
        // Dialogs are dismissed here so no window outlives the activity.
        iabHelper?.release()
        errorDialog?.dismiss()
        hideLoading()
        super.onDestroy()

    }

    override fun onResume()
    {
        super.onResume()
        // The countdown resumes from the stored watch time, the balance is refreshed, and
        // purchases whose validation failed earlier are sent again.
        startFreeVideoTimer()
        loadUserPoint()
        restorePurchases()
    }

    override fun onStart()
    {
        super.onStart()
        Tapjoy.onActivityStart(this)
    }

    override fun onStop()
    {
        // Tapjoy is told before super.onStop, which mirrors onStart, where it is told after
        // super.onStart.
        Tapjoy.onActivityStop(this)
        super.onStop()
    }

    override fun onPause()
    {
        super.onPause()
        // The ticker is also bound to the PAUSE event; cancelling it explicitly here ends it right
        // away either way.
        cancelSubscription(subscription)
    }

    // Fetches the user from the server, caches it as the current user and shows its point count;
    // the error overrides only delegate to ApiSubscriber's defaults.
    private fun loadUserPoint()
    {
        val apiService = ApiFactory.getService()
        apiService.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>(this) {
                    override fun onResult(user: User)
                    {
                        AppPreferences.currentUser = user
                        // The response can arrive after the activity is torn down, so the label is
                        // updated only if binding is still set.
                        if (binding != null) {
                            binding!!.point.text = user.point.toString()
                        }
                    }

                    override fun onClientError(error: HttpException): Boolean
                    {
                        return super.onClientError(error)
                    }

                    override fun onServerError(error: HttpException): Boolean
                    {
                        return super.onServerError(error)
                    }

                    override fun handleError(throwable: Throwable)
                    {
                        super.handleError(throwable)
                    }
                })
    }

    // Example: with a 10-minute interval and a video finished 4 minutes ago, endTime minus
    // startTime is 360000, shown as "06:00", then "05:59" one second later. At 0 the label shows
    // "00:00"; on the next tick the difference is -1000, so the button text is restored and
    // videoReady becomes true.
    private fun startFreeVideoTimer()
    {
        // Stops any previous ticker so two countdowns never write the same label.
        cancelSubscription(subscription)

        val endTime = AppPreferences.pointTime + unityAdIntervalMs
        // no video watch time stored yet, so the free video is available
        if (endTime == unityAdIntervalMs) {
            binding!!.freePointVideo1.text = getString(R.string.free_charge_video_1)
            videoReady = true
            return
        }

        startTime = System.currentTimeMillis()

        // The first tick fires immediately. The ticker stops on PAUSE, delivers on the main
        // thread, and drops ticks that cannot be delivered instead of failing; errors are only
        // logged.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .subscribe({
                    if (endTime - startTime < 0) {
                        binding!!.freePointVideo1.text = getString(R.string.free_charge_video_1)
                        cancelSubscription(subscription)
                        videoReady = true
                    } else {
                        videoReady = false
                        binding!!.freePointVideo1.text = timeFormat.format(endTime - startTime)
                        startTime += 1000
                    }
                }) { throwable -> Crashlytics.logException(FindBackPressureException(throwable)) }
    }

    // Takes the subscription as a parameter and does nothing for null or already-finished
    // subscriptions.
    private fun cancelSubscription(subscription: Subscription?)
    {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    override fun onGetCurrencyBalanceResponseFailure(s: String)
    {

    }

    // Spends the entire reported balance; the credit happens in spendTapjoyCurrency's success
    // callback.
    override fun onGetCurrencyBalanceResponse(currencyName: String, amount: Int)
    {
        spendTapjoyCurrency(amount)
    }

    // Only onUnityAdsFinish acts; ready, start and error events are ignored.
    private inner class UnityAdsListener : IUnityAdsListener
    {
        override fun onUnityAdsReady(s: String)
        {

        }

        override fun onUnityAdsStart(s: String)
        {

        }

        override fun onUnityAdsFinish(s: String, finishState: UnityAds.FinishState)
        {
            // Skipped or errored videos earn nothing. The watch time is stored before
            // startFreeVideoTimer runs, because the timer reads it to compute the new end time.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                AppPreferences.pointTime = System.currentTimeMillis()
                savePointInfo(videoRewardPoint, PointInfo.UNITY)
                startFreeVideoTimer()
            }
        }

        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, s: String)
        {

        }
    }

    // Sends points accumulated in AppPreferences.point as a single ALL entry; nothing is sent when
    // the count is 0.
    fun loadPointItems()
    {
        val point = AppPreferences.point
        if (point == 0) {
            return
        }
        savePointInfo(point, PointInfo.ALL)
    }

    // Posts a point grant of the given source type. The server replies with the new total, which
    // goes to updatePointDisplay. A zero grant sends nothing.
    private fun savePointInfo(point: Int, type: String)
    {
        if (point == 0) return

        val requestModel = PointInfo(point, type)

        ApiFactory
                .getService()
                .sendPointInfo(requestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<SavePointResponse>(this) {
                    override fun onResult(savePointResponse: SavePointResponse)
                    {
                        // Clears the locally pending points on every successful save, whatever
                        // source this call was for.
                        AppPreferences.point = 0
                        updatePointDisplay(savePointResponse.point)
                    }

                    override fun onClientError(error: HttpException): Boolean
                    {
                        return super.onClientError(error)
                    }

                    override fun onServerError(error: HttpException): Boolean
                    {
                        return super.onServerError(error)
                    }

                    override fun handleError(throwable: Throwable)
                    {
                        super.handleError(throwable)
                    }
                })
    }

    private fun queryTnkPoint()
    {
        // The result is cast to Int as the user's Tnk point balance, and that whole balance is
        // then spent.
        TnkSession.queryPoint(this@PointActivity, false, ServiceCallback { context, result -> purchaseTnkItem(result as Int) })
    }

    private fun purchaseTnkItem(point: Int)
    {
        // Spends the points on the Tnk side. The callback result is read as a LongArray whose
        // index 1 is treated as an error code; zero or more counts as success and credits the same
        // amount here.
        TnkSession.purchaseItem(this@PointActivity, point, "소비", false, ServiceCallback { context, result ->
            val error = (result as LongArray)[1]
            if (error >= 0) {
                savePointInfo(point, PointInfo.TNK)
            }
        })
    }

    private fun spendTapjoyCurrency(amount: Int)
    {
        // The success callback hops to the UI thread before crediting; on failure nothing is
        // credited.
        Tapjoy.spendCurrency(amount, object : TJSpendCurrencyListener
        {
            override fun onSpendCurrencyResponse(currencyName: String, balance: Int)
            {
                runOnUiThread { savePointInfo(amount, PointInfo.TAPJOY) }
            }

            override fun onSpendCurrencyResponseFailure(error: String)
            {

            }
        })
    }

    private fun showTapjoyContent()
    {
        if (placement != null) {
            if (placement?.isContentReady == true) {
                placement?.showContent()
            } else {
                ToastHelper.showToastRes(R.string.installation_load_fail)
            }
        }
        else
        {
            ToastHelper.showToastRes(R.string.installation_load_fail)
        }
    }

    // The stored list is cleared before retrying. Entries that fail again are re-added by
    // validatePurchase's handleError, so they wait for the next resume instead of being
    // duplicated.
    private fun restorePurchases()
    {
        val invalidPurchases = AppPreferences.invalidProducts
        AppPreferences.clearInvalidProducts()
        if (invalidPurchases == null || invalidPurchases.size == 0) {
            return
        }
        for (data in invalidPurchases) {
            if (data == null) {
                continue
            }

            validatePurchase(data, null)
        }
    }

    // Skips creation while a dialog is already showing, so repeated calls do not stack dialogs;
    // the dialog is stored so hideLoading can dismiss it.
    fun showLoading()
    {
        if (loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = ToastHelper.createProgressDialog(this)
    }

    fun hideLoading()
    {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    // Asks the server to validate a Play purchase. On success it consumes the product, updates the
    // balance and runs onSuccess. On a client error it also consumes the product, so the server's
    // rejection ends it. On a server error it keeps the product unconsumed and shows the error
    // dialog. In handleError the purchase is stored for retry in restorePurchases.
    private fun validatePurchase(data: PurchaseData, onSuccess: (() -> Unit)?)
    {
        showLoading()

        ApiFactory.getService()
                .getPointValidation(data.packageName, data.productId, data.purchaseToken, data.orderId, data.purchaseTime.time)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<PointValidationResponse>() {
                    override fun onResult(pointValidationResponse: PointValidationResponse)
                    {
                        hideLoading()
                        // Consuming lets the same product be bought again.
                        iabHelper!!.consumePurchase(data.productId)

                        Crashlytics.logException(ValidationSuccessExeption())

                        updatePointDisplay(pointValidationResponse.point)
                        onSuccess?.invoke()
                    }

                    override fun onClientError(error: HttpException): Boolean
                    {
                        hideLoading()
                        iabHelper!!.consumePurchase(data.productId)

                        Crashlytics.logException(ValidationFailException(error))

                        return super.onClientError(error)
                    }

                    override fun onServerError(error: HttpException): Boolean
                    {
                        hideLoading()

                        Crashlytics.logException(ValidationFailException(error))

                        showErrorDialog()
                        return super.onServerError(error)
                    }

                    override fun handleError(throwable: Throwable)
                    {
                        hideLoading()

                        Crashlytics.logException(ValidationFailException(throwable))

                        AppPreferences.addInvalidProduct(data)
                        showErrorDialog()
                        super.handleError(throwable)
                    }
                })
    }

    // Both the label and the cached user are updated only when binding and a cached user both
    // exist; with no cached user, even the label stays unchanged.
    private fun updatePointDisplay(point: Int)
    {
        val user = AppPreferences.currentUser
        if (binding != null && user != null) {
            binding!!.point.text = point.toString()
            user.point = point
            AppPreferences.currentUser = user
        }
    }

    // Keeps at most one error dialog on screen; confirming it closes this screen.
    private fun showErrorDialog()
    {
        if (errorDialog?.isShowing == true) {
            return
        }

        errorDialog = BaseDialog.Builder(this@PointActivity)
                .setIconRes(R.drawable.ic_error_outline_white)
                .setTitleRes(R.string.error_occur)
                .setMessageRes(R.string.point_re_open)
                .setPositiveButton(R.string.confirm) { dialog, which -> finish() }
                .show()
    }

    // When the billing service is unavailable, only a toast is shown; the processor is still
    // created, so later calls on iabHelper do not hit null.
    private fun initInAppBilling()
    {
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            ToastHelper.showToastRes(R.string.point_in_app_unavailable)
        }

        iabHelper = BillingProcessor(this, AppConfig.getPublicKey(), licenseKey, object : BillingProcessor.IBillingHandler
        {
            // The analytics call is wrapped so that a failure there is logged and cannot stop the
            // purchase from being validated.
            override fun onProductPurchased(productId: String, details: TransactionDetails?)
            {
                val purchaseInfo = details!!.purchaseInfo

                val purchaseData = purchaseInfo.purchaseData

                try {
                    Answers.getInstance().logPurchase(PurchaseEvent()
                            .putItemType("star")
                            .putItemId(purchaseData.productId)
                            .putSuccess(true))
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }

                validatePurchase(purchaseData, null)
            }

            override fun onBillingError(errorCode: Int, error: Throwable?)
            {
                // 1: the user canceled the purchase
                if (errorCode == 1) {
                    return
                }
                Crashlytics.logException(error)

                ToastHelper.showToastRes(R.string.point_in_app_error)
            }

            override fun onBillingInitialized()
            {
                // Enables buying, then loads the server's product list and asks Play for listing
                // details of those product ids.
                purchaseEnabled = true

                ApiFactory.getService().getProductList()
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiSubscriber<List<Product>>()
                        {
                            override fun onResult(products: List<Product>)
                            {
                                val skuList = ArrayList<String>()
                                for (product in products) {
                                    skuList.add(product.productId)
                                }
                                val skusInfo = iabHelper!!.getPurchaseListingDetails(skuList)
                                // With no listing details, the whole purchase section is hidden;
                                // otherwise the details are sorted by price and handed to the
                                // adapter.
                                if (skusInfo == null || skusInfo.size == 0) {
                                    binding!!.purchaseWrapper.visibility = View.GONE
                                } else {
                                    binding!!.purchaseWrapper.visibility = View.VISIBLE
                                    Collections.sort(skusInfo, PriceComparator())
                                    adapter!!.setSkuDetails(skusInfo)
                                    for (details in skusInfo) {
                                        // A product still owned was never consumed, for example
                                        // after a validation that never finished, so it is
                                        // validated again now.
                                        if (iabHelper!!.isPurchased(details.productId)) {
                                            val purchaseInfo = iabHelper!!.getPurchaseTransactionDetails(details.productId)!!.purchaseInfo
                                            validatePurchase(purchaseInfo.purchaseData, null)
                                        }
                                    }
                                }
                                // Runs whether or not any products were found.
                                checkStarPlusEvent()
                            }
                        })
            }

            override fun onPurchaseHistoryRestored()
            {

            }
        })
    }

    // Calls loadStarPlusEvents once for each StarPlus event, so several matching events send
    // several requests; null events or types are skipped.
    private fun checkStarPlusEvent()
    {
        val events = Properties.instance.events
        if (events == null || events.size == 0) {
            return
        }
        for (event in events) {
            if (event == null || event.type == null) {
                continue
            }
            if (event.type == Event.EventType.StarPlus) {
                loadStarPlusEvents()
            }
        }
    }

    private fun loadStarPlusEvents()
    {
        ApiFactory.getService().getStarPlus()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<List<Int>>() {
                    // Reveals the event banner and passes the server's list to the adapter.
                    override fun onResult(starPlus: List<Int>)
                    {
                        binding!!.event.visibility = View.VISIBLE
                        adapter!!.setStarPlus(starPlus)
                    }
                })
    }

    private fun purchaseSku(details: SkuDetails)
    {
        // Returns early when debounceClick reports true.
        if (debounceClick()) {
            return
        }

        if (!purchaseEnabled) {
            ToastHelper.showToastRes(R.string.point_in_app_error)
            return
        }

        // An owned product cannot be bought again until it is consumed, so it is validated instead
        // of purchased.
        if (iabHelper!!.isPurchased(details.productId)) {
            val purchaseInfo = iabHelper!!.getPurchaseTransactionDetails(details.productId)!!.purchaseInfo
            validatePurchase(purchaseInfo.purchaseData, { showToast(R.string.error_message) })
        }
        else
        {
            iabHelper!!.purchase(this, details.productId)
        }
    }

    // Orders products by the number at the start of their title, ascending, so cheaper items come
    // first.
    class PriceComparator : Comparator<SkuDetails>
    {
        override fun compare(first: SkuDetails, second: SkuDetails): Int
        {
            return comparePrice(first, second)
        }

        /**
         * Example: "1,200 (Pack)" and "500 (Pack)" parse to 1200 and 500 in a locale that groups
         * with commas, giving 1. If either title fails to parse, 0 is returned and the pair counts
         * as equal.
         */
        fun comparePrice(first: SkuDetails, second: SkuDetails): Int
        {
            var ret = 0
            var addPrice = 0
            var addedPrice = 0
            try
            {
                val addPrcString = parsePrice(first)
                val addedPrcString = parsePrice(second)

                val nf = NumberFormat.getInstance()
                // NumberFormat uses the default locale, and toInt drops any fractional part.
                addPrice = nf.parse(addPrcString).toInt()
                addedPrice = nf.parse(addedPrcString).toInt()
            }
            catch (e: java.lang.Exception)
            {
                return 0
            }


            if (addPrice < addedPrice)
                ret = -1
            else
                if (addPrice > addedPrice)
                    ret = 1

            return ret
        }

        private fun parsePrice(details: SkuDetails): String
        {
            // Only a "(" after the first character splits the title; a title that starts with "("
            // or has none is returned whole.
            val postfixIndex = details.title.indexOf("(")
            if (postfixIndex > 0) {
                return details.title.substring(0, postfixIndex).trim { it <= ' ' }
            }
            return details.title
        }
    }
}
