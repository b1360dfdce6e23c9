/*
 * Exercises the chat-room, friends and settings tabs of MainActivity against the test server, with
 * each test signing up a fresh user through the app's own client. Partners are created directly on
 * the server, joined to the user with befriend or match, and rooms or friends are seeded into the
 * caches and the database before startMain builds the screen. RecyclerView rows are forced into
 * layout by rows, so that names, row and language can find them by their text. nextStarted, click,
 * listSheet and waitForToast consume the screens, dialogs and toasts that each action produces, so
 * the order of those calls follows the order of the actions.
 */
package com.solravan.talkchat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.adapter.ChatRoomListAdapter
import com.solravan.common.adapter.FriendListAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.base.AppConfig
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.dao.ChatRoomDao
import com.solravan.common.dao.FriendRepository
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.LanguageFilter
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.Gender
import com.solravan.common.model.GetUser
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.talkchat.activity.BlockFriendListActivity
import com.solravan.talkchat.activity.ChatActivity
import com.solravan.talkchat.activity.FindNewFriendActivity
import com.solravan.talkchat.activity.LanguagePointActivity
import com.solravan.talkchat.activity.MainActivity
import com.solravan.talkchat.activity.ModifyNameActivity
import com.solravan.talkchat.activity.SignOutActivity
import com.solravan.talkchat.activity.SplashActivity
import com.solravan.talkchat.base.ChatRoomListFragment
import com.solravan.talkchat.base.FriendListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.Date

