/*
 * Robolectric tests drive the point shop (PointActivity), the language pass
 * (LanguagePointActivity) and the main screen against the test server behind TestSupport.server,
 * and check balances both in AppPreferences and on the server. Each test first calls signIn, which
 * stores the user in AppPreferences.currentUser, where the screens and the test share it. A screen
 * reached by a click is built by open from the intent that the previous activity started. openShop
 * binds a billing service so PointActivity can query and consume products. pointApiAt redirects
 * the API client and is undone in a finally block so that later calls reach the server again.
 */
package com.solravan.talkchat

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.vending.billing.InAppBillingService
import com.anjlab.android.iab.v3.PurchaseData
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.api.ApiFactory
import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.GetUser
import com.solravan.common.model.PointInfo
import com.solravan.common.model.Properties
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.talkchat.activity.LanguagePointActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.PointActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PointTest {

    @Test
    fun pointLabelOpensTheShopThatSavesPendingPointsAndShowsTheBalance() {
        val user = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting up MainActivity sends any pending points, so waiting for the local count to
        // reach 0 leaves a settled server balance to read into before.
        TestSupport.waitFor { AppPreferences.point == 0 }
        val before = serverPoint(user)
        // These 15 points exist only locally. The shop must send them, so a before of 100 has to
        // become 115 on the server.
        AppPreferences.point = 15
        main.findViewById<View>(R.id.point_wrapper).performClick()
        val controller = open<PointActivity>(main)

        TestSupport.waitFor { AppPreferences.point == 0 }
        assertEquals(before + 15, serverPoint(user))
        // Pause and resume make the shop refresh its balance label, which must then show the
        // credited total as text.
        controller.pause().resume()
        TestSupport.waitFor { controller.get().findViewById<TextView>(R.id.point).text == (before + 15).toString() }
    }

    @Test
    fun productsAreListedByPriceWithTheirBonusAndAnUnpaidPurchaseIsRefused() {
        signIn()
        loadSettings()
        // Products are added out of price order, so the assertion on the rows proves that the list
        // sorts by price and not by insertion.
        InAppBillingService.addProduct("point_1000", "1,000 Stars (Talk)", "$9.99")
        InAppBillingService.addProduct("point_100", "100 Stars (Talk)", "$0.99")
        InAppBillingService.addProduct("point_500", "500 Stars (Talk)", "$4.99")
        InAppBillingService.addProduct("point_300", "300 Stars (Talk)", "$2.99")
        val shop = openShop().get()
        val list = shop.findViewById<RecyclerView>(R.id.list)

        TestSupport.waitFor { list.childCount == 4 && shop.findViewById<View>(R.id.event).visibility == View.VISIBLE }
        assertFalse(ShadowToast.showedToast(shop.getString(R.string.point_in_app_unavailable)))
        val rows = list.children()
        // Titles lose their parenthesized suffix but keep the space before it, so "300 Stars
        // (Talk)" shows as "300 Stars ".
        assertEquals(listOf("100 Stars ", "300 Stars ", "500 Stars ", "1,000 Stars "), rows.map { it.text(R.id.sku_title) })
        assertEquals("$2.99", rows[1].text(R.id.sku_price))
        assertEquals("+30", rows[1].text(R.id.sku_promotion))

        // Clicking a product that was never paid for ends in the in-app error toast rather than in
        // a credit.
        rows[1].findViewById<View>(R.id.container).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == shop.getString(R.string.point_in_app_error) }
    }

    @Test
    fun aPaidPurchaseIsCreditedOnlyWhenTheServerValidatesIt() {
        val user = signIn()
        InAppBillingService.addProduct("point_500", "500 Stars (Talk)", "$4.99")
        // The product is marked as owned before the shop opens, so the shop finds an unconsumed
        // purchase when it starts.
        InAppBillingService.pay("point_500")
        val shop = openShop().get()

        // The stand-in server refuses every validation: the purchase is consumed, nothing is credited.
        TestSupport.waitFor { !InAppBillingService.owns("point_500") }
        // Neither the server balance nor the label may differ from the balance at sign-in.
        assertEquals(user.point, serverPoint(user))
        assertEquals(user.point.toString(), shop.findViewById<TextView>(R.id.point).text)
    }

    @Test
    fun aPurchaseThatCouldNotBeValidatedIsKeptAndValidatedAgainOnResume() {
        signIn()
        val purchase = PurchaseData().apply {
            orderId = "GPA.kept"; packageName = RuntimeEnvironment.getApplication().packageName
            productId = "point_100"; purchaseToken = "kept-token"; purchaseTime = Date()
        }
        AppPreferences.clearInvalidProducts()
        // The purchase is seeded as one that failed validation earlier. The list is cleared first
        // so it holds only this entry.
        AppPreferences.addInvalidProduct(purchase)
        val controller = Robolectric.buildActivity(PointActivity::class.java)
        // Port 1 on the loopback address refuses connections, so validation fails during setup and
        // the purchase must stay in the list.
        pointApiAt("http://127.0.0.1:1/")
        try {
            controller.setup()
            TestSupport.waitFor { AppPreferences.invalidProducts.map { it.orderId } == listOf("GPA.kept") }
        } finally {
            // The configured address is restored even if the wait fails, so later calls reach the
            // server.
            pointApiAt(System.getProperty("talkchat.baseUrl"))
        }
        controller.pause().resume()
        // The latest dialog right after resume is the loading dialog of the retried validation.
        // Its dismissal marks the end of the retry.
        val loading = ShadowDialog.getLatestDialog()
        TestSupport.waitFor { !loading.isShowing }
        assertTrue(AppPreferences.invalidProducts.isEmpty())
    }

    @Test
    fun theRewardedVideoIsNotReadyAndWaitsOutTheIntervalAfterAView() {
        signIn()
        loadSettings()
        // A pointTime of 0 means that no video was watched recently, so the button tries to show
        // the ad at once.
        AppPreferences.pointTime = 0
        val controller = Robolectric.buildActivity(PointActivity::class.java).setup()
        val shop = controller.get()
        val video = shop.findViewById<TextView>(R.id.free_point_video_1)

        video.performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == shop.getString(R.string.ad_not_ready) }
        assertEquals(View.GONE, shop.findViewById<View>(R.id.free_point_install_1).visibility)
        assertEquals(View.GONE, shop.findViewById<View>(R.id.free_point_install_2).visibility)

        // A view stamped now puts the button into its waiting interval, which it shows as an mm:ss
        // countdown.
        AppPreferences.pointTime = System.currentTimeMillis()
        controller.pause().resume()
        TestSupport.waitFor { video.text.matches(Regex("\\d\\d:\\d\\d")) }
    }

    @Test
    fun settingsLanguageSheetOpensThePassThatBuysADay() {
        // The top-up of 100 makes the one-day pass affordable.
        val user = topUp(signIn(), 100)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.language).performClick()
        lateinit var sheet: RecyclerView
        // Elvis binds tighter than the comparison, so a sheet or list that is not there yet counts
        // as 0 rows and the wait goes on.
        TestSupport.waitFor {
            ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().lastOrNull()
                    ?.findViewById<RecyclerView>(R.id.list)?.also { sheet = it }?.childCount ?: 0 > 1
        }
        // A language that is not the user's own (no "free" badge) needs the pass.
        sheet.children().first { it.findViewById<View>(R.id.free).visibility == View.GONE }.performClick()
        val pass = open<LanguagePointActivity>(main).get()
        TestSupport.waitFor { pass.findViewById<TextView>(R.id.day1_total_cost).text.isNotEmpty() }

        pass.findViewById<View>(R.id.day1).performClick()
        // The positive button of the confirmation dialog makes the purchase.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        TestSupport.waitFor { pass.isFinishing }
        // The day pass costs 50. A balance of 130 must drop to 80 both on the server and in the
        // stored user.
        assertEquals(user.point - 50, serverPoint(user))
        assertEquals(user.point - 50, AppPreferences.currentUser!!.point)
    }

    @Test
    fun languagePassSendsAShortBalanceToTheShopAndSurvivesAFailedLoad() {
        signIn()
        // A local balance of 0 makes the pass unaffordable, whatever the server holds.
        AppPreferences.currentUser = AppPreferences.currentUser!!.apply { point = 0 }
        val pass = Robolectric.buildActivity(LanguagePointActivity::class.java).setup().get()
        TestSupport.waitFor { pass.findViewById<TextView>(R.id.day2_total_cost).text.isNotEmpty() }
        pass.findViewById<View>(R.id.day2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        // Confirming with a short balance starts the shop instead of buying.
        assertEquals(PointActivity::class.java.name, shadowOf(pass).nextStartedActivity.component!!.className)

        // With an unreachable API, loading the prices fails and the screen must stay up and show
        // the no-network toast.
        pointApiAt("http://127.0.0.1:1/")
        try {
            val failed = Robolectric.buildActivity(LanguagePointActivity::class.java).setup().get()
            TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == failed.getString(R.string.error_no_network_guide) }
        } finally {
            pointApiAt(System.getProperty("talkchat.baseUrl"))
        }
    }

    /**
     * Signs this device up (or in) through the app's client and keeps the user as the app does;
     * the day's attendance points are taken here, so the main screen's own call adds none.
     */
    private fun signIn(): User {
        // TestSupport.server is read before the first API call, as at the start of each test here.
        TestSupport.server
        val user = ApiFactory.getService().getUser(GetUser(FirebaseInstanceId.getInstance().getToken(),
                DeviceInfo.getDeviceId(), "en", "ANYONE", "Shopper", 0)).toBlocking().first()
        // The user is stored before the attendance call and again after it, so that AppPreferences
        // ends up holding the attendance total.
        AppPreferences.currentUser = user
        user.point = ApiFactory.getService().getAttendance(TimeZone.getDefault().id).toBlocking().first().totalPoint
        AppPreferences.currentUser = user
        return user
    }

    private fun topUp(user: User, point: Int): User {
        // The server answers with the new balance, and that value, not the old balance plus point,
        // becomes the user's point.
        user.point = ApiFactory.getService().sendPointInfo(PointInfo(point, PointInfo.ALL)).toBlocking().first().point
        AppPreferences.currentUser = user
        return user
    }

    private fun loadSettings() {
        // The settings for English go into the shared Properties.instance, where screens that need
        // them can read them.
        Properties.instance = ApiFactory.getService().getProperties(1, "en").toBlocking().first()
    }

    /**
     * The balance is read straight from the server as this device and user, not from the app's
     * stored user.
     */
    private fun serverPoint(user: User): Int =
            TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), user.userId)!!.asJsonObject["point"].asInt

    /**
     * The shop with the store stand-in in the place of the Play Store: Robolectric binds no
     * service of its own, so the test installs the store's service and hands bindService its
     * binder for the store's intent.
     */
    private fun openShop(intent: Intent? = null): ActivityController<PointActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The intent mirrors the store's billing bind action and package, so the app's bindService
        // request matches it.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        val store = ComponentName("com.android.vending", InAppBillingService::class.java.name)
        // The service and an intent filter for the bind action are registered with the package
        // manager, so a lookup for the intent resolves to them.
        shadowOf(app.packageManager).addServiceIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForService(store, IntentFilter(bind.action))
        // bindService for this intent gets the binder of a billing service that was created and
        // set up here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                Robolectric.setupService(InAppBillingService::class.java).onBind(bind))
        return Robolectric.buildActivity(PointActivity::class.java, intent).setup()
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Activity> open(from: Activity): ActivityController<T> {
        // Taking the next started activity consumes it, so each click can be opened only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        // PointActivity is routed through openShop so that its billing binding exists before
        // setup.
        return if (T::class == PointActivity::class) openShop(intent) as ActivityController<T>
        else Robolectric.buildActivity(T::class.java, intent).setup()
    }

    private fun RecyclerView.children() = (0 until childCount).map { getChildAt(it) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The API client keeps the service it built first, so the address is swapped and the service
     * dropped.
     */
    private fun pointApiAt(url: String) {
        // baseUrl is a static field, so it is set on a null receiver.
        AppConfig::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.set(null, url)
        // Clearing the cached service makes the next getService build one for the new address.
        ApiFactory::class.java.getDeclaredField("service").apply { isAccessible = true }.set(ApiFactory, null)
    }
}
