package com.solravan.common.ui.chat

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.jakewharton.rxbinding.widget.RxTextView
import com.squareup.picasso.Picasso
import com.trello.rxlifecycle.android.ActivityEvent
import com.solravan.common.R
import com.solravan.common.api.ApiFactory
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.ChatBinding
import com.solravan.common.binding.MessageInputBinding
import com.solravan.common.binding.ProfileBinding
import com.solravan.common.chat.ChatCallbacks
import com.solravan.common.click.onThrottledClick
import com.solravan.common.dao.ChatMessageDao
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.event.ChatMessageChange
import com.solravan.common.event.ChatRoomHolder
import com.solravan.common.event.EventWrapper
import com.solravan.common.event.ItemChange
import com.solravan.common.event.PartnerId
import com.solravan.common.event.PartnerIdEvent
import com.solravan.common.event.PartnerMessage
import com.solravan.common.event.RxBus
import com.solravan.common.event.StopEvent
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.KeyboardHelper
import com.solravan.common.helper.PermissionHelper
import com.solravan.common.helper.StringHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Chat
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatMessage.MessageType
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Disconnect
import com.solravan.common.model.Friend
import com.solravan.common.model.Gender
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Report
import com.solravan.common.model.SaveMessage
import com.solravan.common.model.SimpleMessage
import com.solravan.common.model.Typing
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.language.LanguageCallback
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The chat screen of one room. The subclass sets chatRoom and then calls loadChatRoom, which
 * shows the room's history from the database and, while the screen lives, the messages, typing,
 * friend requests and disconnects PushHandler posts for this partner. Text, typing and media go
 * out through ChatPresenter. The subclass supplies the app's own dialogs and screens: the report
 * dialog, the point shortage notice, the voice recorder, the photo and voice viewers and the name
 * editor.
 */
abstract class ChatActivity : BaseActivity(), ChatContract.ChatView, ChatCallbacks, LanguageCallback {

    companion object {
        /**
         * Messages read from the database per page.
         */
        private const val pageSize = 20

        private const val requestImage = 1
        private const val requestCamera = 2
        private const val requestVideo = 3

        /**
         * The typing indicator goes away after this many seconds without a new typing push.
         */
        private const val typingSeconds = 5L

        /**
         * At most one typing notice is sent to the partner in this many seconds.
         */
        private const val typingThrottleSeconds = 3L

        /**
         * The build code the match server gets, the same one the match screen sends.
         */
        private const val versionCode = 2050699
    }

    /**
     * Set by the subclass before loadChatRoom; loadChatRoom swaps it for the cached instance.
     */
    protected var chatRoom: ChatRoom? = null
    protected var binding: ChatBinding? = null

    /**
     * The drawer body, chat_nav_body.
     */
    protected var navBinding: ProfileBinding? = null
    protected var adapter: ChatAdapter? = null

    /**
     * The chat language sent with a report.
     */
    protected val language: String?
        get() = DeviceInfo.getLanguage()

    private val presenter = ChatPresenter<ChatContract.ChatView>()

    /**
     * Media messages waiting for their upload, by adapter position. A sent one is stored.
     */
    private val pendingMessages = SparseArray<ChatMessage>()
    private var loadingHistory = false
    private var hasMoreHistory = true
    private var hasSentMessage = false

    /**
     * True while a friend request is out, so the add action stays hidden.
     */
    private var friendRequested = false
    private var typingSubscription: Subscription? = null
    private var reportDialog: Dialog? = null
    private var reconnectDialog: Dialog? = null
    private var confirmDialog: Dialog? = null

    /**
     * Shown when reconnecting needs more points than the user has.
     */
    protected abstract fun showPointShortage()

    /**
     * Builds and shows the report dialog, which calls reportUser.
     */
    protected abstract fun createReportDialog(): Dialog

    /**
     * Shows the voice recorder, which hands the recorded file back through onRecorded.
     */
    protected abstract fun startVoiceRecord()