/**
 * The chat-room, friends and settings tabs of the main screen and the screens they open: the block
 * list, the rename screen and the sign-out screen. Each test signs up its own user (Robolectric
 * gives every test a new device id, so a new user on the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Test
    fun chatTabListsRoomsNewestFirstOpensOneAndLeavesAStranger() {
        signUp()
        val stranger = partner("room-stranger")
        match(stranger)
        // Cleared so that only the two rooms stored below are listed.
        ChatRoomCache.clear()
        // The stranger's room is older (1000) than the other room (2000), so newest-first order
        // must list Newer before Stranger.
        val old = storedRoom(ChatRoom(stranger.id, stranger.token, "Stranger", 0), 1000)
        storedRoom(ChatRoom("7001", null, "Newer", 0), 2000)
        // A message in the stranger's room lets the test show that leaving the room deletes its
        // messages too.
        ChatMessageDao.instance.insertMessage(old.id, stranger.id, ChatMessage(ChatMessage.MessageType.YouText, "hi", false), false)
        // The insert finishes asynchronously; waiting for it keeps the later wait for zero
        // meaningful.
        TestSupport.waitFor { messageCount(old.id) == 1 }

        val main = startMain()
        val list = tab<ChatRoomListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { names(list) == listOf("Newer", "Stranger") }

        row(list, "Newer").findViewById<View>(R.id.container).performClick()
        assertEquals("Newer", nextStarted(main, ChatActivity::class.java).getParcelableExtra<ChatRoom>("key_chat_room")!!.name)

        // A long click opens the room's options; leave, then the confirmation's positive button.
        row(list, "Stranger").findViewById<View>(R.id.container).performLongClick()
        click(ShadowDialog.getLatestDialog(), R.id.leave)
        click(ShadowDialog.getLatestDialog(), R.id.positive)
        TestSupport.waitFor { names(list) == listOf("Newer") }
        // Leaving must drop the room from the database and its messages, and for a partner who is
        // not a friend it must send a disconnect push.
        assertNull(ChatRoomDao.instance.getChatRoomById(old.id))
        TestSupport.waitFor { messageCount(old.id) == 0 }
        TestSupport.waitFor { pushTypes(stranger).contains("disconnect") }
    }

    @Test
    fun chatTabRowDrawnAgainForARoomWithAnImageKeepsNoTintOrBadge() {
        signUp()
        ChatRoomCache.clear()
        // The open-chat room is newer, so it takes row 0, whose holder is then rebound with the
        // pictured room.
        storedRoom(ChatRoom("7003", null, "Open", 0).apply { chatRoomType = ChatRoom.ChatRoomType.openChat }, 2000)
        storedRoom(ChatRoom("7004", null, "Pictured", 0).apply { image = "http://127.0.0.1:1/room.png" }, 1000)
        val list = tab<ChatRoomListFragment>(startMain()).view!!.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { names(list) == listOf("Open", "Pictured") }

        val holder = list.findViewHolderForAdapterPosition(0) as ChatRoomListAdapter.ChatRoomViewHolder
        // Rebinding row 0's holder to position 1 must clear what the open-chat room set: no colour
        // filter on the profile image and the room-type view hidden.
        list.adapter!!.onBindViewHolder(holder, 1)
        assertNull(holder.getProfileImageView().colorFilter)
        assertEquals(View.GONE, holder.getChatRoomTypeView().visibility)
    }

    @Test
    fun leavingAFriendsRoomSendsNoDisconnect() {
        val me = signUp()
        val friend = partner("room-friend")
        befriend(me, friend)
        match(friend)
        ChatRoomCache.clear()
        storedRoom(ChatRoom(friend.id, friend.token, "Friend", 0), 1000)

        val main = startMain()
        val list = tab<ChatRoomListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        // The friend must be in FriendCache before the leave, since the test expects that a
        // friend's room sends no disconnect.
        TestSupport.waitFor { FriendCache.getFriend(friend.id) != null && names(list) == listOf("Friend") }
        row(list, "Friend").findViewById<View>(R.id.container).performLongClick()
        click(ShadowDialog.getLatestDialog(), R.id.leave)
        click(ShadowDialog.getLatestDialog(), R.id.positive)

        TestSupport.waitFor { names(list).isEmpty() }
        assertEquals(View.VISIBLE, tab<ChatRoomListFragment>(main).view!!.findViewById<View>(R.id.no_chat_wrapper).visibility)
        // There is nothing to wait for when no push is expected, so a pause gives a disconnect
        // time to arrive before the test checks that none did.
        Thread.sleep(300)
        assertFalse(pushTypes(friend).contains("disconnect"))
    }

    @Test
    fun friendsTabSyncsSortsOpensChatsBlocksAndDeletes() {
        val me = signUp()
        val zoe = partner("Zoe-friends")
        val amy = partner("Amy-friends")
        val gone = partner("Gone-friends")
        for (p in listOf(zoe, amy, gone)) befriend(me, p)
        // The partner signs out on the server after the friendship exists, so the synced friend is
        // marked signed out but is still listed.
        TestSupport.call("POST", "/v1/users/sign_out", gone.uuid, gone.id)
        // Both caches are cleared so that the list comes only from the server sync.
        FriendCache.clear()
        ChatRoomCache.clear()

        val main = startMain()
        val view = tab<FriendListFragment>(main).view!!
        val list = view.findViewById<RecyclerView>(R.id.list)
        // Sorted by name, whatever order the partners were befriended in.
        TestSupport.waitFor { names(list) == listOf("Amy-friends", "Gone-friends", "Zoe-friends") }
        assertTrue(FriendCache.getFriend(gone.id)!!.isSignOut)

        row(list, "Zoe-friends").findViewById<View>(R.id.container).performClick()
        assertEquals(zoe.id, nextStarted(main, ChatActivity::class.java).getParcelableExtra<ChatRoom>("key_chat_room")!!.friendId)

        row(list, "Gone-friends").findViewById<View>(R.id.container).performClick()
        // A signed-out friend opens no chat, only a toast.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("Deleted user", waitForToast())

        row(list, "Amy-friends").findViewById<View>(R.id.container).performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        // For an active friend the sheet hides delete and offers block.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.delete).visibility)
        click(sheet, R.id.block)
        click(ShadowDialog.getLatestDialog(), R.id.positive)
        TestSupport.waitFor { names(list) == listOf("Gone-friends", "Zoe-friends") }
        // Blocking moves the friend to the blocked list and removes it from the server's friend
        // list.
        assertEquals(listOf(amy.id), FriendCache.blockedFriendsList().map { it.id })
        assertEquals(listOf(zoe.id, gone.id).sorted(), serverFriends().sorted())

        row(list, "Gone-friends").findViewById<View>(R.id.container).performLongClick()
        val goneSheet = ShadowDialog.getLatestDialog()
        // For a signed-out friend the sheet hides block and rename, leaving delete.
        assertEquals(View.GONE, goneSheet.findViewById<View>(R.id.block).visibility)
        assertEquals(View.GONE, goneSheet.findViewById<View>(R.id.modify_name).visibility)
        click(goneSheet, R.id.delete)
        click(ShadowDialog.getLatestDialog(), R.id.positive)
        TestSupport.waitFor { names(list) == listOf("Zoe-friends") }
        assertEquals(listOf(zoe.id), serverFriends())

        view.findViewById<View>(R.id.find_new_friend).performClick()
        assertEquals(FindNewFriendActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun friendsTabListsFriendsKeptFromAnEarlierRunByName() {
        val me = signUp()
        val zed = partner("Zed-stored")
        val amy = partner("Amy-stored")
        befriend(me, zed)
        befriend(me, amy)
        FriendCache.clear()
        // Friends are written straight to the database with the cache emptied, in the order Zed
        // then Amy.
        FriendRepository.instance.insertFriend(Friend(zed.id, null, "Zed-stored", true, 0))
        FriendRepository.instance.insertFriend(Friend(amy.id, null, "Amy-stored", true, 0))
        TestSupport.waitFor { FriendRepository.instance.getAllFriends().size == 2 }

        val main = startMain()
        val list = tab<FriendListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { names(list).size == 2 }
        // Listed sorted by name, not in insert order.
        assertEquals(listOf("Amy-stored", "Zed-stored"), names(list))
    }

    @Test
    fun friendsTabRefusesANewChatAtTheRoomLimit() {
        val me = signUp()
        val friend = partner("limit-friend")
        befriend(me, friend)
        ChatRoomCache.clear()
        // Fills the cache up to the user's chatListMaxCount; with a maximum of 3, for example, it
        // adds limit-1 to limit-3, so any new room would go over.
        for (i in 1..me.chatListMaxCount) ChatRoomCache.addRoom(ChatRoom("limit-$i", null, "Room $i", 0))

        val main = startMain()
        val list = tab<FriendListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { names(list).contains("limit-friend") }
        row(list, "limit-friend").findViewById<View>(R.id.container).performClick()

        // At the limit no chat starts, a dialog names the limit, and no room is created for the
        // friend.
        assertNull(shadowOf(main).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Up to ${me.chatListMaxCount} chat rooms", dialog.findViewById<TextView>(R.id.sub_message).text.toString())
        assertNull(ChatRoomCache.getRoomByFriendId(friend.id))
    }

    @Test
    fun blockListUnblocksOneAndShowsItGone() {
        val me = signUp()
        val ann = partner("Ann-blocked")
        val bob = partner("Bob-blocked")
        befriend(me, ann)
        befriend(me, bob)
        FriendCache.clear()
        val main = startMain()
        // setFriendBlocked takes the cached Friend objects, so the sync must have added both
        // friends first.
        TestSupport.waitFor { FriendCache.getFriend(ann.id) != null && FriendCache.getFriend(bob.id) != null }
        FriendCache.setFriendBlocked(FriendCache.getFriend(ann.id)!!, true)
        FriendCache.setFriendBlocked(FriendCache.getFriend(bob.id)!!, true)

        settingsView(main).findViewById<View>(R.id.block_friend).performClick()
        val blockList = Robolectric.buildActivity(BlockFriendListActivity::class.java, nextStarted(main, BlockFriendListActivity::class.java)).setup().get()
        val list = blockList.findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Ann-blocked", "Bob-blocked"), names(list))

        row(list, "Ann-blocked").findViewById<View>(R.id.unblock).performClick()
        TestSupport.waitFor { names(list) == listOf("Bob-blocked") }
        // Unblocking takes the friend out of the cache altogether.
        assertNull(FriendCache.getFriend(ann.id))
        row(list, "Bob-blocked").findViewById<View>(R.id.unblock).performClick()
        TestSupport.waitFor { blockList.findViewById<View>(R.id.no_friend_wrapper).visibility == View.VISIBLE }
        (list.adapter as FriendListAdapter).setFriends(null)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun modifyNameRenamesARoomAFriendAndTheUser() {
        val me = signUp()
        val friend = partner("Rename-friend")
        befriend(me, friend)
        FriendCache.clear()
        ChatRoomCache.clear()
        storedRoom(ChatRoom("7002", null, "Room name", 0), 1000)
        val main = startMain()
        val rooms = tab<ChatRoomListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        val friends = tab<FriendListFragment>(main).view!!.findViewById<RecyclerView>(R.id.list)
        TestSupport.waitFor { names(rooms) == listOf("Room name") && names(friends) == listOf("Rename-friend") }

        row(rooms, "Room name").findViewById<View>(R.id.container).performLongClick()
        click(ShadowDialog.getLatestDialog(), R.id.modify_name)
        // Room and friend renames start the rename screen without a result, so the lists must pick
        // up the new names by themselves.
        rename(nextStarted(main, ModifyNameActivity::class.java), "Renamed room")
        TestSupport.waitFor { names(rooms) == listOf("Renamed room") }

        row(friends, "Rename-friend").findViewById<View>(R.id.container).performLongClick()
        click(ShadowDialog.getLatestDialog(), R.id.modify_name)
        rename(nextStarted(main, ModifyNameActivity::class.java), "Renamed friend")
        TestSupport.waitFor { names(friends) == listOf("Renamed friend") }

        settingsView(main).findViewById<View>(R.id.nick_name_wrapper).performClick()
        // The nickname rename is started for a result, and receiveResult hands the screen's result
        // back to the main screen by hand.
        val forResult = shadowOf(main).nextStartedActivityForResult
        val screen = rename(forResult.intent, "New nick")
        shadowOf(main).receiveResult(forResult.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals("New nick", text(settingsView(main), R.id.nick_name))
        // The new nickname must also be saved on the server.
        assertEquals("New nick", TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), me.userId)!!.asJsonObject["nickName"].asString)
    }

    @Test
    fun modifyNameRefusesAnEmptyName() {
        signUp()
        val screen = Robolectric.buildActivity(ModifyNameActivity::class.java,
                ModifyNameActivity.createIntent(RuntimeEnvironment.getApplication(), ModifyNameActivity.ModificationMode.Me)).setup().get()
        // Opened in Me mode, the field starts with the user's current nickname.
        assertEquals("Me", screen.findViewById<EditText>(R.id.name_edit).text.toString())
        // A name of spaces only must be refused like an empty one.
        screen.findViewById<EditText>(R.id.name_edit).setText("   ")
        screen.findViewById<View>(R.id.done_button).performClick()

        assertFalse(screen.isFinishing)
        assertEquals(screen.getString(R.string.modify_name_hint), waitForToast())
    }

    @Test
    fun settingsShowsTheUserAndOpensEachItem() {
        signUp()
        val main = startMain()
        val view = settingsView(main)
        TestSupport.waitFor { text(view, R.id.nick_name) == "Me" }
        assertEquals("Male", text(view, R.id.gender))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.gender_wrapper).visibility)
        assertEquals("Off", text(view, R.id.block_message))
        assertEquals("2.6.0", text(view, R.id.version))

        view.findViewById<View>(R.id.invite).performClick()
        // Invite starts a chooser wrapping an ACTION_SEND whose text ends with this package's
        // store id.
        val share = nextStarted(main, Intent::class.java, Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + main.packageName))

        view.findViewById<View>(R.id.contact).performClick()
        val titles = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        // The contact dialog must list the email_title array in its own order.
        assertEquals(main.resources.getStringArray(R.array.email_title).toList(), rows(titles).map { (it.findViewById<TextView>(R.id.text)).text.toString() })
        // The fourth title (index 3) is the one the mail's subject is checked against.
        rows(titles)[3].performClick()
        val mail = nextStarted(main, Intent::class.java, Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        view.findViewById<View>(R.id.review).performClick()
        assertTrue(AppPreferences.hadBeenToReview)
        assertEquals("market://details?id=" + main.packageName, nextStarted(main, Intent::class.java, Intent.ACTION_VIEW).dataString)
        view.findViewById<View>(R.id.term).performClick()
        assertEquals(AppConfig.EULA_EN_URL, nextStarted(main, Intent::class.java, Intent.ACTION_VIEW).dataString)
        view.findViewById<View>(R.id.privacy).performClick()
        assertEquals(AppConfig.POLICY_EN_URL, nextStarted(main, Intent::class.java, Intent.ACTION_VIEW).dataString)
        view.findViewById<View>(R.id.block_friend).performClick()
        nextStarted(main, BlockFriendListActivity::class.java)
        view.findViewById<View>(R.id.sign_out).performClick()
        nextStarted(main, SignOutActivity::class.java)
    }

    @Test
    fun settingsNotificationSwitchesAreKeptInPreferences() {
        signUp()
        // Both switches start on, so the clicks below turn them off.
        AppPreferences.notiEnable = true
        AppPreferences.notiSound = true
        val main = startMain()
        settingsView(main).findViewById<View>(R.id.alarm).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.sound).performClick()
        assertFalse(AppPreferences.notiSound)
        sheet.findViewById<View>(R.id.enable).performClick()
        assertFalse(AppPreferences.notiEnable)
        // With notifications disabled, the popup, sound and vibrate rows are hidden.
        for (id in listOf(R.id.popup, R.id.sound, R.id.vibrate)) assertEquals(View.GONE, sheet.findViewById<View>(id).visibility)

        sheet.dismiss()
        Thread.sleep(600)
        settingsView(main).findViewById<View>(R.id.alarm).performClick()
        val again = ShadowDialog.getLatestDialog()
        // The reopened sheet must show the saved state: enable off, and after re-enabling, sound
        // shown again but still off from the earlier click.
        assertFalse(again.findViewById<CompoundButton>(R.id.enable).isChecked)
        again.findViewById<View>(R.id.enable).performClick()
        assertTrue(AppPreferences.notiEnable)
        assertFalse(again.findViewById<CompoundButton>(R.id.sound).isChecked)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.sound).visibility)
        AppPreferences.notiSound = true
    }

    @Test
    fun settingsLanguageSheetSendsALockedLanguageToTheShop() {
        val me = signUp()
        // With no language chosen at first, the null check after the locked pick shows that
        // nothing was saved.
        AppPreferences.language = null
        val main = startMain()
        settingsView(main).findViewById<View>(R.id.language).performClick()
        val sheet = listSheet()
        val languages = sheet.findViewById<RecyclerView>(R.id.list)
        // Twelve languages, with the free mark shown on en but not on ja.
        assertEquals(12, rows(languages).size)
        assertEquals(View.VISIBLE, language(languages, "en").findViewById<View>(R.id.free).visibility)
        assertEquals(View.GONE, language(languages, "ja").findViewById<View>(R.id.free).visibility)
        // A locked language opens the language point shop, closes the sheet and saves nothing.
        language(languages, "ja").performClick()
        nextStarted(main, LanguagePointActivity::class.java)
        assertFalse(sheet.isShowing)
        assertNull(AppPreferences.language)

        // After the purchase on the server, the same pick must save ja and open no shop.
        TestSupport.call("POST", "/v1/country/purchase?purchaseTime=86400000", DeviceInfo.getDeviceId(), me.userId)
        Thread.sleep(600)
        settingsView(main).findViewById<View>(R.id.language).performClick()
        // listSheet waits for the new sheet to show before its row is looked up.
        language(listSheet().findViewById(R.id.list), "ja").performClick()
        assertEquals("ja", AppPreferences.language)
        assertNull(shadowOf(main).nextStartedActivity)
        AppPreferences.language = null
    }

    @Test
    fun settingsBlockMessagesHidesTheUserFromSearch() {
        val me = signUp()
        val main = startMain()
        val view = settingsView(main)
        view.findViewById<View>(R.id.block_messages_wrapper).performClick()
        click(ShadowDialog.getLatestDialog(), R.id.positive)
        // Turning the block on must set the server's exposure to false; turning it off sets it
        // back to true.
        TestSupport.waitFor { text(view, R.id.block_message) == "On" }
        assertFalse(TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), me.userId)!!.asJsonObject["exposure"].asBoolean)

        Thread.sleep(600)
        view.findViewById<View>(R.id.block_messages_wrapper).performClick()
        click(ShadowDialog.getLatestDialog(), R.id.negative)
        TestSupport.waitFor { text(view, R.id.block_message) == "Off" }
        assertTrue(TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), me.userId)!!.asJsonObject["exposure"].asBoolean)
    }

    @Test
    fun settingsAnswersThatComeAfterTheMainScreenIsGoneKeepTheBlockAndOpenNoSheet() {
        val me = signUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val view = settingsView(main.get())
        // The language list request and the block change are both sent before the screen is
        // destroyed, so both answers arrive with no live screen.
        view.findViewById<View>(R.id.language).performClick()
        view.findViewById<View>(R.id.block_messages_wrapper).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        main.pause().stop().destroy()

        // The block must still reach the server and the kept view even though the screen is gone.
        TestSupport.waitFor { text(view, R.id.block_message) == "On" }
        assertFalse(TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), me.userId)!!.asJsonObject["exposure"].asBoolean)
        Thread.sleep(300) // the language list, asked for first, has answered too
        TestSupport.waitFor { true }
        // The late language answer must open no list sheet.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<RecyclerView>(R.id.list) != null })
    }

    @Test
    fun signOutWithAWrittenReasonDeletesTheUserAndGoesBackToTheSplash() {
        val me = signUp()
        val main = startMain()
        // A friend and a room are put in the caches so that the test can see sign-out empty them.
        FriendCache.addFriend(Friend("7003", null, "Kept friend", true, 0))
        ChatRoomCache.addRoom(ChatRoom("7003", null, "Kept room", 0))
        settingsView(main).findViewById<View>(R.id.sign_out).performClick()
        val screen = Robolectric.buildActivity(SignOutActivity::class.java, nextStarted(main, SignOutActivity::class.java)).setup().get()

        screen.findViewById<View>(R.id.select_reason).performClick()
        val reasons = rows(ShadowDialog.getLatestDialog().findViewById(R.id.list))
        // Six reasons; the last one (index 5) asks for written text and keeps delete disabled
        // until some is typed.
        assertEquals(6, reasons.size)
        reasons[5].performClick()
        val delete = screen.findViewById<View>(R.id.delete_button)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.edit_reason).visibility)
        assertFalse(delete.isEnabled)
        screen.findViewById<EditText>(R.id.edit_reason).setText("too slow")
        assertTrue(delete.isEnabled)
        delete.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // With no reports against the user, the wait before joining again is 0 days.
        assertEquals("You can join again in 0 days.", confirm.findViewById<TextView>(R.id.sub_message).text.toString())
        click(confirm, R.id.positive)

        TestSupport.waitFor { screen.isFinishing }
        val splash = nextStarted(screen, SplashActivity::class.java)
        // The splash starts with CLEAR_TASK, so no earlier screen stays behind it.
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(AppPreferences.currentUser)
        assertTrue(FriendCache.addedFriendList().isEmpty() && ChatRoomCache.chatRooms.isEmpty())
        // The server no longer knows the user, so asking for it fails.
        assertTrue(runCatching { TestSupport.call("GET", "/v1/users/me", DeviceInfo.getDeviceId(), me.userId) }.isFailure)
    }

    @Test
    fun signOutRefusesWithoutAReasonAndCountsDaysByTheReports() {
        val me = signUp()
        val reporter = partner("sign-out-reporter")
        // One report against the signed-up user; the confirmation below must turn that single
        // report into a one-day wait.
        TestSupport.call("POST", "/v1/report", reporter.uuid, reporter.id, body =
                mapOf("reportUserId" to me.userId, "reportReasonType" to 1, "message" to "rude", "language" to "en"))
        signUp()
        val main = startMain()
        settingsView(main).findViewById<View>(R.id.sign_out).performClick()
        val screen = Robolectric.buildActivity(SignOutActivity::class.java, nextStarted(main, SignOutActivity::class.java)).setup().get()
        val delete = screen.findViewById<View>(R.id.delete_button)

        assertFalse(delete.isEnabled)
        // Counting the shown dialogs shows that a click with no reason opens no confirmation.
        val shown = ShadowDialog.getShownDialogs().size
        delete.performClick()
        assertEquals("Please select a reason.", waitForToast())
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        screen.findViewById<View>(R.id.select_reason).performClick()
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.list))[0].performClick()
        assertTrue(delete.isEnabled)
        Thread.sleep(600)
        delete.performClick()
        assertEquals("You can join again in 1 day.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sub_message).text.toString())
    }

    /**
     * Types the name into the rename screen that intent opens and saves it; the screen ends with
     * RESULT_OK.
     */
    private fun rename(intent: Intent, name: String): Activity {
        val screen = Robolectric.buildActivity(ModifyNameActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.name_edit).setText(name)
        screen.findViewById<View>(R.id.done_button).performClick()
        // The rename may go to the server first, so the test waits for the screen to finish.
        TestSupport.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return screen
    }

    /**
     * The friend ids the server holds for the current user.
     */
    private fun serverFriends(): List<String> =
            TestSupport.call("GET", "/v1/friends/list", DeviceInfo.getDeviceId(), AppPreferences.currentUser!!.userId)!!
                    .asJsonArray.map { it.asJsonObject["friendUserId"].asString }
}

