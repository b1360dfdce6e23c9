/*
 * Robolectric tests of the chat screen against the test server. Each test signs this device up,
 * creates partner users through the server and builds ChatActivity on a room in ChatRoomCache.
 * Partners act by calling the server with their own credentials, and they learn what reached them
 * by pulling their queued pushes into a list. Replies, database writes and pushes arrive
 * asynchronously, so checks wait through TestSupport.waitFor or AppFlow.runUntil. Rows are read
 * after forcing a tall layout so every adapter position has a view, and some checks reach private
 * fields of the fragments and the StubServer by reflection.
 */
package com.solravan.talkchat

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FcmDelivery
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.solravan.common.api.ApiFactory
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.NotificationHelper
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatMessage.MessageType
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Gender
import com.solravan.common.model.GetUser
import com.solravan.common.model.PointProperties
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.chat.ChatAdapter
import com.solravan.talkchat.activity.ChatActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.ModifyNameActivity
import com.solravan.talkchat.activity.PhotoActivity
import com.solravan.talkchat.activity.PointActivity
import com.solravan.talkchat.fragment.PlayVoiceDialogFragment
import com.solravan.talkchat.fragment.RecordDialogFragment
import com.solravan.talkchat.push.MessagingService
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /** Another device's user, as the stand-in knows it; pushes lists what its device got. */
    private class Partner(val uuid: String, val id: String, val token: String) {
        /**
         * Grows with every pull and is never cleared, so got stays true for a type once any push
         * of it has arrived.
         */
        val pushes = ArrayList<JsonObject>()

        /**
         * Sends a request to the server as this partner, with its uuid, id and token; body
         * defaults to none.
         */
        fun call(method: String, path: String, body: Any? = null) = TestSupport.call(method, path, uuid, id, token, body)

        fun got(type: String): Boolean {
            // Pulls the pushes queued for this partner's token and appends each one to pushes.
            call("GET", "/fcm/pull?token=$token")!!.asJsonArray.forEach { pushes.add(it.asJsonObject) }
            return pushes.any { it["pushType"].asString == type }
        }

        /** A media upload from this partner's device to the user to: the id part and the file parts. */
        fun upload(type: String, to: String, vararg parts: String) {
            // A form with partnerUserId plus one three-byte file per named part; e.g.
            // upload("video", me, "video", "thumbnail") sends the parts video and thumbnail.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("partnerUserId", to)
            parts.forEach { body.addFormDataPart(it, "$it.bin", RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOf(1, 2, 3))) }
            val request = Request.Builder().url(System.getProperty("talkchat.baseUrl") + "v2/$type/send")
                    .header("uuid", uuid).header("user-id", id).post(body.build()).build()
            // Fails the test unless the server answers 200; use closes the response.
            OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code()) }
        }
    }

    /**
     * A getter, so each use reads the application Robolectric currently runs.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopPushes() = FcmDelivery.stop()

    /** Signs this device up with its push token, as the main screen's login does; returns the user id. */
    private fun signIn(): String {
        TestSupport.server
        // Robolectric makes the manifest's providers only when first asked for, so the push start
        // provider is asked for here, as the process start would make it.
        app.contentResolver.acquireContentProviderClient(app.packageName + ".firebaseinitprovider")!!.close()
        val token = FirebaseInstanceId.getInstance().getToken()
        AppPreferences.token = token
        // Blocks until the server returns the user, which becomes the app's current one for the
        // rest of the test.
        AppPreferences.currentUser = ApiFactory.getService().getUser(GetUser(token, DeviceInfo.getDeviceId(), "en_US", Gender.Anyone.value, 0)).toBlocking().first()
        return AppPreferences.currentUser!!.userId!!
    }

    private fun partner(name: String): Partner {
        val uuid = "chat-" + UUID.randomUUID()
        // Each partner gets a random uuid so the users do not collide, and its token is derived
        // from that uuid so got can pull the pushes sent to it.
        val user = TestSupport.call("POST", "/v1/users", uuid, body = mapOf("uuid" to uuid, "token" to "token-$uuid", "nickName" to name))!!.asJsonObject
        return Partner(uuid, user["userId"].asString, "token-$uuid")
    }

    /** A matched chat with the partner, as the match screen keeps it. */
    private fun room(partner: Partner, name: String = "Pat"): ChatRoom {
        // Made locally: unlike pairedRoom, no server call pairs the two users here.
        val room = ChatRoom(partner.id, partner.token, name, 0)
        ChatRoomCache.addRoom(room)
        return room
    }

    /** A chat the partner starts with a reconnect message: the servers pair the two. */
    private fun pairedRoom(me: String, partner: Partner): ChatRoom {
        partner.call("POST", "/v1/users/reconnect?receiveUserId=$me&message=again")
        // Waits for the room to appear in the cache with exactly one stored message, the reconnect
        // one.
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(partner.id)?.let { stored(it) } == 1 }
        return ChatRoomCache.getRoomByFriendId(partner.id)!!
    }

    /** A chat the partner started with a reconnect message and then left, with the point costs of reconnecting. */
    private fun endedRoom(me: String, partner: Partner): ChatRoom {
        // Loaded first so the screen knows what reconnecting costs.
        PointProperties.instance.pointPropertiesList = ApiFactory.getService().getPointProperties().toBlocking().first()
        val room = pairedRoom(me, partner)
        partner.call("POST", "/v1/disconnect", mapOf("partnerUserId" to me, "uuid" to partner.uuid))
        // The partner's leaving adds a second stored message to the room.
        TestSupport.waitFor { stored(room) == 2 }
        return room
    }

    /** How many messages of the room the database holds. */
    private fun stored(room: ChatRoom) = ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 20).toBlocking().first().size

    private fun store(room: ChatRoom, message: ChatMessage) {
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, message, false)
        // Waits until the message carries a nonzero id, taken as the sign that the insert finished
        // before the screen reads the history.
        TestSupport.waitFor { message.id != 0L }
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun open(room: ChatRoom): ChatActivity =
            Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.createIntent(app, room)).setup().get()

    private fun adapter(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list).adapter as ChatAdapter

    /** The list laid out tall enough for every row; the row at the adapter position. */
    private fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Exact specs of 1080 by 20000 px make the list lay out every row the tests use, so
        // findViewHolderForAdapterPosition finds a holder; the !! fails the test for a position
        // with no bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Presses the latest dialog's positive button. */
    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
    }

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun openChatShowsHistoryPushedMessagesTypingAndTheEndedState() {
        val me = signIn()
        val pat = partner("Pat")
        val room = room(pat)
        store(room, ChatMessage(MessageType.YouText, "earlier", false))

        val activity = open(room)
        val adapter = adapter(activity)
        // The stored message shows once the screen's history read finishes.
        TestSupport.waitFor { adapter.lastYouText == "earlier" }
        assertEquals("Pat", activity.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(visible(activity, R.id.send_layout))

        // The partner's message arrives as a push and joins the open list.
        pat.call("POST", "/v2/message/send", mapOf("partnerUserId" to me, "chatMessage" to "hi"))
        TestSupport.waitFor { adapter.lastYouText == "hi" }
        pat.call("POST", "/v1/typing", mapOf("partnerUserId" to me))
        // The typing push adds a fourth row, the indicator, at position 3.
        TestSupport.waitFor { adapter.itemCount == 4 }
        assertNotNull(row(activity, 3).findViewById<View>(R.id.animation))
        adapter.removeTypingIndicator()
        adapter.addTypingIndicator()
        adapter.addTypingIndicator() // typing twice before the row is drawn
        // Removing once and adding twice still gives four rows, so a second add while an indicator
        // exists adds nothing.
        assertEquals(4, adapter.itemCount)

        // isChatting false marks the room ended before its screen opens.
        val ended = room(partner("Kim"), "Kim").apply { isChatting = false }
        ChatRoomCache.updateRoom(ended)
        val endedActivity = open(ended)
        assertFalse(visible(endedActivity, R.id.send_layout))
        assertEquals(app.getString(R.string.chat_end), endedActivity.findViewById<TextView>(R.id.noti).text.toString())
        // An ended chat shows the expired warning on its first row.
        assertEquals(View.VISIBLE, row(endedActivity, 0).findViewById<View>(R.id.expired_warn).visibility)
    }

    @Test
    fun sendTextTypingAndSaveMessage() {
        val me = signIn()
        val pat = partner("Pat")
        val activity = open(room(pat))

        activity.findViewById<EditText>(R.id.chat).setText("hello there")
        // Typing in the box alone sends the partner a typing push.
        TestSupport.waitFor { pat.got("typing") }
        click(activity, R.id.send)
        // Pressing send delivers the text to the partner as a chat push.
        TestSupport.waitFor { pat.got("chat") }
        assertEquals("hello there", pat.pushes.first { it["pushType"].asString == "chat" }["message"].asString)
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(pat.id)!!.lastMessage == "hello there" }
        val sent = row(activity, adapter(activity).itemCount - 1)
        assertEquals("hello there", sent.findViewById<TextView>(R.id.text).text.toString())
        // INVISIBLE, not GONE: the failure icon keeps its space in the row.
        assertEquals(View.INVISIBLE, sent.findViewById<View>(R.id.icon_sent_fail).visibility)
        // The server's saved copy holds the user id as a Long, hence the conversion.
        TestSupport.waitFor { savedMessages(pat.id).any { it["userId"] == me.toLong() && it["message"] == "hello there" } }
    }

    @Test
    fun aFailedTextIsMarkedAndSentAgainOnATap() {
        signIn()
        // The room points at a friend id and token that no server user has yet, so the send is
        // expected to fail.
        val token = "token-later-" + UUID.randomUUID()
        val room = ChatRoom("gone-" + UUID.randomUUID(), token, "Gone", 0)
        ChatRoomCache.addRoom(room)
        val activity = open(room)

        activity.findViewById<EditText>(R.id.chat).setText("are you there")
        click(activity, R.id.send)
        TestSupport.waitFor { adapter(activity).itemCount == 2 }
        assertEquals(View.VISIBLE, row(activity, 1).findViewById<View>(R.id.icon_sent_fail).visibility)

        // the partner's device comes up with the token the room knows
        val uuid = "chat-" + UUID.randomUUID()
        // Registering a user with the room's token gives the retry someone to reach.
        TestSupport.call("POST", "/v1/users", uuid, body = mapOf("uuid" to uuid, "token" to token, "nickName" to "Late"))
        row(activity, 1).findViewById<View>(R.id.container).performClick()
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(room.friendId)!!.lastMessage == "are you there" }
        // Resending reuses the failed row instead of adding another, so the count stays 2.
        assertEquals(2, adapter(activity).itemCount)
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById<View>(R.id.icon_sent_fail).visibility)
    }

    @Test
    fun theSameFirstMessageInThreeChatsIsReported() {
        signIn()
        // Starts the first-message count from nothing.
        AppPreferences.firstMessage = null
        repeat(3) { i ->
            val pat = partner("P$i")
            val activity = open(room(pat))
            activity.findViewById<EditText>(R.id.chat).setText("hey")
            click(activity, R.id.send)
            TestSupport.waitFor { pat.got("chat") }
            // The second chat opening with the same text makes the count 2; the third triggers the
            // report.
            if (i == 1) assertEquals(2, AppPreferences.firstMessage!!.count)
        }
        // the report clears the count once the server took it
        TestSupport.waitFor { AppPreferences.firstMessage == null }
    }

    @Test
    fun sendImageVoiceAndVideo() {
        signIn()
        val pat = partner("Pat")
        // Granted up front so no permission request interrupts the image, voice and video flows
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val activity = open(room(pat))

        click(activity, R.id.send_image)
        // Answers the image picker with a three-byte file in the cache dir.
        pick(activity, File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        TestSupport.waitFor { pat.got("image") }
        // the photo's row has a size, so Picasso's fit() draws it there once frames run
        val photo = row(activity, 1).findViewById<ImageView>(R.id.image)
        AppFlow.runUntil { photo.width > 0 && photo.drawable != null }

        click(activity, R.id.send_voice)
        // The voice button opens the recorder dialog under the tag record_dialog_tag.
        TestSupport.waitFor { activity.supportFragmentManager.findFragmentByTag("record_dialog_tag") != null }
        val recorder = activity.supportFragmentManager.findFragmentByTag("record_dialog_tag") as RecordDialogFragment
        // The first click starts recording and the second stops it.
        recorder.view!!.findViewById<View>(R.id.record_button).performClick()
        recorder.view!!.findViewById<View>(R.id.record_button).performClick()
        // what the microphone would have written: Robolectric's recorder writes nothing
        (RecordDialogFragment::class.java.getDeclaredField("file").apply { isAccessible = true }.get(recorder) as File).writeBytes(byteArrayOf(4, 5, 6))
        recorder.view!!.findViewById<View>(R.id.send_button).performClick()
        TestSupport.waitFor { pat.got("audio") }

        click(activity, R.id.send_movie)
        pick(activity, File(app.cacheDir, "picked.mp4").apply { writeBytes(byteArrayOf(7, 8, 9)) })
        // The copy is made off the main thread; the frame reader learns of it before the main
        // thread asks it for the thumbnail.
        val copy = awaitFile(File(app.cacheDir, "files"), ".mp4")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0")
        ShadowMediaMetadataRetriever.addFrame(copy.path, 0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        TestSupport.waitFor { pat.got("video") }
        // The video push must carry a thumbnail URL as well as the video.
        assertTrue(pat.pushes.first { it["pushType"].asString == "video" }.has("thumbnailUrl"))
        // The room's preview for a video is the localized word in parentheses.
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(pat.id)!!.lastMessage == "(" + app.getString(R.string.video) + ")" }
    }

    @Test
    fun receivedMediaOpensAndExpiresAfterAnHour() {
        val me = signIn()
        val pat = partner("Pat")
        val room = room(pat)
        // An image received two hours ago, past the one-hour limit the test checks.
        store(room, ChatMessage(MessageType.YouImage, "http://127.0.0.1/old.jpg", null, null, Date(System.currentTimeMillis() - 2 * 3600 * 1000), false))
        val activity = open(room)
        TestSupport.waitFor { adapter(activity).itemCount == 2 }
        row(activity, 1).findViewById<View>(R.id.image).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.expired_file) }
        // The tap on the expired image starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Uploaded media are served under this prefix of the server's base URL.
        val media = System.getProperty("talkchat.baseUrl") + "media/"
        pat.upload("image", me, "image")
        TestSupport.waitFor { adapter(activity).itemCount == 3 }
        row(activity, 2).findViewById<View>(R.id.image).performClick()
        val photo = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photo.component!!.className)
        assertTrue(photo.getStringExtra(PhotoActivity.imageUrlKey)!!.startsWith(media))

        // Every data source reports a 1000 ms duration and no preparation delay, so the voice
        // dialog's MediaPlayer can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        pat.upload("audio", me, "audio")
        TestSupport.waitFor { adapter(activity).itemCount == 4 }
        row(activity, 3).findViewById<View>(R.id.voice_wrapper).performClick()
        TestSupport.waitFor { activity.supportFragmentManager.findFragmentByTag("play_dialog_tag") is PlayVoiceDialogFragment }
        // key_url is the argument PlayVoiceDialogFragment reads its source from.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("play_dialog_tag")!!.arguments!!.getString("key_url")!!.startsWith(media))

        pat.upload("video", me, "video", "thumbnail")
        TestSupport.waitFor { adapter(activity).itemCount == 5 }
        row(activity, 4).findViewById<View>(R.id.video_wrapper).performClick()
        val video = shadowOf(activity).nextStartedActivity
        // A video opens through ACTION_VIEW in an outside viewer rather than in a screen of the
        // app.
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertTrue(video.dataString!!.startsWith(media))
    }

    @Test
    fun leavingEndsTheChatForThePartnerAndThePartnersLeavingEndsItHere() {
        val me = signIn()
        val pat = partner("Pat")
        val activity = open(pairedRoom(me, pat))
        // Leaving asks for confirmation first.
        click(activity, R.id.leave)
        confirm()
        TestSupport.waitFor { pat.got("disconnect") }
        assertTrue(activity.isFinishing)
        // The left room is gone from the cache.
        assertTrue(ChatRoomCache.chatRooms.none { it.friendId == pat.id })

        val kim = partner("Kim")
        val chat = open(pairedRoom(me, kim))
        kim.call("POST", "/v1/disconnect", mapOf("partnerUserId" to me, "uuid" to kim.uuid))
        // The partner's leaving hides the input and adds a third row holding the reconnect link.
        TestSupport.waitFor { !visible(chat, R.id.send_layout) && adapter(chat).itemCount == 3 }
        assertTrue(visible(chat, R.id.noti))
        assertNotNull(row(chat, 2).findViewById<View>(R.id.reconnect))
    }

    @Test
    fun anEndedChatIsReconnectedForPointsOrSendsToTheShop() {
        val me = signIn()
        val pat = partner("Pat")
        val room = endedRoom(me, pat)
        val activity = open(room)
        TestSupport.waitFor { adapter(activity).itemCount == 3 }
        val user = AppPreferences.currentUser!!

        // 10 points are too few to reconnect, so confirming opens the points shop.
        AppPreferences.currentUser = user.apply { point = 10 }
        row(activity, 2).findViewById<View>(R.id.reconnect).performClick()
        confirm()
        assertEquals(PointActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        AppPreferences.currentUser = user.apply { point = 50 }
        Thread.sleep(600) // past the link's click throttle
        row(activity, 2).findViewById<View>(R.id.reconnect).performClick()
        // The reconnect dialog takes a message that goes to the partner with the request.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.message).setText("once more")
        confirm()
        // Older history read from the top, the end row out of sight
        adapter(activity).prependMessages((1..30).map { ChatMessage(MessageType.YouText, "older $it", false) })
        activity.findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
        TestSupport.waitFor { pat.got("chatReconnect") }
        // From 50 to 30: this reconnect costs 20 points.
        TestSupport.waitFor { AppPreferences.currentUser!!.point == 30 }
        assertTrue(visible(activity, R.id.send_layout))
        // Positions 30 onward hold the last prepended row, the partner's reconnect text and the
        // sent message; the end row no longer follows them.
        assertEquals(listOf("older 30", "again", "once more"), (30 until adapter(activity).itemCount).map { row(activity, it).findViewById<TextView>(R.id.text).text.toString() })
    }

    @Test
    fun aReconnectAnsweredAfterTheChatScreenIsGoneStillChargesItsPoints() {
        val me = signIn()
        val pat = partner("Pat")
        val room = endedRoom(me, pat)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.createIntent(app, room)).setup()
        TestSupport.waitFor { adapter(chat.get()).itemCount == 3 }
        AppPreferences.currentUser = AppPreferences.currentUser!!.apply { point = 50 }

        row(chat.get(), 2).findViewById<View>(R.id.reconnect).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.message).setText("once more")
        confirm()
        // The screen is destroyed before the answer comes, yet the points are still charged.
        chat.pause().stop().destroy()
        TestSupport.waitFor { pat.got("chatReconnect") }
        TestSupport.waitFor { AppPreferences.currentUser!!.point == 30 }
    }

    @Test
    fun drawerAddsAcceptsBlocksReportsAndRenames() {
        val me = signIn()
        val pat = partner("Pat")
        val activity = open(room(pat))
        // Opens the drawer that holds the add, block, report and rename actions.
        click(activity, R.id.menu)
        click(activity, R.id.add)
        TestSupport.waitFor { pat.got("friend") }
        // The add action hides once the request is sent.
        assertFalse(visible(activity, R.id.add))

        val kim = partner("Kim")
        val kimChat = open(room(kim, "Kim"))
        kim.call("POST", "/v1/friends/request?friendUserId=$me")
        // The incoming friend request shows the accept bar in Kim's chat.
        TestSupport.waitFor { visible(kimChat, R.id.add_friend_wrapper) }
        click(kimChat, R.id.add_friend_yes)
        TestSupport.waitFor { kim.got("friendAccept") }
        assertTrue(FriendCache.getFriend(kim.id)!!.added)
        assertFalse(visible(kimChat, R.id.add_friend_wrapper))

        click(activity, R.id.block)
        confirm()
        // Blocking hides the input at once; unblocking brings it back only after the server
        // answers.
        assertFalse(visible(activity, R.id.send_layout))
        click(activity, R.id.unblock)
        TestSupport.waitFor { visible(activity, R.id.send_layout) }

        click(activity, R.id.report)
        confirm()
        // The report shows up as the partner's blockCount reaching 1.
        TestSupport.waitFor { pat.call("GET", "/v1/users/me")!!.asJsonObject["blockCount"].asInt == 1 }

        click(activity, R.id.edit_name)
        // The rename screen is built from the intent the chat started.
        val rename = Robolectric.buildActivity(ModifyNameActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        rename.findViewById<EditText>(R.id.name_edit).setText("Patty")
        click(rename, R.id.done_button)
        TestSupport.waitFor { activity.findViewById<TextView>(R.id.title).text.toString() == "Patty" }
    }

    @Test
    fun inTheBackgroundAPushPostsOneNotificationThatOpensTheMainScreen() {
        val me = signIn()
        val pat = partner("Pat")
        room(pat)
        AppPreferences.notiEnable = true
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        pat.call("POST", "/v2/message/send", mapOf("partnerUserId" to me, "chatMessage" to "ping"))
        // With no screen open, the chat push posts a notification.
        TestSupport.waitFor { manager.allNotifications.isNotEmpty() }
        assertEquals("ping", shadowOf(manager.allNotifications.single()).contentText.toString())
        val tap = shadowOf(manager.allNotifications.single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // Tapping it opens the main screen with the partner's id.
        assertEquals(pat.id, tap.getStringExtra(MainActivity.userIdKey))

        // a notice from the service replaces it and carries its text to the main screen
        val notice = RemoteMessage::class.java.getDeclaredConstructor(String::class.java, Map::class.java)
                .apply { isAccessible = true }.newInstance("server", mapOf("pushType" to "notice", "message" to "Down at noon"))
        // The notice goes straight to MessagingService, built through RemoteMessage's non-public
        // (String, Map) constructor.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(notice)
        // single(): the notice's notification replaced the chat one.
        val noticeTap = shadowOf(manager.allNotifications.single().contentIntent).savedIntent
        assertEquals("Down at noon", noticeTap.getStringExtra("noti_msg"))
        Robolectric.buildActivity(MainActivity::class.java, noticeTap).setup()
        // The main screen opened from that tap shows the notice text in a dialog.
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.message)?.text?.toString() == "Down at noon" })

        // with notifications off in the settings, nothing is posted
        NotificationHelper.cancelNotification()
        AppPreferences.notiEnable = false
        pat.call("POST", "/v2/message/send", mapOf("partnerUserId" to me, "chatMessage" to "quiet"))
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(pat.id)!!.lastMessage == "quiet" }
        // Waiting for the room update first shows that the push was handled before the empty list
        // is checked.
        assertTrue(manager.allNotifications.isEmpty())
    }

    /** Answers the picker the screen started with the file. */
    private fun pick(activity: Activity, file: File) {
        // The activity the screen last started for a result is the picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Waits, without running the main thread, for a file with the suffix in dir. */
    private fun awaitFile(dir: File, suffix: String): File {
        // Polls every 20 ms for up to 5 s, then fails; a missing dir lists as null and counts as
        // not yet.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            dir.listFiles { f -> f.name.endsWith(suffix) }?.firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $suffix file in $dir")
    }

    /** The messages the stand-in keeps for the user from save_message calls. */
    @Suppress("UNCHECKED_CAST")
    private fun savedMessages(userId: String): List<Map<String, Any>> {
        // accounts is read by reflection and keyed by the numeric user id.
        val accounts = server.StubServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }.get(TestSupport.server) as Map<Long, Any>
        val account = accounts[userId.toLong()]!!
        return account.javaClass.getDeclaredField("savedMessages").apply { isAccessible = true }.get(account) as List<Map<String, Any>>
    }
}
