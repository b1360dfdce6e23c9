/*
 * Shows user search results in a RecyclerView list, one row per user with nickname, gender text,
 * locale name and profile picture. The list is filled by setSearchResults, updateSearchResults or
 * appendUsers, and each of them ends in notifyDataSetChanged so every row is rebound.
 * onCreateViewHolder and onBindViewHolder hand off to inflateHolder and bindHolder. Rows with no
 * picture show a placeholder icon tinted from a ten-colour palette loaded once at construction. A
 * tap reaches the listener only for users whose exposure flag is set, and a toast is shown
 * otherwise.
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
import com.solravan.common.click.onThrottledClick
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.helper.LanguageFilter
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.Gender
import com.solravan.common.model.User
import java.util.ArrayList

class FindFriendAdapter(
        private val listener: OnUserClickListener?, 
        private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
    /**
     * Query behind the current results; updateSearchResults compares against it, ignoring case, to
     * decide between a fresh list and an appended batch.
     */
    var searchText: String? = null
        private set
        
    /**
     * Reset to 0 when a new query starts and raised by one for each further batch of the same
     * query, so after "cat", "CAT", "Cat" it reads 2.
     */
    var matchCount = 0
    private var users: MutableList<User> = ArrayList()
    private val colorList = ArrayList<Int>()
    var enabled = true
    /**
     * Reads the last user in the list, so it needs at least one loaded user.
     */
    val lastUserAccessTime: Long
        get() = users[users.size - 1].lastAccessAt
        
    init {
        loadProfileColors()
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FindFriendAdapter.FindFriendViewHolder, position)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }
    
    /**
     * Picks the colour by cycling through the palette: with ten colours, position 13 gives index
     * 3.
     */
    fun getProfileColor(position: Int): Int {
        return colorList.get(position % colorList.size)
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later appendUsers calls add to that
     * same list.
     */
    fun setSearchResults(searchText: String, friendList: MutableList<User>) {
        this.searchText = searchText
        users = friendList
        matchCount = 0
        notifyDataSetChanged()
    }
    
    fun updateSearchResults(searchText: String, userList: List<User>) {
        // A missing or empty previous query, or a different query ignoring case, starts a fresh
        // list; the same query appends the batch to the current results.
        if (TextUtils.isEmpty(this.searchText) || !this.searchText!!.equals(searchText, ignoreCase = true)) {
            this.searchText = searchText
            users = ArrayList()
            matchCount = 0
            appendUsers(userList)
        } else {
            // Same query as before: append the next batch of results
            matchCount++
            appendUsers(userList)
        }
    }
    
    fun appendUsers(userList: List<User>) {
        users.addAll(userList)
        notifyDataSetChanged()
    }
    
    private fun isCurrentUser(user: User?): Boolean {
        val currentUser = AppPreferences.currentUser
        return currentUser != null && user != null && user.userId == currentUser.userId
    }
    
    /**
     * Resolves the ten colour resources against the activity once so binding does not look them up
     * per row.
     */
    private fun loadProfileColors() {
        intArrayOf(R.color.profile_color_0, R.color.profile_color_1, R.color.profile_color_2, R.color.profile_color_3, R.color.profile_color_4, R.color.profile_color_5, R.color.profile_color_6, R.color.profile_color_7, R.color.profile_color_8, R.color.profile_color_9)
                .forEach {
                    colorList.add(ContextCompat.getColor(activity, it))
                }
    }
    
    fun inflateHolder(parent: ViewGroup, viewType: Int): FindFriendAdapter.FindFriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.find_friend_list_item, parent, false)
        return FindFriendAdapter.FindFriendViewHolder(view)
    }
    
    fun bindHolder(holder: FindFriendAdapter.FindFriendViewHolder, position: Int) {
        val user = users[position]
        holder.nameView.text = user.nickName
        // Any gender other than Male, including null, is shown with the female string.
        val genderResId: Int = if (user.gender === Gender.Male) {
            R.string.male
        } else {
            R.string.female
        }
        holder.genderView.text = activity.getString(genderResId)
        holder.localeView.text = LanguageFilter.LocaleNames.getDisplayName(user.locale)
        // Highlights the row of the signed-in user, found by matching userId with the stored
        // current user.
        val colorResId = if (isCurrentUser(user)) R.color.blue_500 else R.color.gray_800
        holder.nameView.setTextColor(ContextCompat.getColor(activity, colorResId))
        // The click handler is set again on every bind, so it always refers to the user now shown
        // in this recycled row.
        holder.containerView.onThrottledClick {
            if (user.exposure) {
                listener?.onUserClick(user)
            } else {
                ToastHelper.showToastRes(R.string.find_friend_block_get_message)
            }
        }
        loadProfileImage(user, holder, position)
    }
    
    private fun loadProfileImage(user: User, holder: FindFriendAdapter.FindFriendViewHolder, position: Int) {
        // The placeholder gets a tint and a loaded picture has its tint cleared, because a
        // recycled view may still carry the other state.
        if (TextUtils.isEmpty(user.profileUrl)) {
            Picasso.with(activity).load(R.drawable.ic_user).fit().into(holder.imageView)
            holder.imageView.setColorFilter(getProfileColor(position))
        } else {
            Picasso.with(activity).load(user.profileUrl).fit().into(holder.imageView)
            holder.imageView.clearColorFilter()
        }
    }
    
    override fun getItemCount(): Int {
        return users.size
    }
    
    interface OnUserClickListener {
        fun onUserClick(user: User)
    }
    
    class FindFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val localeView: TextView = itemView.findViewById(R.id.locale)
        val genderView: TextView = itemView.findViewById(R.id.gender)
        val imageView: de.hdodenhof.circleimageview.CircleImageView = itemView.findViewById(R.id.image)
        private val sendMessageView: ImageView = itemView.findViewById(R.id.send_message)
        val containerView: LinearLayout = itemView.findViewById(R.id.container)
        
    }
    
}