/**
 * Another device's user on the stand-in, with its own push token.
 */
private class Partner(val id: String, val uuid: String, val token: String)

/**
 * This test's user, signed up through the app's client as a man named Me.
 */
private fun signUp(): User {
    TestSupport.server
    /**
     * Blocks on the client's observable for its first answer; the current Firebase token, the
     * device id and the locale identify this device.
     */
    val user = ApiFactory.getService().getUser(GetUser(FirebaseInstanceId.getInstance().getToken(), DeviceInfo.getDeviceId(),
            DeviceInfo.getLocale(), Gender.Male.value, "Me", AppConfig.retryCount)).toBlocking().first()
    /**
     * Stored as the current user, since the screens and helpers read it from AppPreferences.
     */
    AppPreferences.currentUser = user
    return user
}

private fun partner(nickName: String): Partner {
    // nanoTime keeps uuids distinct across tests that reuse a nickname, and the push token is
    // derived from the uuid, as Partner records.
    val uuid = "$nickName-${System.nanoTime()}"
    val body = mapOf("uuid" to uuid, "nickName" to nickName, "token" to "$uuid-token", "genderAccept" to "FEMALE")
    val user = TestSupport.call("POST", "/v1/users", uuid, body = body)!!.asJsonObject
    return Partner(user["userId"].asString, uuid, "$uuid-token")
}

