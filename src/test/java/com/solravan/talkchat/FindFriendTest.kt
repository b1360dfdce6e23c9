/*
 * Robolectric tests that drive the app's friend-search and open-chat screens against the server
 * that TestSupport reaches, both through the app's ApiFactory client and through raw
 * TestSupport.call requests. Each test creates users with partner, signIn or throwawayUser and
 * resets the search gate with searchAllowed. It then builds an activity, clicks its views and
 * polls with TestSupport.waitFor until the UI, AppPreferences, ChatRoomCache or the server shows
 * the expected result. AppPreferences and Properties.instance are global, so the helpers must set
 * them before the activity under test is built. Nicknames and titles get random suffixes from
 * unique, so searches match only the users a test made itself.
 */
package com.solravan.talkchat

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FcmDelivery
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import com.solravan.common.adapter.FindFriendAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.GetUser
import com.solravan.common.model.PointInfo
import com.solravan.common.model.PointProperties
import com.solravan.common.model.Properties
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.openchat.AddOpenChatActivity
import com.solravan.talkchat.activity.FindNewFriendActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.PointActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/**
 * There is no setup or teardown, so each test sets the global preferences it depends on and clears
 * any search block it leaves behind.
 */
@RunWith(RobolectricTestRunner::class)
class FindFriendTest {

    @Test
    fun friendsTabOpensTheSearchThatShowsResultsPagesByLastAccessAndShowsNoResult() {
        // Twenty-five matches are five more than the twenty-row first page, so the second page
        // must hold exactly five.
        val name = unique("page")
        (1..25).forEach { partner("$name-$it") }
        searchAllowed(signIn())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The click on MainActivity only records an Intent, and the test reads it back from the
        // shadow to build the search screen with it.
        main.findViewById<View>(R.id.find_new_friend).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FindNewFriendActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)

        search(screen, name)
        TestSupport.waitFor { list.adapter!!.itemCount == 20 }
        // A scroll far past the end reaches the last row, which is what makes the screen ask for
        // the next page.
        list.scrollBy(0, 100000)
        // The next page starts below the last user's lastAccessAt: 5 more, not the first 20 again.
        TestSupport.waitFor { list.adapter!!.itemCount == 25 }

        // An unknown name submitted with the search button, rather than the keyboard action, must
        // hide the list and show the empty-state view.
        screen.findViewById<EditText>(R.id.find_friend).setText(unique("nobody"))
        screen.findViewById<View>(R.id.search).performClick()
        TestSupport.waitFor { screen.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun everyRandomCodeCountSearchAsksForTheCodeAndRefusesWrongOnes() {
        val name = unique("code")
        partner(name)
        searchAllowed(signIn())
        // Setting the count to randomCodeCount makes the very next search the one that demands the
        // code, and a successful search then adds one (see the last assertion).
        AppPreferences.searchCount = Properties.instance.randomCodeCount.toLong()
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get()

        search(screen, name)
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<TextView>(R.id.random_code).text.toString()
        // The three bad inputs are a non-number, a too-short entry and a number picked so it
        // cannot equal the shown code. Each one must raise its own toast and leave the dialog
        // open.
        for ((typed, message) in listOf("12a4" to R.string.code_not_number, "123" to R.string.code_length_wrong,
                (if (code == "1000") "1001" else "1000") to R.string.code_wrong)) {
            enterCode(dialog, typed)
            TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == screen.getString(message) }
            assertTrue(dialog.isShowing)
        }
        enterCode(dialog, code)
        TestSupport.waitFor { screen.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 1 }
        assertEquals(Properties.instance.randomCodeCount + 1L, AppPreferences.searchCount)
    }

