/*
 * Feeds a RecyclerView with chat-room rows. setChatRooms swaps in a list and triggers a full
 * rebind, onBindViewHolder fills in the name, last message and formatted update time, and
 * bindChatRoomImage picks the avatar, tint and type badge. Taps and long-presses on a row go to
 * the optional listener with the bound room. A ten-colour palette, resolved once at construction,
 * supplies tints for rooms without their own colour.
 */
package com.solravan.common.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.solravan.common.R
import com.solravan.common.click.onLongClick
import com.solravan.common.click.onThrottledClick
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.ChatRoom.ChatRoomType
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ChatRoomListAdapter(private val listener: ChatRoomListener?, private val activity: Activity)
    : RecyclerView.Adapter<ChatRoomListAdapter.ChatRoomViewHolder>() {

    interface ChatRoomListener {
        fun onChatRoomClick(chatRoom: ChatRoom)
        fun onChatRoomLongClick(chatRoom: ChatRoom)
    }

    /**
     * The pattern puts the AM/PM marker before a 12-hour time, so 15:07 formats as "PM 03:07" in
     * an English locale; the marker text follows the device locale.
     */
    private val dateFormat = SimpleDateFormat("a hh:mm", Locale.getDefault())
    private var chatRooms: List<ChatRoom>? = ArrayList()
    /**
     * Filled in the init block from ten colour resources resolved against the activity, so it
     * holds ten entries before any row is bound.
     */
    private val colors = ArrayList<Int>()

    init {
        loadColors()
    }

    class ChatRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView = itemView.findViewById(R.id.name)
        private var messageView: TextView = itemView.findViewById(R.id.message)
        private var updateTimeView: TextView = itemView.findViewById(R.id.update_time)
        private var newMessageView: TextView = itemView.findViewById(R.id.has_new_message)
        private var profileImageView: CircleImageView = itemView.findViewById(R.id.profile_image)
        private var chatRoomTypeView: ImageView = itemView.findViewById(R.id.chat_room_type)
        private var container: LinearLayout = itemView.findViewById(R.id.container)

        fun getNameView(): TextView {
            return nameView
        }

        fun getMessageView(): TextView {
            return messageView
        }

        fun getUpdateTimeView(): TextView {
            return updateTimeView
        }

        fun getNewMessageView(): TextView {
            return newMessageView
        }

        fun getProfileImageView(): CircleImageView {
            return profileImageView
        }

        fun getChatRoomTypeView(): ImageView {
            return chatRoomTypeView
        }

        fun getContainer(): LinearLayout {
            return container
        }
    }

    /**
     * Indexes the palette by list size rather than row position, so every untinted room in one
     * list shares a colour: with 23 rooms the index is 23 % 10 = 3.
     */
    fun getFallbackColor(): Int {
        return if (chatRooms != null) colors[chatRooms!!.size % colors.size] else 0
    }

    private fun loadColors() {
        val colorResuources = intArrayOf(R.color.profile_color_0,
            R.color.profile_color_1,
            R.color.profile_color_2,
            R.color.profile_color_3,
            R.color.profile_color_4,
            R.color.profile_color_5,
            R.color.profile_color_6,
            R.color.profile_color_7,
            R.color.profile_color_8,
            R.color.profile_color_9)

        for (res in colorResuources) {
            colors.add(ContextCompat.getColor(activity, res))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRoomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_room_item, parent, false)
        return ChatRoomViewHolder(view)
    }

    /**
     * Listeners are set again on every bind, so a recycled row reports the room it now shows
     * rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: ChatRoomViewHolder, position: Int) {
        val chatRoom = chatRooms!![position]
        holder.getNameView().text = chatRoom.name
        holder.getMessageView().text = chatRoom.lastMessage
        //set content view with requested data
        holder.getUpdateTimeView().text = if (chatRoom.updatedAt != null) dateFormat.format(chatRoom.updatedAt) else ""
        holder.getContainer().onThrottledClick {
            listener?.onChatRoomClick(chatRoom)
        }
        holder.getContainer().onLongClick {
            listener?.onChatRoomLongClick(chatRoom)
        }

        holder.getNewMessageView().visibility = if (chatRoom.hasLastMessage) View.VISIBLE else View.GONE
        // Message text and update time are hidden together whenever lastMessage is null or empty,
        // even if updatedAt is set; the new-message badge depends only on hasLastMessage.
        holder.getMessageView().visibility = if (TextUtils.isEmpty(chatRoom.lastMessage)) View.GONE else View.VISIBLE
        holder.getUpdateTimeView().visibility = if (!TextUtils.isEmpty(chatRoom.lastMessage)) View.VISIBLE else View.GONE

        bindChatRoomImage(chatRoom, holder)
    }

    /**
     * Every path sets the badge visibility and either clears or applies a tint, because a recycled
     * ImageView keeps whatever the previous row left on it.
     */
    private fun bindChatRoomImage(chatRoom: ChatRoom, holder: ChatRoomViewHolder) {
        // A room image shows with no placeholder, tint or type badge, also on a recycled row.
        if (!TextUtils.isEmpty(chatRoom.image)) {
            Picasso.with(activity)
                .load(chatRoom.image)
                .fit()
                .into(holder.getProfileImageView())
            holder.getProfileImageView().clearColorFilter()
            holder.getChatRoomTypeView().visibility = View.GONE
            return
        }
        Picasso.with(activity)
            .load(R.drawable.ic_user)
            .fit()
            .into(holder.getProfileImageView())
        // A colour of 0 counts as unset and falls back to the palette entry chosen by
        // getFallbackColor.
        holder.getProfileImageView().setColorFilter(if (chatRoom.color != 0) chatRoom.color else getFallbackColor())

        if (chatRoom.chatRoomType == null) {
            holder.getChatRoomTypeView().visibility = View.GONE
            return
        }

        // Only openChat and findFriend get a badge, each loaded from a bundled drawable that also
        // serves as its placeholder; any other type falls through to hide the badge.
        when (chatRoom.chatRoomType) {
            ChatRoomType.openChat -> {
                holder.getChatRoomTypeView().visibility = View.VISIBLE
                Picasso.with(activity)
                    .load(R.drawable.ic_open_chat)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_open_chat)
                    .into(holder.getChatRoomTypeView())
                return
            }
            ChatRoomType.findFriend -> {
                holder.getChatRoomTypeView().visibility = View.VISIBLE
                Picasso.with(activity)
                    .load(R.drawable.ic_message_white)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_message_white)
                    .into(holder.getChatRoomTypeView())
                return
            }
            else -> {}
        }
        holder.getChatRoomTypeView().visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return chatRooms!!.size
    }

    /**
     * Keeps the given list by reference and redraws all rows without diffing.
     */
    fun setChatRooms(chatRoomList: List<ChatRoom>) {
        chatRooms = chatRoomList
        notifyDataSetChanged()
    }

}