/**
 * The partner asks, the user accepts through the app's client.
 */
private fun befriend(me: User, partner: Partner) {
    // The request is sent as the partner, using its uuid and id, and the user's accept goes
    // through the app's own client and is awaited.
    TestSupport.call("POST", "/v1/friends/request?friendUserId=${me.userId}", partner.uuid, partner.id)
    ApiFactory.getService().acceptFriend(partner.id).await()
}

/**
 * Pairs the user and the partner on the match server, as women asking for women so that other
 * tests' waiting users seldom fit; fails unless the two were paired with each other.
 */
private fun match(partner: Partner) {
    val me = AppPreferences.currentUser!!
    // Both sides post the same connect body under their own uuid and id.
    for ((uuid, id) in listOf(DeviceInfo.getDeviceId() to me.userId, partner.uuid to partner.id)) {
        TestSupport.call("POST", "/v1/connect", uuid, id, body = mapOf("uuid" to uuid, "gender" to "FEMALE", "selectGender" to "FEMALE"))
    }
    // Pulls the partner's pushes from the server; exactly one must be a connect, and it must name
    // the user.
    val pushes = TestSupport.call("GET", "/fcm/pull?token=${partner.token}", partner.uuid)!!.asJsonArray.map { it.asJsonObject }
    assertEquals(me.userId, pushes.single { it["pushType"].asString == "connect" }["userId"].asString)
}

