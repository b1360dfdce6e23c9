/*
 * Drives SplashActivity under Robolectric against the HTTP server that TestSupport starts,
 * covering four starts: a saved user, a fresh sign-up, a refused start and a rejoin the server
 * blocks. Tests that want the intro clear AppPreferences.currentUser before building the splash,
 * then pump the main looper through AppFlow.runUntil until a view, toast or started intent
 * appears. Started activities are read from the shadow's queue: each nextStartedActivity call
 * takes one intent in launch order, while peekNextStartedActivity only looks.
 */
package com.solravan.talkchat

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.LanguageFilter
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.openchat.AddOpenChatActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The app's start: the launcher splash routes by the saved user; without one its intro signs up.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Test
    fun splashOpensTheMainScreenForASavedUser() {
        AppFlow.signUpThisDevice("Saved4")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Taking the intent removes it from the queue, and the check compares class names, not
        // activity instances.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun introSignsUpAndWelcomesAUserWhoCreatesAnOpenChatAndFindsItsOwnLanguageFirst() {
        // Reading the lazy server property starts the server on first use, so it is listening
        // before the splash is built.
        TestSupport.server
        AppPreferences.currentUser = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The clicks below need the intro's start button, so wait until it is shown.
        AppFlow.runUntil { splash.findViewById<View>(R.id.start)!!.visibility == View.VISIBLE }

        splash.findViewById<View>(R.id.gender)!!.performClick()
        // The gender picker opens as a dialog, and the latest dialog is the one the click above
        // opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.male).performClick()
        // The spaces are deliberate: the name read back below is "Intro4", so the sign-up must
        // trim them.
        splash.findViewById<EditText>(R.id.nick_name)!!.setText("  Intro4 ")
        splash.findViewById<View>(R.id.start)!!.performClick()

        AppFlow.runUntil { splash.findViewById<View>(R.id.welcome_wrapper)!!.visibility == View.VISIBLE }
        // The welcome view shows first and the main screen starts after it, so the second wait is
        // for the intent.
        AppFlow.runUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        val user = AppPreferences.currentUser!!
        assertEquals("Intro4", user.nickName)
        assertEquals(splash.getString(R.string.male), splash.findViewById<TextView>(R.id.gender)!!.text.toString())
        // The server knows the user by this device's id.
        val me = Gson().fromJson(TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId()), User::class.java)
        // The ids match only if the saved user is the one the server created for this device id.
        assertEquals(user.userId, me.userId)

        // Right after sign-up the user creates an open chat, and once the main screen has logged in
        // the settings' language sheet lists the user's own language first.
        val create = Robolectric.buildActivity(AddOpenChatActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.title)!!.setText("Intro room")
        create.findViewById<View>(R.id.make_open_chat)!!.performClick()
        AppFlow.runUntil { create.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The count must be exactly two 200 lines for /v1/users once the main screen has logged
        // in; a third would make this wait run out.
        TestSupport.waitFor { ShadowLog.getLogsForTag("API").count { it.msg == "<-- 200 /v1/users" } == 2 }
        settingsView(main).findViewById<View>(R.id.language).performClick()
        val first = rows(listSheet().findViewById(R.id.list)).first()
        // The first row must be the device language's display name, not the first row in list
        // order.
        assertEquals(LanguageFilter.LocaleNames.getDisplayName(DeviceInfo.getLanguage()), first.findViewById<TextView>(R.id.text).text)
    }

    @Test
    fun introRefusesStartWithoutGenderAndOpensTheEnglishTermsAndPolicy() {
        TestSupport.server
        AppPreferences.currentUser = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppFlow.runUntil { splash.findViewById<View>(R.id.start)!!.visibility == View.VISIBLE }

        val start = splash.findViewById<View>(R.id.start)!!
        // performClick runs the click listener even on a disabled view, so the toast below comes
        // from the code's own gender check.
        assertFalse(start.isEnabled)
        start.performClick()

        AppFlow.runUntil { ShadowToast.getTextOfLatestToast() == splash.getString(R.string.select_gender) }
        assertNull(AppPreferences.currentUser)
        val agree = splash.findViewById<TextView>(R.id.agree_check)!!
        // Every clickable span in the agreement text is clicked; two are expected, one for the
        // terms and one for the policy.
        for (span in (agree.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }) {
            span.onClick(agree)
        }
        val opened = listOf(shadowOf(splash).nextStartedActivity, shadowOf(splash).nextStartedActivity)
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        // Comparing as a set lets the two links open in either order.
        assertEquals(setOf(AppConfig.EULA_EN_URL, AppConfig.POLICY_EN_URL), opened.map { it.dataString }.toSet())
    }

    @Test
    fun rejoinDuringTheCoolDownShowsTheTimeLeft() {
        // This device signed up, was reported once and signed out: it may join again a day later.
        val deviceId = DeviceInfo.getDeviceId()
        // This device signs up straight on the server, not through the intro, so the cool-down
        // exists before the splash is built.
        val userId = TestSupport.call("POST", "/v1/users", deviceId, body = mapOf("uuid" to deviceId, "genderAccept" to "MALE", "retryCount" to 0))!!
                .asJsonObject["userId"].asString
        val reporterId = TestSupport.call("POST", "/v1/users", "reporter-4", body = mapOf("uuid" to "reporter-4", "genderAccept" to "FEMALE", "retryCount" to 0))!!
                .asJsonObject["userId"].asString
        // A second device reports this user once before sign-out.
        TestSupport.call("POST", "/v1/report", "reporter-4", reporterId, body = mapOf("reportUserId" to userId))
        TestSupport.call("POST", "/v1/users/sign_out?reasonType=1&reasonMessage=bye", deviceId, userId)
        // Clearing the local user makes the splash show the intro even though the server still
        // knows this device.
        AppPreferences.currentUser = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppFlow.runUntil { splash.findViewById<View>(R.id.start)!!.visibility == View.VISIBLE }

        splash.findViewById<View>(R.id.gender)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.female).performClick()
        splash.findViewById<View>(R.id.start)!!.performClick()

        // The cool-down began moments ago, so just under 24 hours remain and the test expects the
        // hours rounded down: 23.
        val expected = String.format(splash.getString(R.string.sign_out_re_join_hours), 23)
        AppFlow.runUntil { ShadowToast.getTextOfLatestToast() == expected }
        assertNull(AppPreferences.currentUser)
        // A blocked rejoin stays on the splash and starts no activity.
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }
}