    protected abstract fun openEditName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat)
        navBinding = binding!!.navBody
        presenter.attachView(this)
    }

    override fun onDestroy() {
        reportDialog?.dismiss()
        reconnectDialog?.dismiss()
        confirmDialog?.dismiss()
        presenter.detachView()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val binding = binding
        if (binding != null && binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            return
        }
        super.onBackPressed()
    }

    /**
     * Sets the screen up for chatRoom, which must be set: the list with the room's history, the
     * input, the drawer and the events for this partner. The room is marked read.
     */
    protected fun loadChatRoom() {
        val room = ChatRoomCache.getRoomByFriendId(chatRoom?.friendId) ?: chatRoom ?: return
        chatRoom = room
        val binding = binding!!

        adapter = ChatAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.stackFromEnd = true
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reaching the top while scrolling up loads the page before the first message.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadHistory(adapter!!.firstItemId)
                }
            }
        })

        setupInput(binding)
        setupDrawer(binding, navBinding!!)
        setupFooter(binding)
        subscribeEvents()

        markRead()
        updateRoomState()
        loadHistory(Long.MAX_VALUE)
    }

    /**
     * Reports the partner with a reason code and its text, and remembers the partner as reported.
     */
    protected fun reportUser(language: String, reasonId: Int, message: String) {
        val room = chatRoom ?: return
        presenter.reportPartner(this, Report(room.friendId, reasonId, message, language))
        room.friendId?.let { AppPreferences.addReportId(it) }
    }

    private fun setupInput(binding: ChatBinding) {
        binding.send.onThrottledClick { sendText() }

        RxTextView.textChanges(binding.chat)
                .skip(1)
                .filter { it.isNotEmpty() }
                .throttleFirst(typingThrottleSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<CharSequence>(ActivityEvent.DESTROY))
                .subscribe(Action1 { sendTyping() }, PressureFaultLogger)

        // The dimmed view covers the chat while the media menu is open; a tap on it closes the
        // menu.
        binding.showOption.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                binding.dimmedView.visibility = View.VISIBLE
            }

            override fun onMenuCollapsed() {
                binding.dimmedView.visibility = View.GONE
            }
        })
        binding.dimmedView.setOnClickListener { binding.showOption.collapse() }

        binding.sendImage.onThrottledClick { pickMedia(requestImage) }
        binding.sendFromCamera.onThrottledClick { pickMedia(requestCamera) }
        binding.sendMovie.onThrottledClick { pickMedia(requestVideo) }
        binding.sendVoice.onThrottledClick {
            binding.showOption.collapse()
            if (PermissionHelper.requestPermissions(this)) {
                startVoiceRecord()
            }
        }
    }

    private fun setupDrawer(binding: ChatBinding, nav: ProfileBinding) {
        binding.menu.onThrottledClick {
            KeyboardHelper.hideKeyboard(binding.chat)
            binding.drawerLayout.openDrawer(GravityCompat.END)
        }

        nav.editName.onThrottledClick {
            closeDrawer()
            openEditName()
        }
        nav.add.onThrottledClick {
            closeDrawer()
            val friendId = chatRoom?.friendId ?: return@onThrottledClick
            setLoadingVisible(true)
            presenter.requestFriend(friendId)
        }
        // Deleting a friend and unblocking both drop the entry from the friends.
        nav.delete.onThrottledClick {
            closeDrawer()
            val friend = FriendCache.getFriend(chatRoom?.friendId) ?: return@onThrottledClick
            confirm(R.string.delete_friend_msg) { presenter.updateFriend(friend, false) }
        }
        nav.unblock.onThrottledClick {
            closeDrawer()
            val friend = FriendCache.getFriend(chatRoom?.friendId) ?: return@onThrottledClick
            presenter.updateFriend(friend, false)
        }
        nav.block.onThrottledClick {
            closeDrawer()
            confirm(R.string.block_msg) { block() }
        }
        nav.report.onThrottledClick {
            closeDrawer()
            if (reportDialog?.isShowing != true) {
                reportDialog = createReportDialog()
            }
        }
        nav.leave.onThrottledClick {
            closeDrawer()
            confirm(R.string.leave_chat_room_msg) { leaveRoom() }
        }
    }

    private fun setupFooter(binding: ChatBinding) {
        // Confirming the nickname search warning hides it for good; no hides it for now.
        binding.findFriendConfirm.onThrottledClick {
            AppPreferences.noMoreShowFindFriendWarn = true
            binding.findFriendWarnWrapper.visibility = View.GONE
        }
        binding.findFriendNo.onThrottledClick {
            binding.findFriendWarnWrapper.visibility = View.GONE
        }

        // The partner's friend request: yes accepts it, no drops it.
        binding.addFriendYes.onThrottledClick {
            val room = chatRoom ?: return@onThrottledClick
            val friendId = room.friendId ?: return@onThrottledClick
            presenter.acceptFriend(friendId)
            FriendCache.addFriend(Friend(friendId, room.friendToken, room.name, true, room.color))
            clearFriendRequest(room)
        }
        binding.addFriendNo.onThrottledClick {
            val room = chatRoom ?: return@onThrottledClick
            clearFriendRequest(room)
        }
    }

    private fun subscribeEvents() {
        RxBus.toObservable(ChatMessageChange::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<ChatMessageChange>(ActivityEvent.DESTROY))
                .subscribe(Action1 { showChange(it) }, MissingBackpressureLogger)

        // A typing push carries no partner, so it shows in whichever chat is open.
        RxBus.toObservable(StopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<StopEvent>(ActivityEvent.DESTROY))
                .subscribe(Action1 { showTyping() }, MissingPressureLogger)

        RxBus.toObservable(PartnerMessage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<PartnerMessage>(ActivityEvent.DESTROY))
                .subscribe(Action1 { showPartnerLeft(it) }, MissingPressureErrorLogger)

        RxBus.toObservable(PartnerId::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<PartnerId>(ActivityEvent.DESTROY))
                .subscribe(Action1 { showFriendAccepted(it) }, MissingPressureFaultLogger)

        RxBus.toObservable(PartnerIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<PartnerIdEvent>(ActivityEvent.DESTROY))
                .subscribe(Action1 { if (it.partnerId == chatRoom?.friendId) refreshRoom() }, MissingBackpressureErrorLogger)

        // A reconnect from the partner; the event hides its room, so the cached room is read.
        RxBus.toObservable(ChatRoomHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<ChatRoomHolder>(ActivityEvent.DESTROY))
                .subscribe(Action1 { refreshRoom() }, PressureErrorLogger)

        // Room changes, such as a new name, and friend changes redraw the screen.
        RxBus.toObservable(ItemChange::class.java)
                .filter(PayloadPresenceFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<ItemChange>(ActivityEvent.DESTROY))
                .subscribe(Action1 { refreshRoom() }, PressureExceptionLogger)

        RxBus.toObservable(EventWrapper::class.java)
                .filter(ItemPresenceFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<EventWrapper>(ActivityEvent.DESTROY))
                .subscribe(Action1 { updateRoomState() }, PressureFailureLogger)
    }

    /**
     * Reads pageSize messages of the room below the message id beforeId; Long.MAX_VALUE reads the
     * newest page and replaces the list.
     */
    private fun loadHistory(beforeId: Long) {
        val room = chatRoom ?: return
        if (loadingHistory || !hasMoreHistory) {
            return
        }
        loadingHistory = true
        ChatMessageDao.instance.getMessages(room.id, beforeId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<List<ChatMessage>>(ActivityEvent.DESTROY))
                .subscribe(Action1 { showHistory(beforeId, it) }, BackpressureExceptionLogger)
    }

    private fun showHistory(beforeId: Long, messages: List<ChatMessage>) {
        loadingHistory = false
        hasMoreHistory = messages.size >= pageSize
        if (beforeId == Long.MAX_VALUE) {
            adapter?.setMessages(messages.toMutableList())
            hasSentMessage = messages.any { isMeMessage(it) }
            scrollToEnd()
        } else {
            adapter?.prependMessages(messages)
        }
    }

    /**
     * A message PushHandler stored for this partner; the room stays read while it is open.
     */
    private fun showChange(change: ChatMessageChange) {
        if (change.partnerId != chatRoom?.friendId) {
            return
        }
        adapter?.addMessage(change.chatMessage)
        scrollToEnd()
        markRead()
    }

    private fun showTyping() {
        if (!isConnected()) {
            return
        }
        adapter?.addTypingIndicator()
        scrollToEnd()
        typingSubscription?.unsubscribe()
        typingSubscription = Observable.timer(typingSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
                .subscribe(Action1 { adapter?.removeTypingIndicator() }, PressureIssueLogger)
    }

    /**
     * The partner left: the chat ends. PushHandler has already marked the room and stored the end
     * message, which arrives as a ChatMessageChange.
     */
    private fun showPartnerLeft(event: PartnerMessage) {
        if (event.partnerId != chatRoom?.friendId) {
            return
        }
        adapter?.removeTypingIndicator()
        binding?.let { KeyboardHelper.hideKeyboard(it.chat) }
        refreshRoom()
    }

    private fun showFriendAccepted(event: PartnerId) {
        if (event.partnerId != chatRoom?.friendId) {
            return
        }
        friendRequested = false
        updateRoomState()
    }

    private fun refreshRoom() {
        val room = chatRoom ?: return
        chatRoom = ChatRoomCache.getRoomByFriendId(room.friendId) ?: room
        updateRoomState()
    }

    /**
     * Shows the room's state: the input while the chat is live, else the chat end notice; the
     * notices of the room's origin; the partner's friend request; the drawer's actions. A chat
     * that comes back to life loses its end message.
     */
    private fun updateRoomState() {
        val room = chatRoom ?: return
        val binding = binding ?: return
        val connected = isConnected()

        binding.title.text = room.name
        val adapter = adapter
        if (adapter != null && adapter.connected != connected) {
            if (connected) {
                removeEndMessage()
            }
            adapter.connected = connected
            adapter.notifyDataSetChanged()
        }

        binding.sendLayout.visibility = if (connected) View.VISIBLE else View.GONE
        binding.showOption.visibility = if (connected) View.VISIBLE else View.GONE
        binding.noti.setText(R.string.chat_end)
        binding.noti.visibility = if (connected) View.GONE else View.VISIBLE
        binding.reconnectNoti.visibility = if (room.chatRoomState == ChatRoom.ChatRoomState.youReconnect) View.VISIBLE else View.GONE

        binding.openChatNoti.visibility = View.GONE
        binding.findFriendNoti.visibility = View.GONE
        binding.findFriendWarnWrapper.visibility = View.GONE
        when (room.chatRoomType) {
            ChatRoom.ChatRoomType.openChat -> binding.openChatNoti.visibility = View.VISIBLE
            ChatRoom.ChatRoomType.findFriend -> {
                binding.findFriendNoti.visibility = View.VISIBLE
                binding.findFriendWarnWrapper.visibility = if (AppPreferences.noMoreShowFindFriendWarn) View.GONE else View.VISIBLE
            }
            else -> {
            }
        }

        binding.addFriendWrapper.visibility = if (room.gotFriendRequest && !isFriend(FriendCache.getFriend(room.friendId))) View.VISIBLE else View.GONE
        updateDrawer(room)
    }

    private fun updateDrawer(room: ChatRoom) {
        val nav = navBinding ?: return
        val friend = FriendCache.getFriend(room.friendId)
        val blocked = friend != null && friend.isBlocked

        nav.name.text = room.name
        nav.gender.text = when (room.gender) {
            Gender.Male -> getString(R.string.male)
            Gender.Female -> getString(R.string.female)
            else -> ""
        }
        if (!TextUtils.isEmpty(room.image)) {
            Picasso.with(this).load(room.image).fit().centerCrop().into(nav.profileImage)
        }

        nav.add.visibility = if (friend == null && !friendRequested) View.VISIBLE else View.GONE
        nav.delete.visibility = if (isFriend(friend)) View.VISIBLE else View.GONE
        nav.block.visibility = if (blocked) View.GONE else View.VISIBLE
        nav.unblock.visibility = if (blocked) View.VISIBLE else View.GONE
    }

    private fun isFriend(friend: Friend?): Boolean {
        return friend != null && friend.added && !friend.isBlocked
    }

    /**
     * A chat is live while the partner is matched, or with a friend; never with a blocked user.
     */
    private fun isConnected(): Boolean {
        val room = chatRoom ?: return false
        val friend = FriendCache.getFriend(room.friendId)
        if (friend != null && friend.isBlocked) {
            return false
        }
        return room.isChatting || isFriend(friend)
    }

    private fun markRead() {
        val room = chatRoom ?: return
        if (room.hasLastMessage) {
            room.hasLastMessage = false
            ChatRoomCache.updateRoom(room)
        }
    }

    private fun clearFriendRequest(room: ChatRoom) {
        room.gotFriendRequest = false
        ChatRoomCache.updateRoom(room)
        updateRoomState()
    }

    /**
     * A stranger is kept as a blocked entry that is not a friend.
     */
    private fun block() {
        val room = chatRoom ?: return
        val friendId = room.friendId ?: return
        val friend = FriendCache.getFriend(friendId)
                ?: Friend(friendId, room.friendToken, room.name, false, room.color).apply { isBlocked = true }
        presenter.updateFriend(friend, true)
    }

    /**
     * Ends a live chat on the match server, deletes the room with its messages and closes the
     * screen.
     */
    private fun leaveRoom() {
        val room = chatRoom ?: return
        val partnerId = room.friendId?.toLongOrNull()
        if (room.isChatting && partnerId != null) {
            setRefreshing(true)
            presenter.disconnect(Disconnect(partnerId, DeviceInfo.getDeviceId(), versionCode))
        }
        ChatRoomCache.deleteRoom(room)
        finish()
    }

    private fun removeEndMessage() {
        val adapter = adapter ?: return
        val endMessageId = adapter.getEndMessageId() ?: return
        // 0 until an end message has been shown
        if (endMessageId == 0L) {
            return
        }
        ChatMessageDao.instance.deleteById(endMessageId)
        adapter.removeEndMessage()
    }

    private fun sendText() {
        val binding = binding ?: return
        val text = binding.chat.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            return
        }
        binding.chat.setText("")
        sendChat(text)
    }

    /**
     * The text shows once the server has taken it, or failed. A matched partner's chat also keeps
     * the text on the match server.
     */
    private fun sendChat(text: String) {
        val room = chatRoom ?: return
        if (!hasSentMessage) {
            hasSentMessage = true
            presenter.handleFirstMessage(text)
        }
        presenter.sendChat(Chat(room.friendId, room.friendToken, text, StringHelper.createString()))
        val partnerId = room.friendId?.toLongOrNull()
        if (room.chatRoomType == ChatRoom.ChatRoomType.chat && partnerId != null) {
            presenter.saveMessage(SaveMessage(partnerId, DeviceInfo.getDeviceId(), text))
        }
    }

    private fun sendTyping() {
        val room = chatRoom ?: return
        if (isConnected()) {
            presenter.sendTyping(Typing(room.friendId, room.friendToken))
        }
    }

    private fun pickMedia(requestCode: Int) {
        binding?.showOption?.collapse()
        if (!PermissionHelper.requestPermissions(this)) {
            return
        }
        val intent = when (requestCode) {
            requestImage -> Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            requestVideo -> Intent(Intent.ACTION_GET_CONTENT).setType("video/*")
            else -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * A picked picture or video is copied into a file first; the camera hands back its small
     * picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            requestImage -> {
                val uri = data.data ?: return
                cacheFile("jpg") { file -> copyUri(uri, file) }
                        .subscribe(Action1 { sendImageFile(it) }, PressureIssueLogger)
            }
            requestCamera -> {
                val bitmap = data.extras?.get("data") as? Bitmap ?: return
                cacheFile("jpg") { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
                        .subscribe(Action1 { sendImageFile(it) }, PressureIssueLogger)
            }
            requestVideo -> {
                val uri = data.data ?: return
                sendVideoUri(uri)
            }
        }
    }

    /**
     * The recorded voice file from the recorder.
     */
    override fun onRecorded(path: String) {
        Observable.just(File(path))
                .map(CacheFileMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<File>(ActivityEvent.DESTROY))
                .subscribe(Action1 { sendVoiceFile(it) }, PressureIssueLogger)
    }

    /**
     * Writes a new file off the main thread and keeps it in FileCache.
     */
    private fun cacheFile(suffix: String, write: (File) -> Unit): Observable<File> {
        return Observable.fromCallable {
            val file = File(cacheDir, "chat_" + System.currentTimeMillis() + "." + suffix)
            write(file)
            file
        }
                .map(CacheFileMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<File>(ActivityEvent.DESTROY))
    }

    private fun copyUri(uri: Uri, file: File) {
        contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
    }

    private fun sendImageFile(file: File) {
        val room = chatRoom ?: return
        val uri = Uri.fromFile(file)
        val message = ChatMessage(MessageType.MeImage, uri.toString(), uri, false)
        val position = addPendingMessage(message)
        presenter.sendImage(position, room.friendId, room.friendToken, ApiFactory.createFilePart("image", file))
    }

    private fun sendVoiceFile(file: File) {
        val room = chatRoom ?: return
        val message = ChatMessage(MessageType.MeVoice, file.path, false)
        val position = addPendingMessage(message)
        presenter.sendVoice(position, room.friendId, room.friendToken, ApiFactory.createFilePart("voice", file))
    }

    /**
     * The video's message keeps the picked uri, for playing and for a retry; its thumbnail is
     * made from the copied file.
     */
    private fun sendVideoUri(uri: Uri) {
        cacheFile("mp4") { file -> copyUri(uri, file) }
                .subscribe(Action1 { video ->
                    val bitmap = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Images.Thumbnails.MINI_KIND)
                    if (bitmap == null) {
                        ToastHelper.showToastRes(R.string.error_message)
                        return@Action1
                    }
                    cacheFile("jpg") { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
                            .subscribe(Action1 { sendVideoFile(uri, video, it) }, PressureIssueLogger)
                }, PressureIssueLogger)
    }

    private fun sendVideoFile(uri: Uri, video: File, thumbnail: File) {
        val room = chatRoom ?: return
        val message = ChatMessage(MessageType.MeVideo, uri.toString(), null, false)
        message.thumbnail = thumbnail.path
        val position = addPendingMessage(message)
        presenter.sendVideo(position, room.friendId, room.friendToken,
                ApiFactory.createFilePart("video", video), ApiFactory.createFilePart("thumbnail", thumbnail))
    }

    private fun addPendingMessage(message: ChatMessage): Int {
        val position = adapter!!.addMessage(message)
        pendingMessages.put(position, message)
        scrollToEnd()
        return position
    }

    /**
     * Keeps a sent message in the room's history and as the room's last message.
     */
    private fun storeMessage(message: ChatMessage) {
        val room = chatRoom ?: return
        ChatMessageDao.instance.insertMessage(room.id, room.friendId, message, false)
        room.lastMessage = when (message.messageType) {
            MessageType.MeImage -> "(" + getString(R.string.photo) + ")"
            MessageType.MeVoice -> "(" + getString(R.string.voice) + ")"
            MessageType.MeVideo -> "(" + getString(R.string.video) + ")"
            else -> message.content
        }
        room.updatedAt = Date()
        ChatRoomCache.updateRoom(room)
    }

    private fun isMeMessage(message: ChatMessage): Boolean {
        return message.messageType == MessageType.MeText
                || message.messageType == MessageType.MeImage
                || message.messageType == MessageType.MeVoice
                || message.messageType == MessageType.MeVideo
    }

    private fun scrollToEnd() {
        val adapter = adapter ?: return
        binding?.list?.scrollToPosition(adapter.itemCount - 1)
    }

    private fun closeDrawer() {
        binding?.drawerLayout?.closeDrawer(GravityCompat.END)
    }

    private fun confirm(message: Int, action: () -> Unit) {
        if (confirmDialog?.isShowing == true) {
            return
        }
        confirmDialog = BaseDialog.Builder(this)
                .setMessageRes(message)
                .setPositiveButton(R.string.confirm) { _, _ -> action() }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * The message the partner was reconnected with: the chat is live again.
     */
    override fun showMessage(message: SimpleMessage) {
        val room = chatRoom ?: return
        room.isChatting = true
        ChatRoomCache.updateRoom(room)
        showMessageWithFlag(message, true)
        updateRoomState()
    }

    /**
     * isNew is true when the server took the message. A text is added to the list now; a media
     * message is already there under its id, and only its failed mark changes. Sent messages are
     * stored.
     */
    override fun showMessageWithFlag(message: SimpleMessage, isNew: Boolean) {
        when (message.type) {
            SimpleMessage.ChatMessageType.Text -> {
                val chatMessage = ChatMessage(MessageType.MeText, message.message, !isNew)
                adapter?.addMessage(chatMessage)
                scrollToEnd()
                if (isNew) {
                    storeMessage(chatMessage)
                }
            }
            SimpleMessage.ChatMessageType.Image, SimpleMessage.ChatMessageType.Audio, SimpleMessage.ChatMessageType.Video -> {
                adapter?.setMessageSentFailed(message.id, !isNew)
                val pending = pendingMessages.get(message.id)
                pendingMessages.remove(message.id)
                if (isNew && pending != null) {
                    storeMessage(pending)
                }
            }
        }
    }

    /**
     * True while a friend request is out: the view sets it before the request and the presenter
     * keeps it once the request is sent, or clears it when the request fails.
     */
    override fun setLoadingVisible(visibility: Boolean) {
        friendRequested = visibility
        chatRoom?.let { updateDrawer(it) }
    }

    /**
     * True while the match server ends the chat; the leave action is off meanwhile.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        navBinding?.leave?.isEnabled = !isRefreshing
    }

    /**
     * A friend change is done: the screen shows the new friend state.
     */
    override fun hideLoading() {
        updateRoomState()
    }

    /**
     * A long press on a received text copies it.
     */
    override fun onTextLongClicked(message: ChatMessage) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText(null, message.content)
    }

    /**
     * A failed message, already taken off the list, is sent again.
     */
    override fun onMessageRetried(message: ChatMessage) {
        when (message.messageType) {
            MessageType.MeText -> message.content?.let { sendChat(it) }
            MessageType.MeImage -> message.imageUri?.path?.let { sendImageFile(File(it)) }
            MessageType.MeVoice -> message.content?.let { sendVoiceFile(File(it)) }
            MessageType.MeVideo -> message.content?.let { sendVideoUri(Uri.parse(it)) }
            else -> {
            }
        }
    }

    /**
     * The reconnect link of the end message: with enough points, a message to the partner
     * reconnects the chat.
     */
    override fun onReconnectClicked() {
        val room = chatRoom ?: return
        if (reconnectDialog?.isShowing == true) {
            return
        }
        val cost = PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect)
        val point = AppPreferences.currentUser?.point ?: 0
        if (point < cost) {
            showPointShortage()
            return
        }

        val dialogBinding = DataBindingUtil.inflate<MessageInputBinding>(layoutInflater, R.layout.chat_reconnect_dialog, null, false)
        dialogBinding.hint.text = getString(R.string.send_message_point_inform, cost)
        reconnectDialog = BaseDialog.Builder(this)
                .setTitleRes(R.string.chat_reconnect)
                .setCustomView(dialogBinding.root)
                .setPositiveButton(R.string.send) { _, _ ->
                    val message = dialogBinding.messageInput.text.toString().trim()
                    if (TextUtils.isEmpty(message)) {
                        ToastHelper.showToastRes(R.string.type_message)
                        return@setPositiveButton
                    }
                    presenter.reconnectPartner(room.friendId, message)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
