/*
 * Robolectric tests drive the main screen's find-new button against the test server reached
 * through TestSupport. They cover the code dialog, the room limit and report block, the matching
 * screen's partner choice, cancel and refusal paths, and the bot that a reported user is matched
 * with. Every test first calls startMain, which clears the stored user and waits for sign-up,
 * settings, point costs and the attendance dialog, because later helpers read
 * AppPreferences.currentUser and Properties. Other devices act through Partner, and this device's
 * user acts outside the app through meCall. Traffic is checked by counting the app's "API" log
 * lines, and those counts add up across a test.
 */
package com.solravan.talkchat

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import com.solravan.common.api.ApiFactory
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.messages.PushKeys
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.Gender
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Properties
import com.solravan.common.prefs.AppPreferences
import com.solravan.talkchat.activity.ChatActivity
import com.solravan.talkchat.activity.LanguagePointActivity
import com.solravan.talkchat.activity.LoadingActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.bot.AlarmScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.UUID

/**
 * Find new on the chat-room tab, the matching screen and the bot a blocked user chats with.
 */
@RunWith(RobolectricTestRunner::class)
class FindNewTest {

    @Test
    fun findNewAsksForTheCodeThenOpensTheMatchingScreen() {
        val main = startMain().get()
        // The code is made due before the click, so the click shows the code dialog instead of
        // going straight to matching.
        makeCodeDue()
        clickFindNew(main)
        TestSupport.waitFor { codeDialog() != null }
        val dialog = codeDialog()!!
        // Copies the drawn code into the input, so the answer always matches whatever the dialog
        // showed.
        dialog.findViewById<EditText>(R.id.code_input).setText(dialog.findViewById<TextView>(R.id.random_code).text)
        dialog.findViewById<View>(R.id.positive).performClick()

        // The matching screen is started for a result only once the right code is accepted.
        TestSupport.waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(LoadingActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(dialog.isShowing)
        // Polled, since the app tells the server asynchronously; after a right code the server's
        // showRandomCode flag reads false.
        TestSupport.waitFor { !meCall("GET", "/v1/random_code")!!.asJsonObject["showRandomCode"].asBoolean }
    }

    @Test
    fun codeDialogRefusesNonNumericShortAndWrongCodes() {
        val main = startMain().get()
        makeCodeDue()
        clickFindNew(main)
        TestSupport.waitFor { codeDialog() != null }
        val dialog = codeDialog()!!
        // Read as an Int so that a well-formed wrong answer can be built below; for example, a
        // shown 4821 gives 4822.
        val code = dialog.findViewById<TextView>(R.id.random_code).text.toString().toInt()

        // Each input aims at a different refusal: "12ab" is not a number, "123" is numeric but too
        // short, and code + 1 is numeric but differs from the shown code.
        for ((typed, message) in listOf("12ab" to R.string.code_not_number, "123" to R.string.code_length_wrong, "${code + 1}" to R.string.code_wrong)) {
            dialog.findViewById<EditText>(R.id.code_input).setText(typed)
            dialog.findViewById<View>(R.id.positive).performClick()
            // Each toast is awaited before the next input, so the latest toast belongs to this
            // attempt.
            TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(message) }
        }
        // Exactly one bot-check answer is expected for three attempts, so at most one refusal
        // reached the server.
        TestSupport.waitFor { apiCalls("<-- 200 /v1/bot-check") == 1 }
        // After only refusals, the dialog stays up, nothing is started and the server still wants
        // the code.
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(main).peekNextStartedActivityForResult())
        assertTrue(meCall("GET", "/v1/random_code")!!.asJsonObject["showRandomCode"].asBoolean)
    }

    @Test
    fun findNewStopsAtTheRoomLimitAndTheReportBlock() {
        val main = startMain().get()
        val max = AppPreferences.currentUser!!.chatListMaxCount
        // Fills the cache with dummy rooms named by the current size (limit-0, limit-1, …), so ids
        // never repeat, until the user's limit is reached.
        while (ChatRoomCache.chatRooms.size < max) ChatRoomCache.addRoom(ChatRoom("limit-${ChatRoomCache.chatRooms.size}", "token", "Room", 0))
        clickFindNew(main)
        // The limit dialog's sub-message formats max_chat_room_count with the same max the loop
        // used.
        assertEquals(main.getString(R.string.max_chat_room_count, max), shownDialog(R.string.exceed_max_chat_room_count_msg).findViewById<TextView>(R.id.sub_message).text)
        // Emptying the rooms removes the limit, so the next click reaches the report check.
        ChatRoomCache.clear()

        // reportMe also refetches the user, so the app sees the new report count before the click.
        reportMe(Properties.instance.reportInterceptCount)
        clickFindNew(main)
        shownDialog(R.string.chat_block_msg)
        // Neither block starts the matching screen.
        assertNull(shadowOf(main).peekNextStartedActivityForResult())
    }

    @Test
    fun aMatchOpensTheChatAndTheGenderCostIsPaidBackOnTheMainScreen() {
        // The controller is kept so that the main screen can be paused and resumed at the end.
        val mainController = startMain()
        val main = mainController.get()
        val loading = openMatching(main)
        val cost = PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
        // The female button shows the GenderSelect cost from PointProperties.
        assertEquals(cost.toString(), loading.findViewById<TextView>(R.id.female_point).text)
        loading.findViewById<View>(R.id.female).performClick()
        loading.findViewById<View>(R.id.start_chat).performClick()
        // Running the posted work brings up the waiting state, whose cancel button proves the app
        // is now looking for a partner.
        shadowOf(loading.mainLooper).idle()
        assertNotNull(loading.findViewById<View>(R.id.cancel_button))
        // The app's own connect must be answered before the partners connect.
        TestSupport.waitFor { apiCalls("<-- 200 /v1/connect") == 1 }

        // Only a partner of the app's matching language is paired.
        val french = Partner("Zoe", "FEMALE")
        // The French partner sends the same request, but with language "fr".
        french.call("POST", "/v1/connect", connectBody("FEMALE", "ANYONE", french.uuid), "fr")
        // Its push queue stays empty, so it was not paired.
        assertEquals(0, TestSupport.call("GET", "/fcm/pull?token=${french.token}", french.uuid)!!.asJsonArray.size())
        val partner = Partner("Mia", "FEMALE")
        partner.call("POST", "/v1/connect", connectBody("FEMALE", "ANYONE", partner.uuid), DeviceInfo.getLanguage())
        // A match finishes the matching screen with RESULT_OK.
        TestSupport.waitFor { loading.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(loading).resultCode)
        // The room's gender follows the FEMALE that the partner signed up and connected with.
        assertEquals(Gender.Female, ChatRoomCache.getRoomByFriendId(partner.id)!!.gender)
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat screen gets the new room under "key_chat_room".
        assertEquals(partner.id, chat.getParcelableExtra<ChatRoom>("key_chat_room")!!.friendId)

        // The result is handed back by hand, because the matching screen was built separately from
        // the main screen's recorded intent.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(ChatRoomCache.chatRooms.size, main.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        // The server's balance is read before the resume that pays the cost.
        val before = meCall("GET", "/v1/users/me")!!.asJsonObject["point"].asInt
        mainController.pause().resume()
        // On resume the pending cost is consumed, so needConsumePoint drops to 0 and the balance
        // drops by the cost; for example, 100 with a cost of 30 leaves 70.
        TestSupport.waitFor { AppPreferences.needConsumePoint == 0 && AppPreferences.currentUser!!.point == before - cost }
    }

    @Test
    fun thePartnerChoiceRefusesTooFewPointsAndLockedLanguages() {
        val main = startMain().get()
        val point = AppPreferences.currentUser!!.point
        // Consumes all but 5 points on the server, then refetches the user, so the app holds 5
        // points.
        meCall("POST", "/v1/point/consume?point=${point - 5}")
        AppPreferences.currentUser = ApiFactory.getService().getUser().toBlocking().first()
        val loading = openMatching(main)
        // The costs come with the main screen's start.
        TestSupport.waitFor { PointProperties.instance.getPoint(PointProperty.Status.GenderSelect) > 5 }

        loading.findViewById<View>(R.id.male).performClick()
        loading.findViewById<View>(R.id.start_chat).performClick()
        // With 5 points, the male choice is refused with a dialog and the waiting state never
        // appears.
        shownDialog(R.string.select_gender_need_more_points_msg)
        assertNull(loading.findViewById<View>(R.id.cancel_button))

        // Remembered so the test can show that tapping a locked language changes nothing.
        val language = AppPreferences.language
        loading.findViewById<View>(R.id.language).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.list) != null }
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.list)
        // Finds the row whose text is French's display name in the default locale.
        val french = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text).text == Locale("fr").displayLanguage }
        french.performClick()
        shadowOf(loading.mainLooper).idle()
        // A locked language opens LanguagePointActivity, closes the sheet and keeps the previous
        // language.
        assertEquals(LanguagePointActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
        assertFalse(sheet.isShowing)
        assertEquals(language, AppPreferences.language)
    }

    @Test
    fun cancelBackAndARefusedMatchReturnToTheChoice() {
        val main = startMain().get()
        val loading = openMatching(main)

        loading.findViewById<View>(R.id.start_chat).performClick()
        TestSupport.waitFor { apiCalls("<-- 200 /v1/connect") == 1 }
        loading.findViewById<View>(R.id.cancel_button).performClick()
        // Cancel sends leave and brings back the start button.
        TestSupport.waitFor { apiCalls("<-- 200 /v1/leave") == 1 && loading.findViewById<View>(R.id.start_chat) != null }

        val partner = Partner("Leo")
        // With Leo already in FriendCache, a match with him is expected to be refused.
        FriendCache.addFriend(Friend(partner.id, partner.token, "Leo", true, 0))
        // Cleared so that an earlier toast cannot satisfy the wait below.
        ShadowToast.reset()
        loading.findViewById<View>(R.id.start_chat).performClick()
        // Connect answers add up within the test, so 2 means the second attempt.
        TestSupport.waitFor { apiCalls("<-- 200 /v1/connect") == 2 }
        partner.call("POST", "/v1/connect", connectBody("ANYONE", "ANYONE", partner.uuid))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.fail_to_connect) && loading.findViewById<View>(R.id.start_chat) != null }
        assertFalse(loading.isFinishing)
        assertNull(ChatRoomCache.getRoomByFriendId(partner.id))

        loading.findViewById<View>(R.id.start_chat).performClick()
        TestSupport.waitFor { apiCalls("<-- 200 /v1/connect") == 3 }
        // Back finishes the screen at once, and the leave follows asynchronously as the test's
        // second one.
        loading.onBackPressed()
        assertTrue(loading.isFinishing)
        TestSupport.waitFor { apiCalls("<-- 200 /v1/leave") == 2 }
    }

    @Test
    fun aReportedUserPassesTheCautionAndChatsWithTheBotUntilItLeaves() {
        AppFlow.signUpThisDevice("Reported")
        // The alert count is read straight from /v1/properties, since the app has not loaded its
        // settings yet.
        reportMe(TestSupport.call("GET", "/v1/properties", DeviceInfo.getDeviceId())!!.asJsonObject["reportAlertCount"].asInt)
        val main = startMain().get()
        // With caution set, the report_alert_msg dialog is accepted before matching.
        val loading = openMatching(main, caution = true)

        val start = System.currentTimeMillis()
        loading.findViewById<View>(R.id.start_chat).performClick()
        TestSupport.waitFor(10000) { loading.isFinishing }
        // The bot match takes at least 4 s and sends no connect request.
        assertTrue(System.currentTimeMillis() - start >= 4000)
        assertEquals(Activity.RESULT_OK, shadowOf(loading).resultCode)
        assertEquals(0, apiCalls("--> POST /v1/connect"))
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The bot's messages arrive as AlarmManager alarms, and the first scheduled alarm carries
        // the bot's friend id.
        val friendId = shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent.getStringExtra(AlarmScheduler.keyFriendId)
        val room = ChatRoomCache.getRoomByFriendId(friendId)!!
        // The room is named from bad_nick_name_list.
        assertTrue(room.name in main.resources.getStringArray(R.array.bad_nick_name_list))

        val first = main.resources.getStringArray(R.array.bad_first_chat_list)
        val last = main.resources.getStringArray(R.array.bad_last_chat_list)
        var lastChat: PendingIntent? = null
        // The expected sequence is a chat from the first list, a typing alarm with no message to
        // check, then a chat from the last list; each fired alarm must leave the next one
        // scheduled.
        for ((type, lines) in listOf(PushKeys.chat to first, PushKeys.typing to null, PushKeys.chat to last)) {
            val alarm = alarms.peekNextScheduledAlarm()!!
            assertEquals(type, shadowOf(alarm.operation).savedIntent.getStringExtra(AlarmScheduler.keyType))
            // The last chat's PendingIntent is kept so that it can be sent again below.
            lastChat = alarm.operation
            alarms.fireAlarm(alarm)
            // The receiver's work runs before the room is checked.
            shadowOf(main.mainLooper).idle()
            if (lines != null) assertTrue(ChatRoomCache.getRoomByFriendId(friendId)!!.lastMessage in lines)
        }

        // After a last chat the bot leaves at even odds; another last chat gives it another chance.
        var lastChats = 1
        // Resends the last chat until a disconnect alarm appears, capped at 39 resends, which
        // makes 40 last chats in all; at even odds, missing every time is about 1 in 2^40.
        while (alarms.peekNextScheduledAlarm() == null && lastChats++ < 40) {
            lastChat!!.send()
            shadowOf(main.mainLooper).idle()
        }
        val end = alarms.peekNextScheduledAlarm()!!
        assertEquals(PushKeys.disconnect, shadowOf(end.operation).savedIntent.getStringExtra(AlarmScheduler.keyType))
        alarms.fireAlarm(end)
        shadowOf(main.mainLooper).idle()
        // The disconnect ends the chat and sets the room's last message to chat_end.
        assertFalse(ChatRoomCache.getRoomByFriendId(friendId)!!.isChatting)
        assertEquals(main.getString(R.string.chat_end), ChatRoomCache.getRoomByFriendId(friendId)!!.lastMessage)
    }

    /**
     * Starts the main screen as a fresh install (each test has its own device id): it signs up,
     * loads the settings and point costs and shows the day's attendance, which saves its copy of
     * the user again (waited for, so that a test's later copy stays). Robolectric creates no
     * manifest provider at start, so the push delivery's provider is set up here as the system would.
     */
    private fun startMain(): ActivityController<MainActivity> {
        // The property is read and discarded, so it is evaluated before the activity's first
        // request.
        TestSupport.server
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        // Clearing the stored user makes the wait below see this sign-up and not a leftover user.
        AppPreferences.currentUser = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitFor {
            // Int.MAX_VALUE is treated as the value of reportAlertCount before the settings load.
            AppPreferences.currentUser != null && Properties.instance.reportAlertCount != Int.MAX_VALUE &&
                    PointProperties.instance.getPoint(PointProperty.Status.GenderSelect) > 0 &&
                    ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.stamp) != null }
        }
        return main
    }

    /**
     * Find new without a code due (past the report caution when asked): the matching screen the
     * chat-room tab starts for a result.
     */
    private fun openMatching(main: MainActivity, caution: Boolean = false): LoadingActivity {
        clickFindNew(main)
        if (caution) shownDialog(R.string.report_alert_msg).findViewById<View>(R.id.positive).performClick()
        TestSupport.waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Peeking leaves the intent recorded for later assertions; the screen is built from it
        // because Robolectric records started activities but does not launch them.
        return Robolectric.buildActivity(LoadingActivity::class.java, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get()
    }

    /**
     * The button drops clicks within 500 ms of the last one.
     */
    private fun clickFindNew(main: MainActivity) {
        // 600 ms clears the 500 ms window with some margin.
        Thread.sleep(600)
        main.findViewById<View>(R.id.find_new_bottom).performClick()
        // Runs the click's posted work before the caller checks for dialogs or intents.
        shadowOf(main.mainLooper).idle()
    }

    /**
     * Gives null until a showing dialog with a random_code view exists, and otherwise gives the
     * newest such dialog.
     */
    private fun codeDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.random_code) != null }

    private fun shownDialog(message: Int): Dialog {
        val text = RuntimeEnvironment.getApplication().getString(message)
        TestSupport.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.message)?.text == text } }
        // Takes the newest showing dialog with this message, after waiting for one to exist.
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<TextView>(R.id.message)?.text == text }
    }

    /**
     * How often the app's clients logged this request or answer line.
     */
    private fun apiCalls(line: String) = ShadowLog.getLogsForTag("API").count { it.msg == line }

    /**
     * The uuid defaults to this device's.
     */
    private fun connectBody(gender: String, selectGender: String, uuid: String = DeviceInfo.getDeviceId()) =
            mapOf("uuid" to uuid, "gender" to gender, "selectGender" to selectGender)

    /**
     * A request as this device's user, made outside the app.
     */
    private fun meCall(method: String, path: String, body: Any? = null) =
            TestSupport.call(method, path, DeviceInfo.getDeviceId(), AppPreferences.currentUser!!.userId, null, body)

    /**
     * Connects randomCodeCount times outside the app, so the server asks for the code.
     */
    private fun makeCodeDue() {
        // Each connect is made as this device's user.
        repeat(Properties.instance.randomCodeCount) { meCall("POST", "/v1/connect", connectBody("ANYONE", "FEMALE")) }
        // The calls end with a leave, after the connects.
        meCall("POST", "/v1/leave", connectBody("ANYONE", "FEMALE"))
    }

    private fun reportMe(times: Int) {
        // Each report comes from a newly signed-up Partner.
        repeat(times) {
            Partner("Reporter").call("POST", "/v1/report", mapOf("reportUserId" to AppPreferences.currentUser!!.userId))
        }
        // Refetched so the app's copy of the user carries the new reports.
        AppPreferences.currentUser = ApiFactory.getService().getUser().toBlocking().first()
    }

    /**
     * Another device, signed up with its own push token.
     */
    private class Partner(name: String, gender: String = "ANYONE") {
        /**
         * A random UUID keeps repeated names such as "Reporter" distinct.
         */
        val uuid = "$name-${UUID.randomUUID()}"
        val token = "token-$uuid"
        /**
         * Sign-up answers with the new userId.
         */
        val id: String = TestSupport.call("POST", "/v1/users", uuid, body = mapOf("uuid" to uuid, "token" to token, "nickName" to name, "genderAccept" to gender))!!
                .asJsonObject["userId"].asString

        /**
         * Every request sends this partner's uuid, id and token, plus an optional language.
         */
        fun call(method: String, path: String, body: Any? = null, language: String? = null) = TestSupport.call(method, path, uuid, id, token, body, language)
    }
}
