/*
 * Robolectric tests check the layers under the screens. They cover rooms, messages and friends
 * round-tripping through the caches and DAOs, the message DAO's Rx queries, reuse of a
 * BaseDialog.Builder and the headers that both HTTP clients send. Reads that depend on
 * asynchronous writes are polled with TestSupport.waitFor. The header test points both clients at
 * a local recorder by reflection, and in finally restores the addresses from the talkchat system
 * properties that the other tests rely on.
 */
package com.solravan.talkchat

import android.database.sqlite.SQLiteException
import android.widget.FrameLayout
import android.widget.TextView
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.MatchApiClient
import com.solravan.common.base.AppConfig
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.dao.ChatRoomDao
import com.solravan.common.dao.FriendRepository
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.Gender
import com.solravan.common.model.UserInfo
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Each test shares the caches and DAO singletons, so ids are named per test.
 */
@RunWith(RobolectricTestRunner::class)
class LayersTest {

    @Test
    fun roomMessageAndFriendComeBackFromTheDatabase() {
        // The room, message and friend share the id "layers-friend".
        val room = ChatRoom("layers-friend", "token", "Ann", 0)
        ChatRoomCache.addRoom(room)
        ChatMessageDao.instance.insertMessage(room.id, "layers-friend", ChatMessage(ChatMessage.MessageType.YouText, "hello", false), false)
        FriendCache.addFriend(Friend("layers-friend", "token", "Ann", true, 0))

        // Checked right after addRoom, so the room is expected to reach the DAO at once.
        assertEquals("Ann", ChatRoomDao.instance.getChatRoomById(room.id)!!.name)
        var messages: List<ChatMessage> = emptyList()
        TestSupport.waitFor {
            // A new query is made on each poll, since an earlier one may run before the insert
            // lands.
            ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 20).subscribe { messages = it }
            messages.isNotEmpty()
        }
        assertEquals("hello", messages[0].content)
        // The friend reaches the repository asynchronously after addFriend.
        TestSupport.waitFor { FriendRepository.instance.getFriendById("layers-friend") != null }
        assertEquals("Ann", FriendCache.getFriend("layers-friend")!!.name)
    }

    @Test
    fun friendCacheClearKeepsTheChatRooms() {
        val room = ChatRoom("clear-friend", "token", "Bob", 0)
        ChatRoomCache.addRoom(room)
        FriendCache.addFriend(Friend("clear-friend", "token", "Bob", true, 0))
        TestSupport.waitFor { FriendRepository.instance.getFriendById("clear-friend") != null }

        // Clearing empties the friend table and the cache, but the room written for the same id
        // stays.
        FriendCache.clear()

        TestSupport.waitFor { FriendRepository.instance.getAllFriends().isEmpty() }
        assertNull(FriendCache.getFriend("clear-friend"))
        assertNotNull(ChatRoomDao.instance.getChatRoomById(room.id))
    }

    @Test
    fun chatHistoryQueriesEndAndReportTheirFailure() {
        var completed = false
        // A query for room id 1, which has no messages, still calls onComplete.
        ChatMessageDao.instance.getMessages(1, Long.MAX_VALUE, 20).subscribe({}, {}, { completed = true })
        TestSupport.waitFor { completed }

        var error: Throwable? = null
        // Checked right after subscribe, so the SQLiteException from the callable must reach
        // onError synchronously.
        ChatMessageDao.instance.makeObservable(Callable<List<ChatMessage>> { throw SQLiteException("no such table") }).subscribe({}, { error = it })
        assertTrue(error is SQLiteException)
    }

    @Test
    fun aFriendLookedUpBeforeALoadIsListedByIt() {
        // Waits for the cache's first load, so the insert below happens after it.
        TestSupport.waitFor { FriendCache.getInitialized() }
        // Inserted into the repository directly, bypassing FriendCache.
        FriendRepository.instance.insertFriend(Friend("early-friend", "token", "Eve", true, 0))
        TestSupport.waitFor { FriendRepository.instance.getFriendById("early-friend") != null }
        // The cache still finds a friend that only the database has.
        assertNotNull(FriendCache.getFriend("early-friend"))

        var loaded = false
        FriendCache.load { loaded = true }
        TestSupport.waitFor { loaded }
        // A later load lists that friend among the added ones.
        assertTrue(FriendCache.addedFriendList().any { it.id == "early-friend" })
    }

    @Test
    fun aDialogBuilderWithACustomViewShowsTwice() {
        val context = RuntimeEnvironment.getApplication()
        val builder = BaseDialog.Builder(context).setCustomView(TextView(context))
        builder.createDialog()
        // The second dialog from the same builder must still hold the custom view in R.id.custom.
        assertNotNull(builder.createDialog().findViewById<FrameLayout>(R.id.custom).getChildAt(0))
    }

    @Test
    fun bothClientsSendTheirHeaders() {
        val headers = ConcurrentHashMap<String, Map<String, String>>()
        // Port 0 lets the system pick a free port.
        val recorder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        recorder.createContext("/") { exchange ->
            headers[exchange.requestURI.path] = exchange.requestHeaders.mapValues { it.value[0] }.mapKeys { it.key.lowercase() }
            val body = "{}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        recorder.start()
        val url = "http://127.0.0.1:${recorder.address.port}/"
        try {
            pointClientsAt(url, url)
            // Errors are ignored here; only the headers sent matter.
            ApiFactory.getService().getUser().subscribe({}, {})
            MatchApiClient.apiService.connect(UserInfo(DeviceInfo.getDeviceId(), 1, 1, "model", Gender.Anyone, Gender.Anyone)).subscribe({}, {})
            // Waits until both paths have been recorded.
            TestSupport.waitFor { headers.size == 2 }
        } finally {
            recorder.stop(0)
            // Restores the addresses from system properties and drops the services again, so later
            // tests build them against the test server.
            pointClientsAt(System.getProperty("talkchat.baseUrl"), System.getProperty("talkchat.matchUrl"))
        }
        for (sent in listOf(headers["/v1/users/me"]!!, headers["/v1/connect"]!!)) {
            assertEquals(AppConfig.APP_USER_AGENT, sent["user-agent"])
            assertEquals(DeviceInfo.getDeviceId(), sent["uuid"])
            assertEquals("1", sent["client-type"])
            assertEquals("2050699", sent["app-version"])
            assertEquals("android", sent["device_type"])
            assertEquals("false", sent["is_rooted"])
            assertEquals(DeviceInfo.getLanguage(), sent["language"])
            // Only the presence of token, user-id and installer is checked, not their values.
            assertTrue(sent.containsKey("token") && sent.containsKey("user-id") && sent.containsKey("installer"))
        }
    }

    /**
     * Both clients keep the service they built first, so the test swaps the address and drops it.
     */
    private fun pointClientsAt(baseUrl: String, matchUrl: String) {
        for ((name, value) in listOf("baseUrl" to baseUrl, "matchUrl" to matchUrl)) {
            // The fields are static, so they are set with a null receiver.
            AppConfig::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // Setting the stored service to null makes the next getService build it against the new
        // address.
        ApiFactory::class.java.getDeclaredField("service").apply { isAccessible = true }.set(ApiFactory, null)
        MatchApiClient::class.java.getDeclaredField("service").apply { isAccessible = true }.set(MatchApiClient, null)
    }
}
