/*
 * Feeds a RecyclerView with friend rows that show a name, an avatar and an unblock control.
 * setFriends replaces the list, null included, and rebinds everything, while bindProfileImage
 * loads the friend's picture or a tinted default icon. Taps on the unblock control, not on the
 * whole row, reach the optional listener.
 */
package com.solravan.common.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.solravan.common.R
import com.solravan.common.click.onThrottledClick
import com.solravan.common.model.Friend
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class FriendListAdapter(private val listener: OnFriendClickListener?, private val activity: Activity) : RecyclerView
.Adapter<FriendListAdapter.FriendViewHolder>() {
    // Can become null through setFriends, which getItemCount turns into zero rows and
    // getFallbackColor into a tint of 0.
    private var friends: List<Friend>? = ArrayList()
    private val colors = ArrayList<Int>()

    init {
        loadColors()
    }

    interface OnFriendClickListener {
        fun onFriendClick(friend: Friend)
    }

    class FriendViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView = itemView.findViewById(R.id.name)
        private var profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        private var unblockView: TextView = itemView.findViewById(R.id.unblock)
        private var container: LinearLayout = itemView.findViewById(R.id.container)

        fun getNameView(): TextView {
            return nameView
        }

        fun getProfileImage(): CircleImageView {
            return profileImage
        }

        fun getUnblockView(): TextView {
            return unblockView
        }
    }

    fun setFriends(list: List<Friend>?) {
        friends = list
        notifyDataSetChanged()
    }

    fun getFallbackColor(): Int {
        // Follows the same rule as the chat-room list: the index is list size modulo ten, so 7
        // friends give every untinted avatar entry 7.
        return if (friends != null) colors[friends!!.size % colors.size] else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.friend_list_item, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = friends!![position]
        friend?.let {
            holder.getNameView().text = friend.name
            // Shown on every bind, so the control never stays hidden on a friend row.
            holder.getUnblockView().visibility = View.VISIBLE

            // Set again on each bind so the click carries the friend currently shown in this
            // recycled row.
            holder.getUnblockView().onThrottledClick {
                listener?.onFriendClick(friend)
            }
            bindProfileImage(friend, holder)
        }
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

    // Both branches touch the colour filter: the default icon gets the friend's colour, or the
    // fallback when that is 0, and a loaded picture has any earlier tint cleared so a recycled
    // view does not keep it.
    private fun bindProfileImage(friend: Friend, holder: FriendViewHolder) {
        if (TextUtils.isEmpty(friend.profileUrl)) {
            Picasso.with(activity)
                .load(R.drawable.ic_user)
                .fit()
                .into(holder.getProfileImage())
            holder.getProfileImage().setColorFilter(if (friend.color != 0) friend.color else getFallbackColor())
        } else {
            Picasso.with(activity)
                .load(friend.profileUrl)
                .fit()
                .into(holder.getProfileImage())
            holder.getProfileImage().clearColorFilter()
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 for a null list, so RecyclerView then requests no bindings.
        return friends?.size ?: 0
    }
}
