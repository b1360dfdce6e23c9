/*
 * Backs a RecyclerView chat screen: a fixed header row sits at adapter position 0, followed by one
 * row per ChatMessage, so message index i always shows at adapter position i + 1. Callers add,
 * prepend or replace messages and mark send failures. Each change edits the shared list and calls
 * notifyDataSetChanged. getItemViewType maps each message type to one of five layouts, and
 * onBindViewHolder fills them, wiring clicks that either hand failed messages back to
 * ChatCallbacks for retry or open media after an age check. The typing row and the End row with
 * its reconnect link are ordinary list entries, tracked by typingShown and endMessageId.
 */
package com.solravan.common.ui.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.LruCache
import jp.wasabeef.picasso.transformations.BlurTransformation
import com.solravan.common.R
import com.solravan.common.chat.ChatCallbacks
import com.solravan.common.click.onLongClick
import com.solravan.common.click.onThrottledClick
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.ChatMessage
import com.solravan.common.model.ChatMessage.MessageType
import com.wang.avi.AVLoadingIndicatorView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The context is used for Picasso, the header's locale check, blur transformations and starting
 * video intents. The listener may be null, and the header, reconnect, long-press and open-media
 * paths skip their callbacks in that case.
 */
class ChatAdapter(private val context: Context, private val listener: ChatCallbacks?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One Picasso instance per adapter, with its own memory cache sized by LruCache(context),
     * shared by every image and thumbnail load below.
     */
    private val picasso: Picasso = Picasso.Builder(context)
            .memoryCache(LruCache(context))
            .build()

    /**
     * Message rows in display order, without the header. Index i is shown at adapter position i +
     * 1.
     */
    private var messages: MutableList<ChatMessage>? = ArrayList()

    /**
     * True from the moment a Typing row is added until removeTypingIndicator runs. It blocks a
     * second typing row and tells addMessage to drop the row when a received message arrives.
     */
    private var typingShown: Boolean = false

    /**
     * Read only when the header binds: false shows the expiry warning and its container. A new
     * value appears once the header row is rebound.
     */
    var connected = true

    /**
     * Id of the End message bound most recently, and 0 until one is bound.
     */
    private var endMessageId: Long = 0

    /**
     * Scans from the newest message backwards and returns the content of the latest YouText, or
     * null when there is none or the list is empty.
     */
    val lastYouText: String?
        get() {
            if (messages != null && !messages!!.isEmpty()) {
                for (i in messages!!.indices.reversed()) {
                    if (messages!![i].messageType === MessageType.YouText) return messages!![i].content
                }
            }
            return null
        }

    /**
     * Id of the oldest loaded message, or 0 when the list is null or empty.
     */
    val firstItemId: Long
        get() = if (messages == null || messages!!.isEmpty()) 0 else messages!![0].id

    init {
        // Stable ids let RecyclerView match rows across the full-data notifications used
        // throughout. getItemId supplies them.
        setHasStableIds(true)
    }

    fun isConnected(): Boolean {
        return connected
    }

    /**
     * Null is ignored and the current list stays. Otherwise the given list object itself becomes
     * the backing list, so later adds and removes here change that same list.
     */
    fun setMessages(messages: MutableList<ChatMessage>?) {
        if (messages == null) {
            return
        }

        this.messages = messages
        notifyDataSetChanged()
    }

    /**
     * Inserts the batch before every existing message and keeps the batch's own order. After the
     * call, the first of them shows at adapter position 1.
     */
    fun prependMessages(messages: List<ChatMessage>?) {
        if (messages == null) {
            return
        }
        this.messages!!.addAll(0, messages)
        notifyDataSetChanged()
    }

    /**
     * position is an adapter position, as returned by addMessage, so it is shifted down by one to
     * index the list. Position 0 (the header) and positions past the last message are ignored.
     * With 3 messages, 3 marks index 2 and 4 does nothing.
     */
    fun setMessageSentFailed(position: Int, sentFailed: Boolean) {
        if (messages == null) {
            return
        }

        if (messages!!.size < position || position <= 0) {
            return
        }

        messages!![position - 1].isSentFailed = sentFailed
        notifyDataSetChanged()
    }

    /**
     * Adds a message carrying a local content URI and no text. The returned value is the new row's
     * adapter position.
     */
    fun addUriMessage(messageType: MessageType, contentUri: Uri): Int {
        return addMessage(ChatMessage(messageType, null, contentUri, false))
    }

    /**
     * Null text adds nothing and returns -1 instead of a position.
     */
    fun addTextMessage(messageType: MessageType, text: String?): Int {
        if (text == null) {
            return -1
        }
        return addMessage(ChatMessage(messageType, text, null, false))
    }

    /**
     * Works like addTextMessage but also stores thumbnail on the message, which loadVideoThumbnail
     * reads when a video row binds.
     */
    fun addThumbnailMessage(messageType: MessageType, text: String?, thumbnail: String): Int {
        if (text == null) {
            return -1
        }

        val message = ChatMessage(messageType, text, null, false)
        message.thumbnail = thumbnail
        return addMessage(message)
    }

    /**
     * Goes through addMessage, which treats End like a received message and clears any typing row
     * first.
     */
    fun addEndMessage() {
        addMessage(ChatMessage(MessageType.End, null, null, null, null, false))
    }

    fun addTypingIndicator() {
        if (typingShown) {
            return
        }

        // Raised as the row is added, so a second call before the row is bound adds no other.
        typingShown = true
        addMessage(ChatMessage(MessageType.Typing, null, null, null, null, false))
    }

    /**
     * Clears the flag even when no row is found, then removes only the first Typing entry in the
     * list.
     */
    fun removeTypingIndicator() {
        typingShown = false

        if (messages!!.size <= 0) {
            return
        }

        var found = false
        var i = 0
        for (message in messages!!) {
            if (message.messageType === MessageType.Typing) {
                found = true
                break
            }
            i++
        }

        if (found) {
            messages!!.removeAt(i)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns messages.size after the add, which equals the new row's adapter position because the
     * header occupies 0. With 3 messages, adding one returns 4. A received message or End first
     * removes the typing row, so the indicator does not remain in the list beside the reply.
     */
    fun addMessage(chatMessage: ChatMessage): Int {
        if (typingShown && isYouMessage(chatMessage)) {
            removeTypingIndicator()
        }

        messages!!.add(chatMessage)
        notifyDataSetChanged()
        return messages!!.size
    }

    /**
     * Received message types plus End: the types that replace a shown typing indicator.
     */
    private fun isYouMessage(message: ChatMessage): Boolean {
        return message.messageType === MessageType.YouText
                || message.messageType === MessageType.YouImage
                || message.messageType === MessageType.YouVideo
                || message.messageType === MessageType.YouVoice
                || message.messageType === MessageType.End
    }

    /**
     * The header always has id 0. Messages use their hashCode widened to Long, so the id follows
     * whatever ChatMessage.hashCode computes.
     */
    override fun getItemId(position: Int): Long {
        return if (position == 0) 0 else messages!![position - 1].hashCode().toLong()
    }

    /**
     * One extra row for the header, so an empty list still shows it.
     */
    override fun getItemCount(): Int {
        return messages!!.size + 1
    }

    /**
     * Unknown view types fall back to the sent-message layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.chat_header_item, parent, false)
            holder = HeaderViewHolder(view)
        } else if (viewType == TYPE_ME) {
            val view = inflater.inflate(R.layout.chat_me_item, parent, false)
            holder = ChatMeViewHolder(view)
        } else if (viewType == TYPE_YOU) {
            val view = inflater.inflate(R.layout.chat_you_item, parent, false)
            holder = ChatYouViewHolder(view)
        } else if (viewType == TYPE_TYPING) {
            val view = inflater.inflate(R.layout.chat_typing_item, parent, false)
            holder = TypingViewHolder(view)
        } else if (viewType == TYPE_END) {
            val view = inflater.inflate(R.layout.chat_end_item, parent, false)
            holder = ReconnectViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.chat_me_item, parent, false)
            holder = ChatMeViewHolder(view)
        }

        return holder
    }

    /**
     * Header binding depends only on locale and connected. Every other position reads
     * messages[position - 1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // The warning text is shown only when the device language is Korean or English.
            val locale = context.resources.configuration.locale
            holder.warnChat.visibility = if (locale.language.equals("ko", ignoreCase = true) || locale.language.equals("en", ignoreCase = true)) View.VISIBLE else View.GONE
            holder.expiredWarn.visibility = if (connected) View.GONE else View.VISIBLE
            holder.container.visibility = if (connected) View.GONE else View.VISIBLE
            return
        }

        val message = messages!![position - 1]
        if (message.messageType === MessageType.End) {
            if (holder is ReconnectViewHolder) {
                setupReconnect(holder)
                // The End row's id is recorded when it is bound; removeEndMessage looks the row up
                // by it.
                endMessageId = message.id
            }
            return
        }
        // Typing rows only start the loading animation and get no click handlers.
        if (message.messageType === MessageType.Typing) {
            (holder as TypingViewHolder).animation.show()
            return
        }

        // First pass wires media-specific loading and clicks. Text, End and Typing need nothing
        // here.
        when (message.messageType) {
            MessageType.MeImage, MessageType.YouImage -> setupImageClick(message, holder, position)

            MessageType.MeVoice, MessageType.YouVoice -> setupVoiceClick(message, holder, position)

            MessageType.MeVideo, MessageType.YouVideo -> {
                loadVideoThumbnail(message, holder)
                setupVideoClick(message, holder, position)
            }
            MessageType.MeText -> {
            }
            MessageType.YouText -> { 
            }
            MessageType.End -> {
            }
            MessageType.Typing -> {
            }
        }

        // Sent rows show the failure icon only when isSentFailed. Tapping a failed bubble removes
        // the entry at the index captured at bind time and hands the message to onMessageRetried.
        // Taps on rows that did not fail do nothing.
        if (holder is ChatMeViewHolder) {
            holder.iconSentFail.visibility = if (!message.isSentFailed) View.INVISIBLE else View.VISIBLE
            holder.container.onThrottledClick {
                if (message.isSentFailed && listener != null) {
                    messages!!.removeAt(position - 1)
                    notifyDataSetChanged()
                    listener.onMessageRetried(message)
                }
            }

            bindMeMessage(holder, message)
        } else if (holder is ChatYouViewHolder) {
            bindYouMessage(holder, message)
            holder.container.onLongClick {
                // Only received text bubbles react to a long press, passing the message to
                // onTextLongClicked.
                if (listener != null && message.messageType === MessageType.YouText) {
                    listener.onTextLongClicked(message)
                }
            }
        }
    }


    /**
     * Underlines the reconnect text and forwards throttled taps to onReconnectClicked when a
     * listener is set.
     */
    private fun setupReconnect(holder: ReconnectViewHolder) {
        holder.reconnect.paint.isUnderlineText = true
        holder.reconnect.onThrottledClick {
            if (listener != null) {
                listener.onReconnectClicked()
            }
        }
    }

    /**
     * Shows exactly one content area for the sent type. The text view is also hidden when content
     * is null or empty.
     */
    private fun bindMeMessage(holder: ChatMeViewHolder, message: ChatMessage) {
        holder.time.text = dateFormat.format(message.createdAt)

        holder.image.visibility = if (message.messageType === MessageType.MeImage) View.VISIBLE else View.GONE

        holder.textWrapper.visibility = if (message.messageType === MessageType.MeText) View.VISIBLE else View.GONE

        holder.text.text = message.content
        holder.text.visibility = if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE

        holder.voiceWrapper.visibility = if (message.messageType === MessageType.MeVoice) View.VISIBLE else View.GONE

        holder.videoWrapper.visibility = if (message.messageType === MessageType.MeVideo) View.VISIBLE else View.GONE
    }

    /**
     * Mirrors bindMeMessage for received types; the two differ only in which types they test.
     */
    private fun bindYouMessage(holder: ChatYouViewHolder, message: ChatMessage) {
        holder.time.text = dateFormat.format(message.createdAt)

        holder.image.visibility = if (message.messageType === MessageType.YouImage) View.VISIBLE else View.GONE

        holder.textWrapper.visibility = if (message.messageType === MessageType.YouText) View.VISIBLE else View.GONE

        holder.text.text = message.content
        holder.text.visibility = if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE

        holder.voiceWrapper.visibility = if (message.messageType === MessageType.YouVoice) View.VISIBLE else View.GONE

        holder.videoWrapper.visibility = if (message.messageType === MessageType.YouVideo) View.VISIBLE else View.GONE
    }

    /**
     * Sent videos keep their thumbnail as a local file path, so "file:" is prepended to make it a
     * URI. Received videos load the thumbnail as given. Only video types reach here, and
     * getItemViewType gives those a Me or You holder.
     */
    private fun loadVideoThumbnail(message: ChatMessage, holder: RecyclerView.ViewHolder) {
        val thumbnail: ImageView
        thumbnail = if (holder is ChatMeViewHolder) {
            holder.thumbnail
        } else {
            (holder as ChatYouViewHolder).thumbnail
        }

        if (message.messageType === MessageType.MeVideo) {
            loadImageUrl("file:" + message.thumbnail!!, thumbnail)
        } else if (message.messageType === MessageType.YouVideo) {
            loadImageUrl(message.thumbnail, thumbnail)
        }
    }


    private fun setupVideoClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val video: RelativeLayout
        video = if (holder is ChatMeViewHolder) {
            holder.videoWrapper
        } else {
            (holder as ChatYouViewHolder).videoWrapper
        }

        video.onThrottledClick {
            if (message.isSentFailed) {
                messages!!.removeAt(position - 1)
                notifyDataSetChanged()
                listener!!.onMessageRetried(message)
                return@onThrottledClick
            }


            if (isExpired(message)) {
                return@onThrottledClick
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(message.content), "video/*")
            context.startActivity(intent)
        }
    }

    /**
     * Same order as setupVideoClick: retry on failure, then the age check, then onVoiceClicked
     * with the content.
     */
    private fun setupVoiceClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val voice: LinearLayout
        voice = if (holder is ChatMeViewHolder) {
            holder.voiceWrapper
        } else {
            (holder as ChatYouViewHolder).voiceWrapper
        }

        voice.onThrottledClick {
            if (message.isSentFailed) {
                messages!!.removeAt(position - 1)
                notifyDataSetChanged()
                listener!!.onMessageRetried(message)
                return@onThrottledClick
            }

            if (isExpired(message)) {
                return@onThrottledClick
            }

            listener?.onVoiceClicked(message.content!!)
        }
    }

    /**
     * Any holder other than Me or You gets a detached ImageView, so the steps below run without
     * touching a visible row.
     */
    private fun setupImageClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val image: ImageView

        image = if (holder is ChatMeViewHolder) {
            holder.image
        } else if (holder is ChatYouViewHolder) {
            holder.image
        } else {
            ImageView(context)
        }

        val imageUri = message.imageUri
        // With neither a local URI nor a URL there is nothing to show, so the image is hidden and
        // no click is set.
        if (imageUri == null && TextUtils.isEmpty(message.content)) {
            image.visibility = View.GONE
            return
        }

        // A local URI branch: its tap retries when sending failed and otherwise passes the URI on,
        // with no age check.
        if (imageUri != null) {
            loadImageUri(imageUri, image)
            image.setOnClickListener {
                if (message.isSentFailed) {
                    messages!!.removeAt(position - 1)
                    notifyDataSetChanged()
                    listener!!.onMessageRetried(message)
                    return@setOnClickListener
                }

                listener?.onImageUriClicked(message.imageUri!!)
            }
        } else {
            // A URL in content is loaded remotely. Its tap only checks age before passing the URL
            // on and has no retry path.
            loadImageUrl(message.content, image)
            image.setOnClickListener {

                if (isExpired(message)) {
                    return@setOnClickListener
                }

                listener?.onImageUrlClicked(message.content!!)
            }
        }

        image.visibility = View.VISIBLE
    }

    /**
     * Blurred, fit and center-cropped. Any exception thrown while building the request is
     * swallowed and the view keeps what it showed.
     */
    private fun loadImageUri(imageUri: Uri, image: ImageView) {
        try {
            picasso
                    .load(imageUri)
                    .fit()
                    .centerCrop()
                    .transform(BlurTransformation(context))
                    .into(image)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Unlike loadImageUri, this attaches an ImageLoadCallback, whose onError() sets the broken-image
     * drawable.
     */
    private fun loadImageUrl(imageUrl: String?, image: ImageView) {
        try {
            picasso
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .transform(BlurTransformation(context))
                    .into(image, ImageLoadCallback(image))

        } catch (ignored: Exception) {
            // An empty URL throws before loading; a recycled row must not keep another image.
            image.setImageResource(R.drawable.ic_broken_image_gray)
        }

    }

    // Media older than one hour is treated as expired.
    private fun isExpired(message: ChatMessage): Boolean {
        val now = System.currentTimeMillis()
        // A missing createdAt uses the current time, so the age is about 0 and the message never
        // counts as expired. Example: a message created 61 minutes ago gives 3,660,000 ms, above
        // 3,600,000, so a toast is shown and true returned.
        val messageTime = if (message.createdAt != null) message.createdAt!!.time else System.currentTimeMillis()

        if (now - messageTime > 60 * 60 * 1000) {
            ToastHelper.showToastRes(R.string.expired_file)
            return true
        }

        return false
    }


    /**
     * Position 0 is always the header. Other positions map their message's type to one of the
     * view-type constants, which onCreateViewHolder turns into layouts.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }

        return when (messages!![position - 1].messageType) {
            MessageType.MeText, MessageType.MeImage, MessageType.MeVideo, MessageType.MeVoice -> TYPE_ME

            MessageType.YouText, MessageType.YouImage, MessageType.YouVideo, MessageType.YouVoice -> TYPE_YOU

            MessageType.End -> TYPE_END

            MessageType.Typing -> TYPE_TYPING
        }

    }

    /**
     * Returns the id recorded at the last End bind, or 0 before any. It is typed Long? but this
     * code never returns null.
     */
    fun getEndMessageId(): Long? {
        return endMessageId
    }

    fun removeEndMessage() {
        // Removes the End row recorded at its bind, wherever prepended messages have moved it.
        val endMessagePosition = messages!!.indexOfFirst { it.messageType === MessageType.End && it.id == endMessageId }
        if (endMessagePosition < 0) {
            return
        }
        messages!!.removeAt(endMessagePosition)
        notifyDataSetChanged()
    }

    /**
     * Views of a sent bubble. Only this holder has iconSentFail, matching the sent-only failure
     * state.
     */
    internal class ChatMeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: RelativeLayout = v.findViewById(R.id.container)
        val iconSentFail: ImageView = v.findViewById(R.id.icon_sent_fail)
        val time: TextView = v.findViewById(R.id.time)
        val image: ImageView = v.findViewById(R.id.image)
        val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
        val textWrapper: LinearLayout = v.findViewById(R.id.text_wrapper)
        val voiceWrapper: LinearLayout = v.findViewById(R.id.voice_wrapper)
        val videoWrapper: RelativeLayout = v.findViewById(R.id.video_wrapper)
        val text: TextView = v.findViewById(R.id.text)
    }

    /**
     * Same views as the sent bubble, minus the failure icon.
     */
    internal class ChatYouViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: RelativeLayout = v.findViewById(R.id.container)
        val time: TextView = v.findViewById(R.id.time)
        val image: ImageView = v.findViewById(R.id.image)
        val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
        val textWrapper: LinearLayout = v.findViewById(R.id.text_wrapper)
        val voiceWrapper: LinearLayout = v.findViewById(R.id.voice_wrapper)
        val videoWrapper: RelativeLayout = v.findViewById(R.id.video_wrapper)
        val text: TextView = v.findViewById(R.id.text)
    }

    /**
     * Only animation is used when binding; textWrapper is looked up but not read here.
     */
    internal class TypingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textWrapper = v.findViewById<LinearLayout>(R.id.text_wrapper)
        val animation = v.findViewById<AVLoadingIndicatorView>(R.id.animation)
    }

    internal class ReconnectViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val reconnect: TextView = v.findViewById(R.id.reconnect)
    }

    /**
     * container and expiredWarn both follow connected, while warnChat follows the locale.
     */
    internal class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: LinearLayout = v.findViewById(R.id.container)
        val warnChat: TextView = v.findViewById(R.id.warn_chat)
        val expiredWarn: TextView = v.findViewById(R.id.expired_warn)
    }

    /**
     * onError() replaces the image with the gray broken-image drawable; onSuccess() does nothing.
     */
    private class ImageLoadCallback internal constructor(private val view: ImageView) : Callback {
        override fun onError() {
            view.setImageResource(R.drawable.ic_broken_image_gray)
        }

        override fun onSuccess() {

        }
    }

    /**
     * View-type ids returned by getItemViewType. Only their being distinct matters.
     */
    companion object {
        private val TYPE_HEADER = 0
        private val TYPE_ME = 1
        private val TYPE_YOU = 2
        private val TYPE_TYPING = 3
        private val TYPE_END = 4

        /**
         * "a hh:mm" gives the AM/PM marker before a 12-hour time, for example "PM 03:07". The
         * default locale is read once, when the companion initializes, and every adapter shares
         * this formatter.
         */
        private val dateFormat = SimpleDateFormat("a hh:mm", Locale.getDefault())
    }
}