/**
 * Reads from Long.MAX_VALUE with a limit of 20, which is enough for the counts of 0 and 1 these
 * tests wait for.
 */
private fun messageCount(roomId: Long): Int = ChatMessageDao.instance.getMessages(roomId, Long.MAX_VALUE, 20).toBlocking().first().size

private fun pushTypes(partner: Partner): List<String> =
        TestSupport.call("GET", "/fcm/pull?token=${partner.token}", partner.uuid)!!.asJsonArray.map { it.asJsonObject["pushType"].asString }

/**
 * Keeps a room in the database as an earlier run left it, updated at the given time.
 */
private fun storedRoom(room: ChatRoom, updatedAt: Long): ChatRoom {
    room.updatedAt = Date(updatedAt)
    // The id the database returns is written back so that later message inserts and lookups use
    // the stored row.
    room.id = ChatRoomDao.instance.insertChatRoom(room)
    return room
}

/**
 * The main screen once its start work is done: the day's attendance answers last, and an answer
 * that came later would save this test's user over the next test's.
 */
private fun startMain(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    TestSupport.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.stamp) != null } }
    return main
}

/**
 * single() fails the test if the tab fragment is missing or attached twice.
 */
private inline fun <reified T : Fragment> tab(main: MainActivity): T = main.supportFragmentManager.fragments.filterIsInstance<T>().single()