    @Test
    fun tenMorePagesAskForTheCodeAndAHundredPagesBlockSearchForAnHour() {
        val name = unique("many")
        (1..220).forEach { partner("$name-$it") }
        searchAllowed(signIn())
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        search(screen, name)
        // Each round waits for the page count to reach pages times twenty, then scrolls to ask for
        // the next page, so the code dialog comes up during this paging.
        for (pages in 1..11) {
            TestSupport.waitFor { list.adapter!!.itemCount == pages * 20 }
            list.scrollBy(0, 100000)
        }
        val dialog = ShadowDialog.getLatestDialog()
        // Typing back the code the dialog shows is accepted and closes it.
        enterCode(dialog, dialog.findViewById<TextView>(R.id.random_code).text.toString())
        TestSupport.waitFor { !dialog.isShowing }

        // 12 pages so far; 88 more searches reach a hundred, and the next one is refused.
        Properties.instance = Properties()
        // The range 13..100 runs 88 times, and each round waits until the latest dialog is closed
        // before the next search starts.
        for (page in 13..100) {
            search(screen, name)
            TestSupport.waitFor { (ShadowDialog.getLatestDialog()?.isShowing) == false }
        }
        // This search is the 101st, and it must bring up the block dialog.
        search(screen, name)
        val block = waitForDialog(screen.getString(R.string.block_search_api))
        // The block time is stored as the moment of refusal, so it must fall within the last
        // minute.
        assertTrue(System.currentTimeMillis() - AppPreferences.blockSearchApiTime < 60_000)
        // The hour outlasts the screen: a new one is refused as well.
        search(Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get(), name)
        assertTrue(ShadowDialog.getLatestDialog() !== block)
        waitForDialog(screen.getString(R.string.block_search_api))
        // This clears the block so it doesn't carry into other searches.
        AppPreferences.blockSearchApiTime = 0
    }

