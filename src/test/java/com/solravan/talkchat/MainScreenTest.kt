/*
 * Drives MainActivity under Robolectric for a user already signed up on the test server, then
 * checks what its start work does and which screens it routes to. Each test seeds AppPreferences
 * and, through AppFlow.withServerProperties, the properties the server answers with, then builds
 * the activity with setup(). The start work answers asynchronously, so the tests poll with
 * AppFlow.runUntil. Started screens are read back from the activity's shadow, and where a test
 * follows one, it builds that screen from the captured Intent. Singletons such as AppPreferences,
 * PointProperties and Properties carry state between steps, so the tests set them before building
 * the activity.
 */
package com.solravan.talkchat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.solravan.common.api.ApiFactory
import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.MarketOpener
import com.solravan.common.messages.PushHandler
import com.solravan.common.model.ClientInfo
import com.solravan.common.model.EventPopupInfo
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Properties
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.home.HomeContract
import com.solravan.common.ui.home.HomePresenterImpl
import com.solravan.common.ui.webview.EventWebViewActivity
import com.solravan.talkchat.activity.ChatActivity
import com.solravan.talkchat.activity.EmulatorActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.NoNetworkActivity
import com.solravan.talkchat.activity.PointActivity
import com.solravan.talkchat.activity.SplashActivity
import com.solravan.talkchat.activity.UpgradeRequiredActivity
import com.solravan.talkchat.base.ChatRoomListFragment
import com.solravan.talkchat.base.FriendListFragment
import com.solravan.talkchat.base.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * The main screen with a signed-up user: what it opens, its start work and its gates.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun mainScreenLogsInWithThePushTokenShowsItsTabsAndOpensItsScreens() {
        AppFlow.signUpThisDevice("Main4")
        // Cleared so that the equality below can only hold if the main screen stored the current
        // Firebase token during its start work.
        AppPreferences.token = null
        // The noti_msg extra is what the notice dialog checked below must show as its message.
        val notification = MainActivity.createIntent("1").putExtra("noti_msg", "Server notice")

        // setup() runs create, start, resume and visible in order, so the start work has begun
        // before any assertion runs.
        val main = Robolectric.buildActivity(MainActivity::class.java, notification).setup().get()

        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppPreferences.token)
        // The !! turns an absent notice dialog into a failure at this step.
        val notice = AppFlow.dialogTitled(main.getString(R.string.notice))!!
        assertEquals("Server notice", notice.findViewById<TextView>(R.id.message).text.toString())
        val tabs = main.findViewById<TabLayout>(R.id.tabs)!!
        assertEquals(3, tabs.tabCount)
        assertTrue((0..2).all { tabs.getTabAt(it)!!.icon != null })
        // Compared as a set, so the order of fragments in the manager does not matter, but all
        // three tab fragments must be attached.
        assertEquals(setOf(ChatRoomListFragment::class.java, FriendListFragment::class.java, SettingFragment::class.java),
                main.supportFragmentManager.fragments.map { it.javaClass }.toSet())
        // Selecting the second tab (index 1) must switch the title view to the friend list string.
        tabs.getTabAt(1)!!.select()
        assertEquals(main.getString(R.string.friend_list), main.findViewById<TextView>(R.id.title)!!.text.toString())
        // nextStartedActivity also removes the intent from the shadow's queue, so later checks see
        // only newer starts.
        main.findViewById<View>(R.id.point_wrapper)!!.performClick()
        assertEquals(PointActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A connect push's room opens in the chat screen.
        PushHandler.handlePush(mapOf("pushType" to "connect", "userId" to "main-partner-4", "meToken" to "main-partner-token", "nickName" to "Ann"))
        // The push is handled off this step, so the test first polls with peek, which leaves the
        // intent queued, and then consumes it.
        AppFlow.runUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Restarting the app must relaunch it from the splash screen.
        main.restartApp()
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun startSavesPendingPointsFetchesPointCostsChecksForAnEmulatorAndShowsThePoints() {
        val user = AppFlow.signUpThisDevice("Points4")
        // Thirty points earned but not yet sent; start work must add them to the server's count
        // and reset this to 0, as the assertions after the block check.
        AppPreferences.point = 30
        // Starts true, so the final assertFalse shows that the emulator check ran and stored its
        // answer.
        AppPreferences.isEmulator = true
        // With the cached point costs nulled, start work has to fetch them, and the GenderSelect
        // cost of 10 checked below comes from that fetch.
        PointProperties.instance.pointPropertiesList = null

        AppFlow.withServerProperties(mapOf("events" to JsonArray())) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            val label = main.findViewById<TextView>(R.id.point)!!
            // Polled until the label shows the new total; for example, a signed-up balance of 100
            // plus the 30 pending points reads 130.
            AppFlow.runUntil { label.text.toString() == (user.point + 30).toString() }
        }
        assertEquals(0, AppPreferences.point)
        // Reads the user back from the server by device id to confirm that the pending points were
        // saved there and not only shown.
        assertEquals(user.point + 30, Gson().fromJson(TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId()), User::class.java).point)
        assertEquals(10, PointProperties.instance.getPoint(PointProperty.Status.GenderSelect))
        assertFalse(AppPreferences.isEmulator)
    }

    @Test
    fun propertiesShowTheNoticeBannerTheAttendanceStampAndTheEventPopup() {
        AppFlow.signUpThisDevice("Props4")
        val popupUrl = "https://event.test/attendance"
        // Two text banners: the notice view must show the first one's contents, and clicking it
        // opens that banner's link.
        val banners = JsonParser.parseString("""[{"id": 41, "type": "Text", "contents": "First notice", "link": "https://notice.test/1"},
            {"id": 42, "type": "Text", "contents": "Second notice", "link": "https://notice.test/2"}]""")
        // lateinit because the popup intent is captured inside the block and checked after the
        // server properties are restored.
        lateinit var popup: Intent

        AppFlow.withServerProperties(mapOf("banners" to banners, "popupUrl" to JsonPrimitive(popupUrl))) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            // The attendance dialog is recognised by its stamp view; other dialogs may be shown
            // too, hence the searches over all shown dialogs.
            AppFlow.runUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.stamp) != null } }
            val attendance = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.stamp) != null }
            assertEquals("1", attendance.findViewById<TextView>(R.id.stamp).text.toString())
            // The attendance text must name the 10-point reward.
            assertEquals(main.getString(R.string.attendance_point, 10), attendance.findViewById<TextView>(R.id.text).text.toString())
            val notice = main.findViewById<TextView>(R.id.notice)!!
            AppFlow.runUntil { notice.text.toString() == "First notice" }
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.notice_wrapper)!!.visibility)
            // The first started activity is the event popup; it is taken before the notice click
            // so that the next start read after the click is the banner link.
            popup = shadowOf(main).nextStartedActivity
            notice.performClick()
            assertEquals("https://notice.test/1", shadowOf(main).nextStartedActivity.dataString)
        }
        // adClicks is a private field of StubServer, so it is read by reflection; the test looks
        // up banner 41 with the Long key 41L.
        val adClicks = StubServer::class.java.getDeclaredField("adClicks").apply { isAccessible = true }.get(TestSupport.server) as Map<*, *>
        // The click on banner 41 reaches the server asynchronously, hence the polling for a count
        // of exactly 1.
        AppFlow.runUntil { adClicks[41L] == 1 }
        assertEquals(EventWebViewActivity::class.java.name, popup.component!!.className)
        assertEquals(popupUrl, popup.dataString)
        // The captured popup intent is built into its own activity so that its do-not-show-again
        // button can be exercised.
        val event = Robolectric.buildActivity(EventWebViewActivity::class.java, popup).setup().get()
        event.findViewById<View>(R.id.do_not_show_again)!!.performClick()
        assertTrue(event.isFinishing)
        // The button must store the popup's url in eventPopupInfo, after which isNeedToShowEvent
        // reports false for that same url.
        assertEquals(popupUrl, AppPreferences.eventPopupInfo!!.url)
        assertFalse(EventPopupInfo.isNeedToShowEvent(popupUrl))
    }

    @Test
    fun anAttendanceAnsweredAfterTheViewIsGoneStillKeepsItsPoints() {
        val user = AppFlow.signUpThisDevice("Gone4")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the screen's own attendance dialog so that its start work is done before the
        // presenter under test runs.
        AppFlow.runUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.stamp) != null } }
        // Zeroing the stored points means the final wait for user.point + 10 can only pass if the
        // late attendance answer still saves the server's updated user.
        AppPreferences.currentUser = AppPreferences.currentUser!!.apply { point = 0 }
        // A separate presenter attached to the same activity, so that it can be detached without
        // tearing the screen down.
        val presenter = HomePresenterImpl<HomeContract.HomeView>()
        presenter.attachView(main)
        // Kept so that the wait below can tell, by identity, when fetchProperties has replaced the
        // Properties instance.
        val before = Properties.instance

        presenter.fetchProperties(main, ClientInfo(1, DeviceInfo.getDeviceDetail()))
        // The properties' attendance event asks for the attendance; the view goes first.
        TestSupport.waitFor { Properties.instance !== before }
        presenter.detachView()

        TestSupport.waitFor { AppPreferences.currentUser!!.point == user.point + 10 }
    }

    @Test
    fun everyFourthEntryAsksForAReviewAndStorageIsAskedForUntilRefusedForGood() {
        AppFlow.signUpThisDevice("Review4")
        // At a count of 4 this entry asks for a review, and the count must rise to 5, as checked
        // after the click.
        AppPreferences.enterAppCount = 4
        AppPreferences.hadBeenToReview = false
        // Reset along with hadBeenToReview so that values left by earlier tests cannot hold back
        // the review prompt.
        AppPreferences.showReviewTime = 0
        // Storage is still askable, so the permission dialog must follow the review.
        AppPreferences.setWritePermissionNoAsk(false)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Accepting the review marks it as done and opens the market page for this package.
        AppFlow.dialogTitled(main.getString(R.string.write_review))!!.findViewById<View>(R.id.positive).performClick()
        assertTrue(AppPreferences.hadBeenToReview)
        assertEquals("market://details?id=" + main.packageName, shadowOf(main).nextStartedActivity.dataString)
        assertEquals(5, AppPreferences.enterAppCount)
        val permission = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.select_permission_msg) != null }
        permission.findViewById<View>(R.id.positive).performClick()
        // Android asks through its permission screen and answers the asking fragment: here, never again.
        val request = shadowOf(main).nextStartedActivityForResult
        // This extra is where Android's permission request intent lists the asked permissions, and
        // Robolectric records the request as a start for a result.
        val asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), asked.toList())
        // The result goes straight to the RxPermissions fragment found by its tag, with both
        // permissions denied in the order they were asked.
        main.fragmentManager.findFragmentByTag("RxPermissions").onRequestPermissionsResult(request.requestCode,
                asked, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        AppFlow.runUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.permission_storage_no_ask_again) }
        assertTrue(AppPreferences.getWritePermissionNoAsk())

        // A second main screen must not ask again now that the never-ask flag is stored.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.select_permission_msg) != null })
        // Both screens' start work ends with the day's attendance; a later answer would save this
        // user over the next test's.
        AppFlow.runUntil { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.stamp) != null } == 2 }
    }

    @Test
    fun anOutdatedAppGetsTheUpgradeScreenWithTheServerMessageAndLink() {
        AppFlow.signUpThisDevice("Old4")
        lateinit var gate: Intent
        // A minimum version one above the app's own makes this build too old, so start work must
        // route to the upgrade screen.
        AppFlow.withServerProperties(mapOf("minAppVersion" to JsonPrimitive(MarketOpener.version + 1))) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            AppFlow.runUntil { shadowOf(main).peekNextStartedActivity() != null }
            gate = shadowOf(main).nextStartedActivity
        }
        assertEquals(UpgradeRequiredActivity::class.java.name, gate.component!!.className)

        val upgrade = Robolectric.buildActivity(UpgradeRequiredActivity::class.java, gate).setup().get()

        // The expected message and store link come from the server's own force_update answer, so
        // the test keeps no copies of them.
        val forceUpdate = TestSupport.call("GET", "/v1/force_update", "any")!!.asJsonObject
        AppFlow.runUntil { upgrade.findViewById<TextView>(R.id.message)!!.text.toString() == forceUpdate["message"].asString }
        upgrade.findViewById<View>(R.id.update_button)!!.performClick()
        assertEquals(forceUpdate["url"].asString, shadowOf(upgrade).nextStartedActivity.dataString)
    }

    @Test
    fun anEmulatorGetsTheEmulatorScreen() {
        AppFlow.signUpThisDevice("Emu4")
        // The assertions below expect the app's emulator check to flag a device with this
        // fingerprint.
        ShadowBuild.setFingerprint("generic/sdk/generic:9/PSR1/1:user/release-keys")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The check answers asynchronously; the stored flag turning true marks its end.
        AppFlow.runUntil { AppPreferences.isEmulator }
        val gate = shadowOf(main).nextStartedActivity
        assertEquals(EmulatorActivity::class.java.name, gate.component!!.className)
        // The main screen must finish itself when it routes to the emulator screen.
        assertTrue(main.isFinishing)
        // Building the emulator screen checks only that it sets up and has a window.
        assertNotNull(Robolectric.buildActivity(EmulatorActivity::class.java, gate).setup().get().window.decorView)
    }

    @Test
    fun failedPropertiesGiveTheNoNetworkScreenWhoseRetryReturnsOnceTheNetworkIsUp() {
        AppFlow.signUpThisDevice("Offline4")
        lateinit var gate: Intent
        // With an unreachable base url the properties request fails, which must route start work
        // to the no-network screen.
        withApiAt("http://127.0.0.1:1/") {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            AppFlow.runUntil { shadowOf(main).peekNextStartedActivity() != null }
            gate = shadowOf(main).nextStartedActivity
        }
        assertEquals(NoNetworkActivity::class.java.name, gate.component!!.className)
        val screen = Robolectric.buildActivity(NoNetworkActivity::class.java, gate).setup().get()
        // The shadow of the connectivity service lets the test set which network the retry button
        // sees.
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val retry = screen.findViewById<View>(R.id.retry_button)!!

        // With no active network, a retry must keep the screen open and show the check-network
        // toast.
        connectivity.setActiveNetworkInfo(null)
        retry.performClick()
        AppFlow.runUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.no_network_check) }
        assertFalse(screen.isFinishing)
        // A connected Wi-Fi network; the trailing arguments mark it available and connected.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The retry button takes one click in 500 ms.
        Thread.sleep(600)
        retry.performClick()

        // Once a network is up, the retry reopens the main screen and finishes itself.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    /**
     * Runs block with the app's REST client pointed at url (it keeps the service it built first).
     */
    private fun withApiAt(url: String, block: () -> Unit) {
        // Both fields are private and reached by reflection: baseUrl is static, so it is read and
        // set on null, while service is set on the ApiFactory object instance.
        val baseUrl = AppConfig::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }
        val service = ApiFactory::class.java.getDeclaredField("service").apply { isAccessible = true }
        val saved = baseUrl.get(null)
        baseUrl.set(null, url)
        // Nulling the cached service makes ApiFactory build a new one against the changed baseUrl
        // the next time it is used.
        service.set(ApiFactory, null)
        try {
            block()
        } finally {
            baseUrl.set(null, saved)
            // Nulled again after the restore so that later tests get a service built for the
            // restored url rather than the unreachable one.
            service.set(ApiFactory, null)
        }
    }
}