fun settingsView(main: MainActivity): View = tab<com.solravan.talkchat.base.SettingFragment>(main).view!!

fun rows(list: RecyclerView): List<View> {
    // The list is measured and laid out by hand at 480 by 8000 pixels so that its adapter binds
    // rows as children; the tall height lets every row of these short lists fit.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 8000)
    // Only bound children are returned, so rows beyond the 8000-pixel height would be missed.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * The showing sheet with a list, once shown; the day's attendance may show after it.
 */
fun listSheet(): Dialog {
    // A lambda, so that each poll reads the shown dialogs afresh.
    val sheet = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<RecyclerView>(R.id.list) != null } }
    TestSupport.waitFor { sheet() != null }
    return sheet()!!
}

private fun names(list: RecyclerView): List<String> = rows(list).map { it.findViewById<TextView>(R.id.name).text.toString() }

private fun row(list: RecyclerView, name: String): View = rows(list).single { it.findViewById<TextView>(R.id.name).text.toString() == name }

private fun click(dialog: Dialog, id: Int) {
    dialog.findViewById<View>(id).performClick()
    // waitFor { true } is used only for the work waitFor does before it returns, here after every
    // click.
    TestSupport.waitFor { true }
}

/**
 * The next screen started: of the given class, or else (type Intent) with the given action.
 */
private fun nextStarted(activity: Activity, type: Class<*>, action: String? = null): Intent {
    val intent = shadowOf(activity).nextStartedActivity
    // When an action is given it is checked instead of the class, as for chooser and view intents.
    if (action != null) assertEquals(action, intent.action) else assertEquals(type.name, intent.component!!.className)
    return intent
}

private fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

private fun language(list: RecyclerView, code: String): View =
        rows(list).single { it.findViewById<TextView>(R.id.text).text.toString() == LanguageFilter.LocaleNames.getDisplayName(code) }

private fun waitForToast(): String {
    // Waits for any toast to exist; the text returned is that of the latest one.
    TestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null }
    return ShadowToast.getTextOfLatestToast().toString()
}
