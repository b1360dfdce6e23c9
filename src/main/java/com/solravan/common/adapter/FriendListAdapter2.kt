/*
 * Shows a friend list in a RecyclerView, one row per friend with name and profile picture.
 * setFriends replaces the data and rebinds every row, and binding goes through inflateHolder and
 * bindHolder. A friend with no name who has signed out is shown with a grey placeholder label. A
 * long press sends the friend to onFriendClick. A normal tap sends them to onFriendSelected, or
 * shows a toast if they have signed out. Pictures fall back to a tinted icon that uses the
 * friend's own colour or a palette colour chosen by list size.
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
import com.solravan.common.click.onLongClick
import com.solravan.common.click.onThrottledClick
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Friend
import java.util.ArrayList

class FriendListAdapter2(
        private val listener: OnFriendClickListener?, private val activity: Activity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
    /**
     * setFriends replaces null with an empty list, so getItemCount and bindHolder can dereference
     * it.
     */
    private var friends: List<Friend>? = ArrayList()
    private val colorList = ArrayList<Int>()
    /**
     * Depends on the list size, not on the row, so every friend without a colour of their own gets
     * the same tint; with 12 friends it takes palette index 2.
     */
    val defaultColor: Int
        get() = if (friends == null) 0 else colorList[friends!!.size % colorList.size]
        
    init {
        loadProfileColors()
    }
    
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FriendListAdapter2.FriendViewHolder, position)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }
    
    fun setFriends(friendList: List<Friend>?) {
        // Both null and empty input become a new empty list, so the adapter shows no rows in
        // either case.
        if (friendList == null || friendList.size == 0)
            friends = ArrayList()
        else
            friends = friendList
            
        notifyDataSetChanged()
    }
    
    /**
     * Dereferences activity, so the adapter needs a non-null activity when it is constructed.
     */
    private fun loadProfileColors() {
        intArrayOf(R.color.profile_color_0, R.color.profile_color_1, R.color.profile_color_2, R.color.profile_color_3, R.color.profile_color_4, R.color.profile_color_5, R.color.profile_color_6, R.color.profile_color_7, R.color.profile_color_8, R.color.profile_color_9)
                .forEach {
                    colorList.add(ContextCompat.getColor(activity!!, it))
                }
    }
    
    fun inflateHolder(parent: ViewGroup, viewType: Int): FriendListAdapter2.FriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.friend_list_item, parent, false)
        return FriendListAdapter2.FriendViewHolder(view)
    }
    
    fun bindHolder(holder: FriendListAdapter2.FriendViewHolder, position: Int) {
        val friend = friends!![position]
        if (friend != null) {
            // Only a friend with an empty name who has also signed out gets the placeholder label;
            // a signed-out friend who still has a name keeps that name.
            val isWithdrawalUser = TextUtils.isEmpty(friend.name) && friend.isSignOut && activity != null
            holder.nameView.text = if (isWithdrawalUser) activity!!.getString(R.string.withdrawal_user) else friend.name
            val colorResId = if (isWithdrawalUser) R.color.gray_500 else R.color.gray_800
            holder.nameView.setTextColor(ContextCompat.getColor(activity!!, colorResId))
            // Hidden on every bind, so the unblock control never appears in this list.
            holder.unblockView.visibility = View.GONE
            // Long press and tap go to different listener methods: onFriendClick for a long press,
            // and onFriendSelected for a tap on a friend who has not signed out.
            holder.containerView.onLongClick {
                listener?.onFriendClick(friend)
            }
            holder.containerView.onThrottledClick {
                if (friend.isSignOut) {
                    ToastHelper.showToastRes(R.string.withdrawal_user)
                } else {
                    listener?.onFriendSelected(friend)
                }
            }
            loadProfileImage(friend, holder)
        }
    }
    
    private fun loadProfileImage(friend: Friend, holder: FriendListAdapter2.FriendViewHolder) {
        if (TextUtils.isEmpty(friend.profileUrl)) {
            Picasso.with(activity).load(R.drawable.ic_user).fit().into(holder.imageView)
            // A colour of 0 means the friend has no colour of their own, so the shared
            // defaultColor is used.
            holder.imageView.setColorFilter(if (friend.color != 0) friend.color else defaultColor)
        } else {
            Picasso.with(activity).load(friend.profileUrl).fit().into(holder.imageView)
            holder.imageView.clearColorFilter()
        }
    }
    
    override fun getItemCount(): Int {
        return friends!!.size
    }
    
    interface OnFriendClickListener {
        fun onFriendClick(friend: Friend)
        fun onFriendSelected(friend: Friend)
    }
    
    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val imageView: de.hdodenhof.circleimageview.CircleImageView = itemView.findViewById(R.id.profile_image)
        val unblockView: TextView = itemView.findViewById(R.id.unblock)
        val containerView: LinearLayout = itemView.findViewById(R.id.container)
    }
}
