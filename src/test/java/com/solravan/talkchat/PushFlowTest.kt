package com.solravan.talkchat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.MatchApiClient
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.StringHelper
import com.solravan.common.messages.PushHandler
import com.solravan.common.model.Chat
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Gender
import com.solravan.common.model.User
import com.solravan.common.model.UserInfo
import com.solravan.common.platform.OsType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.firebase.provider.FirebaseInitProvider

/**
 * The server stand-in and push delivery through the app's own clients: this device against a
 * partner device (TestSupport.call).
 */
@RunWith(RobolectricTestRunner::class)
class PushFlowTest {

    @Test
    fun signUpThenMeGivesTheSameUser() {
        val user = AppFlow.signUpThisDevice("Signed3")

        val me = ApiFactory.getService().getUser().toBlocking().single()

        assertEquals(user.userId, me.userId)
        assertEquals("Signed3", me.nickName)
        assertEquals(Gender.Male, me.gender)
    }

    @Test
    fun twoUsersConnectAndEachConnectPushBecomesAChatRoom() {
        val (me, partner) = connectWithPartner("3c")

        val room = ChatRoomCache.getRoomByFriendId(partner.userId)!!
        assertEquals("Partner3c", room.name)
        assertEquals("partner-token-3c", room.friendToken)
        assertEquals(Gender.Female, room.gender)
        // The partner's device gets its connect push about this user; its PushHandler makes the room.
        val push = pull("partner-token-3c").single { it["pushType"] == "connect" }
        PushHandler.handlePush(push)
        assertEquals("Me3c", ChatRoomCache.getRoomByFriendId(me.userId)!!.name)
    }

    @Test
    fun aTextArrivesAtTheOtherAsAChatPushAndIsStoredInTheRoom() {
        val (me, partner) = connectWithPartner("3t")
        val room = ChatRoomCache.getRoomByFriendId(partner.userId)!!

        TestSupport.call("POST", "/v2/message/send", "partner-3t", partner.userId, "partner-token-3t",
                mapOf("partnerUserId" to me.userId, "chatMessage" to "hello from 3t", "stamp" to "s"))
        ApiFactory.getService().sendChat(Chat(partner.userId, room.friendToken, "hi back", StringHelper.createString())).await()

        TestSupport.waitFor { messages(room).any { it.content == "hello from 3t" } }
        assertEquals(ChatMessage.MessageType.YouText, messages(room).first { it.content == "hello from 3t" }.messageType)
        assertEquals("hello from 3t", ChatRoomCache.getRoomByFriendId(partner.userId)!!.lastMessage)
        val push = pull("partner-token-3t").single { it["pushType"] == "chat" }
        assertEquals(me.userId, push["userId"])
        assertEquals("hi back", push["message"])
    }

    /**
     * Signs this device and a partner up and lets both connect (the partner first); returns both
     * once this device's connect push has made the room.
     */
    private fun connectWithPartner(tag: String): Pair<User, User> {
        val me = AppFlow.signUpThisDevice("Me$tag")
        // The device starts push delivery with the app's process.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        val partner = Gson().fromJson(TestSupport.call("POST", "/v1/users", "partner-$tag",
                body = mapOf("uuid" to "partner-$tag", "token" to "partner-token-$tag", "genderAccept" to "FEMALE",
                        "nickName" to "Partner$tag", "retryCount" to 0)), User::class.java)
        // Users that other tests left waiting leave the queue first, so the two meet each other.
        for (id in 1 until me.userId!!.toLong()) {
            runCatching { TestSupport.call("POST", "/v1/leave", "sweep", id.toString(), body = mapOf<String, String>()) }
        }
        TestSupport.call("POST", "/v1/connect", "partner-$tag", partner.userId, "partner-token-$tag",
                mapOf("uuid" to "partner-$tag", "gender" to "FEMALE", "selectGender" to "ANYONE"))
        MatchApiClient.apiService.connect(UserInfo(DeviceInfo.getDeviceId(), OsType.Android.getValue(), 2050699,
                DeviceInfo.getDeviceModel(), Gender.Male, Gender.Anyone)).await()
        TestSupport.waitFor { ChatRoomCache.getRoomByFriendId(partner.userId) != null }
        return me to partner
    }

    /**
     * What the partner's device would be delivered: the stand-in's queue for its token.
     */
    private fun pull(token: String): List<Map<String, String>> {
        return Gson().fromJson(TestSupport.call("GET", "/fcm/pull?token=$token", "puller"),
                object : TypeToken<List<Map<String, String>>>() {}.type)
    }

    private fun messages(room: ChatRoom): List<ChatMessage> {
        return ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 20).toBlocking().first()
    }
}