    @Test
    fun aFoundUserIsMessagedForPointsAndGetsTheMessageAsAPush() {
        val name = unique("friend")
        val (partnerId, _, partnerToken) = partner(name)
        // Thirty points cover the message, which the assertions below show costs twenty, both
        // locally and on the server.
        val me = topUp(searchAllowed(signIn()), 30)
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get()
        search(screen, name)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The test waits for the single row to be laid out, since getChildAt(0) needs a child
        // view.
        TestSupport.waitFor { list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.container).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.message).setText("Hello there")
        dialog.findViewById<View>(R.id.positive).performClick()
        TestSupport.waitFor { AppPreferences.currentUser!!.point == me.point - 20 }
        assertEquals(screen.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast())
        assertEquals(me.point - 20, serverPoint(me))
        // Sending creates a cached room for the partner in the meFindFriend state, holding only
        // the sent text.
        val room = ChatRoomCache.getRoomByFriendId(partnerId)!!
        assertEquals(ChatRoom.ChatRoomState.meFindFriend, room.chatRoomState)
        assertEquals("Hello there", messages(room).single().content)
        // The push queued for the partner's token is read back from the server, and exactly one
        // must be there.
        val push = TestSupport.call("GET", "/fcm/pull?token=$partnerToken", "any")!!.asJsonArray.single().asJsonObject
        assertEquals("nicknameSearchMessage", push["pushType"].asString)
        assertEquals("Hello there", push["message"].asString)
    }

    @Test
    fun aResultRowDrawnAgainForAUserWithAPhotoLosesTheIconTint() {
        val name = unique("photo")
        partner(name)
        searchAllowed(signIn())
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get()
        search(screen, name)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { list.childCount == 1 }
        val holder = list.findViewHolderForAdapterPosition(0) as FindFriendAdapter.FindFriendViewHolder
        // A freshly signed-up partner has no profile URL, so the bound row's icon carries a color
        // filter.
        assertNotNull(holder.imageView.colorFilter)

        val adapter = list.adapter as FindFriendAdapter
        // The appended user has a profile URL that points at a closed local port.
        adapter.appendUsers(listOf(Gson().fromJson("{\"userId\": \"photo-user\", \"nickName\": \"Pic\", \"profileUrl\": \"http://127.0.0.1:1/p.png\"}", User::class.java)))
        // The holder that carried the tint is rebound directly at position 1, the appended user,
        // to show that the bind clears the filter.
        adapter.onBindViewHolder(holder, 1)
        assertNull(holder.imageView.colorFilter)
    }

    @Test
    fun messagesFromAFinderAndFromAnOpenChatVisitorBecomeRooms() {
        val me = signIn()
        // Robolectric installs no manifest provider, so the push start is made here.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        try {
            // Each send path on the server must produce its own room state on this device: users
            // maps to youFindFriend and openchat maps to youOpenChat.
            for ((path, state) in listOf("users" to ChatRoom.ChatRoomState.youFindFriend, "openchat" to ChatRoom.ChatRoomState.youOpenChat)) {
                val (partnerId, uuid) = partner(unique("sender"))
                // TestSupport.call takes the caller's uuid third and its user id fourth, so here
                // the partner sends to the signed-in user.
                TestSupport.call("POST", "/v1/$path/send_message?receiveUserId=${me.userId}&message=Hi", uuid, partnerId)

                TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(partnerId) != null }
                val room = ChatRoomCache.getRoomByFriendId(partnerId)!!
                assertEquals(state, room.chatRoomState)
                assertEquals("Hi", messages(room).single().content)
            }
        } finally {
            // Push delivery is stopped even when an assertion fails, so it does not outlive this
            // test.
            FcmDelivery.stop()
        }
    }

    @Test
    fun aHiddenUserGetsOnlyAToastAndAShortBalanceIsSentToTheShop() {
        val name = unique("hidden")
        val hidden = partner("$name-h")
        // Turning exposure off for the "-h" user makes its row answer with a toast only.
        TestSupport.call("POST", "/v1/users/change/exposure?exposure=false", hidden.second, hidden.first)
        partner("$name-v")
        searchAllowed(signIn())
        // A balance of zero makes the send dialog's positive button open the shop, PointActivity,
        // instead of sending.
        AppPreferences.currentUser = AppPreferences.currentUser!!.apply { point = 0 }
        val screen = Robolectric.buildActivity(FindNewFriendActivity::class.java).setup().get()
        search(screen, name)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it) }

        val before = ShadowDialog.getLatestDialog()
        rows.first { it.findViewById<TextView>(R.id.name).text.endsWith("-h") }.findViewById<View>(R.id.container).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.find_friend_block_get_message) }
        // The latest dialog is still the same object, so the hidden user's row opened no dialog.
        assertTrue(ShadowDialog.getLatestDialog() === before)

        rows.first { it.findViewById<TextView>(R.id.name).text.endsWith("-v") }.findViewById<View>(R.id.container).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        assertEquals(PointActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOpenChatIsCreatedWithItsTitleAndAvatar() {
        val me = throwawayUser()
        val screen = Robolectric.buildActivity(AddOpenChatActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), AddOpenChatActivity::class.java)).setup().get()
        val avatars = screen.findViewById<RecyclerView>(R.id.profile_list)
        // The test waits until child 3 exists before it clicks it.
        TestSupport.waitFor { avatars.childCount > 3 }
        assertEquals(12, avatars.adapter!!.itemCount)

        val title = unique("Room")
        screen.findViewById<EditText>(R.id.title).setText(title)
        avatars.getChildAt(3).findViewById<View>(R.id.profile_image).performClick()
        // The counter shows the title's length out of 100, and it must update before the create
        // click.
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.limit).text == "${title.length}/100" }
        screen.findViewById<View>(R.id.make_open_chat).performClick()

        TestSupport.waitFor { screen.isFinishing }
        assertEquals(screen.getString(R.string.open_chat_add_success), ShadowToast.getTextOfLatestToast())
        val listed = TestSupport.call("GET", "/v1/openchat/list?openChatId=0&locale=en", "any", me.userId)!!
                .asJsonArray.map { it.asJsonObject }.single { it["title"].asString == title }
        // The server stores the chosen avatar index, 3, as the open chat's picture.
        assertEquals(3, listed["picture"].asInt)
    }

    @Test
    fun openChatRefusesEmptyTitlesAndForbiddenWordsAndWarnsOrBlocksReportedUsers() {
        val me = throwawayUser()
        // A single space counts as an empty title.
        createOpenChat(" ").let { screen -> waitForToast(screen.getString(R.string.open_chat_need_enter_title)) }
        createOpenChat("spam offer").let { screen -> waitForToast(screen.getString(R.string.open_chat_add_unavailable_word)) }

        // This open chat is owned by the test user and then reported three times, which makes the
        // next create show a caution dialog.
        val old = TestSupport.call("POST", "/v1/openchat/create", "any", me.userId, body = mapOf("title" to "Old", "locale" to "en"))!!
        repeat(3) {
            val reporter = partner(unique("reporter"))
            TestSupport.call("POST", "/v1/openchat/report?openChatId=${old.asJsonObject["openChatId"].asLong}", reporter.second, reporter.first)
        }
        val warned = createOpenChat("Nice room")
        val caution = waitForDialog(warned.getString(R.string.report_alert_msg))
        // The screen stays open until the caution is confirmed, and the confirm then finishes it.
        assertTrue(!warned.isFinishing)
        caution.findViewById<View>(R.id.positive).performClick()
        assertTrue(warned.isFinishing)

        // Ten reports against the user rather than the room turn the caution into a block on
        // creating open chats.
        repeat(10) {
            val reporter = partner(unique("reporter"))
            TestSupport.call("POST", "/v1/report", reporter.second, reporter.first, body = mapOf("reportUserId" to me.userId))
        }
        createOpenChat("Another room").let { screen -> waitForDialog(screen.getString(R.string.open_chat_create_block_msg)) }
    }

    /**
     * The screen is built without an Intent and the title is submitted at once. The caller then
     * waits on whatever toast or dialog comes back.
     */
    private fun createOpenChat(title: String): AddOpenChatActivity {
        val screen = Robolectric.buildActivity(AddOpenChatActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.title).setText(title)
        screen.findViewById<View>(R.id.make_open_chat).performClick()
        return screen
    }

    private fun waitForToast(text: String) = TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * The helper polls until the newest dialog's message view shows the text, then returns that
     * dialog so the caller can press its buttons.
     */
    private fun waitForDialog(message: String): Dialog {
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message)?.text == message }
        return ShadowDialog.getLatestDialog()
    }

    private fun search(screen: FindNewFriendActivity, text: String) {
        val field = screen.findViewById<EditText>(R.id.find_friend)
        field.setText(text)
        // The keyboard's search action submits the query, the other way in besides the search
        // button used in the first test.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun enterCode(dialog: Dialog, code: String) {
        dialog.findViewById<EditText>(R.id.code_input).setText(code)
        dialog.findViewById<View>(R.id.positive).performClick()
    }

    private fun messages(room: ChatRoom): List<ChatMessage> {
        var messages: List<ChatMessage> = emptyList()
        TestSupport.waitFor {
            // The query takes up to 20 messages starting from the newest, with Long.MAX_VALUE as
            // the cursor. It is reissued on every poll until the subscription has delivered at
            // least one message.
            ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 20).subscribe { messages = it }
            messages.isNotEmpty()
        }
        return messages
    }

    /**
     * The helper appends the first eight characters of a random UUID.
     */
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().take(8)

    /**
     * Another device signs up with nickName; answers its user id, uuid and push token.
     */
    private fun partner(nickName: String): Triple<String, String, String> {
        val uuid = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        val user = TestSupport.call("POST", "/v1/users", uuid, body = mapOf("uuid" to uuid, "token" to token,
                "nickName" to nickName, "locale" to "en", "genderAccept" to "MALE"))!!.asJsonObject
        // A 2 ms pause keeps consecutive sign-ups from sharing a timestamp, which paging from the
        // last user's lastAccessAt relies on.
        Thread.sleep(2)
        return Triple(user["userId"].asString, uuid, token)
    }

    /**
     * Signs this device up (or in) through the app's client and keeps the user as the app does.
     */
    private fun signIn(): User {
        // TestSupport.server is read only for its side effect, before any client call is made.
        TestSupport.server
        // The device's own push token and device id are reused, so every call answers for the same
        // device user.
        val user = ApiFactory.getService().getUser(GetUser(FirebaseInstanceId.getInstance().getToken(),
                DeviceInfo.getDeviceId(), "en", "ANYONE", "Finder", 0)).toBlocking().first()
        AppPreferences.currentUser = user
        return user
    }

    /**
     * A new user of its own, kept as the app's user, for answers that change the user for good.
     */
    private fun throwawayUser(): User {
        TestSupport.server
        // A null token and a random device id make a distinct user on every call.
        val user = ApiFactory.getService().getUser(GetUser(null, UUID.randomUUID().toString(), "en", "ANYONE",
                unique("Owner"), 0)).toBlocking().first()
        AppPreferences.currentUser = user
        return user
    }

    /**
     * The server's settings and point costs, no code due and no search block.
     */
    private fun searchAllowed(user: User): User {
        // The server's settings and point prices are loaded into the singletons that the screens
        // read.
        Properties.instance = ApiFactory.getService().getProperties(1, "en").toBlocking().first()
        PointProperties.instance.pointPropertiesList = ApiFactory.getService().getPointProperties().toBlocking().first()
        // A count of 1 keeps the code from being due on the next search, and a block time of 0
        // means no block is active.
        AppPreferences.searchCount = 1
        AppPreferences.blockSearchApiTime = 0
        return user
    }

    private fun topUp(user: User, point: Int): User {
        // The local balance is taken from the server's answer after the top-up, not computed here.
        user.point = ApiFactory.getService().sendPointInfo(PointInfo(point, PointInfo.ALL)).toBlocking().first().point
        AppPreferences.currentUser = user
        return user
    }

    /**
     * The device id is passed as the uuid, so this reads the balance of the user from signIn.
     */
    private fun serverPoint(user: User): Int =
            TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), user.userId)!!.asJsonObject["point"].asInt
}
